package com.cynovio.android.push.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.util.ToStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model class representing a received push message.
 * <p>
 * This class is a data class for delivery to application and developers.
 * Manipulating the information of this class will not involve re-sending the message.
 */
public class CynoVioPushMessage implements Parcelable {
    /**
     * Key of message data.
     */
    public static final String EXTRA_BODY_KEY = "body";
    public static final String EXTRA_TITLE_KEY = "title";
    /**
     * Key of message Id.
     */
    private static final String MESSAGE_ID_KEY = "messageId";
    /**
     * Key of number badge.
     */
    private static final String BADGE_KEY = "badge";
    /**
     * Key of message sound setting value.
     */
    private static final String SOUND_KEY = "sound";
    /**
     * Key of action data when tapping the message.
     */
    private static final String CLICK_ACTION_KEY = "clickAction";
    /**
     * Key of message style.
     */
    private static final String STYLE_KEY = "style";
    /**
     * Key of rich message data.
     */
    private static final String RICH_MESSAGE_KEY = "richMessage";
    /**
     * Key of message delivery receipt setting value.
     */
    private static final String MESSAGE_DELIVERY_RECEIPT_KEY = "messageDeliveryReceipt";
    /**
     * Key of message delivery receipt data.
     */
    private static final String MESSAGE_DELIVERY_RECEIPT_DATA_KEY = "messageDeliveryReceiptData";
    /**
     * Key of message deliver receipt data.
     */
    private static final String CONTACT_DELIVERY_EVENT_KEY = "contactDeliveryEvent";


    /**
     * Context.
     */
    private Context context;

    /**
     * The type of message.
     */
    private final String pushType;
    /**
     * Key/value pairs specified on the server.
     */
    private final Map<String, String> extras;

    /**
     * Message ID
     */
    private final String messageId;

    /**
     * Information on badge numbers.
     */
    private int badgeNumber;

    /**
     * Set whether the message is sound.
     */
    private String sound;

    /**
     * Action data when tapping the message.
     */
    private String clickAction;

    /**
     * This value indicates whether the message is used for analysis.
     */
    private boolean analyticsEnabled;

    /**
     * Delivery confirmation data reported with push message.
     */
    private final String receiptData;

    /**
     * Customized information about the message.
     */
    private StyleInfo style;

    /**
     * Information about rich messages.
     */
    private RichMessage richMessage;

    /**
     * Message title.
     */
    private CharSequence title;

    /**
     * Message content.
     */
    private CharSequence body;

    /**
     * Constructs an instance from the specified arguments.
     *
     * @param context  Context.
     * @param pushType Message type.
     * @param title    Message headline.
     * @param body     Message content.
     * @param extras   Key/value pairs specified during a message send.
     */
    public CynoVioPushMessage(Context context,
                               String pushType,
                               CharSequence title,
                               CharSequence body,
                               Map<String, String> extras) {
        this.context = context;
        this.pushType = pushType;
        this.extras = extras;

        // A missing messageId becomes "" rather than null.
        messageId = extras.containsKey(MESSAGE_ID_KEY) ? extras.get(MESSAGE_ID_KEY) : "";
        // A badge value that is not an integer, for example "3a", throws NumberFormatException out
        // of the constructor; a missing badge gives 0.
        badgeNumber = extras.containsKey(BADGE_KEY) ? Integer.parseInt(extras.get(BADGE_KEY)) : 0;
        sound = extras.get(SOUND_KEY);
        clickAction = extras.get(CLICK_ACTION_KEY);
        // Boolean.parseBoolean gives false for a missing value or anything other than "true" in
        // any letter case.
        analyticsEnabled = Boolean.parseBoolean(extras.get(MESSAGE_DELIVERY_RECEIPT_KEY));

        // contactDeliveryEvent takes precedence over messageDeliveryReceiptData when both are
        // present.
        if (extras.containsKey(CONTACT_DELIVERY_EVENT_KEY)) {
            receiptData = extras.get(CONTACT_DELIVERY_EVENT_KEY);
        } else {
            receiptData = extras.get(MESSAGE_DELIVERY_RECEIPT_DATA_KEY);
        }

        // Style is parsed before title and body because its useHtml flag decides how they are
        // converted.
        if (extras.containsKey(STYLE_KEY)) {
            try {
                style = StyleInfo.from(new JSONObject(extras.get(STYLE_KEY)));
            } catch (JSONException e) {
                // Malformed style is ignored.
            }
        }

        if (this.extras.containsKey(RICH_MESSAGE_KEY)) {
            try {
                richMessage = RichMessage.from(new JSONObject(this.extras.get(RICH_MESSAGE_KEY)));
            } catch (JSONException e) {
                // Malformed rich message is ignored.
            }
        }

        // HTML is applied only when a style was parsed and enables it; otherwise both fields are
        // stored as plain Strings.
        boolean useHtml = (style != null) && style.isUseHtml();
        if (title != null) {
            this.title = useHtml ? HtmlCompat.fromHtmlString(title.toString()) : title.toString();
        }
        if (body != null) {
            this.body = useHtml ? HtmlCompat.fromHtmlString(body.toString()) : body.toString();
        }

        // An audit error is logged when there is no title, body or rich message; the object is
        // still constructed.
        if (this.title == null && this.body == null && richMessage == null) {
            reportEmptyMessage(context, extras);
        }
    }

    /**
     * Reports a message received with no title, body or rich message.
     * @param context Context.
     * @param extras Received data.
     */
    private void reportEmptyMessage(Context context, Map<String, String> extras) {
        // Each extra is converted to a nested form before it goes into the JSON; entries that fail
        // are skipped.
        JSONObject receivedJson = new JSONObject();

        for (Map.Entry<String, String> entry : extras.entrySet()) {
            try {
                Object value = ToStringUtils.nestedToString(entry.getValue());
                receivedJson.put(entry.getKey(), value);
            } catch (JSONException e) {
                // NOP
            }
        }

        Map<String, Object> body = new HashMap<>();
        body.put("receivedData", ToStringUtils.toString(receivedJson));
        // Report the empty message.
        PushAuditLogger.logError(context,
                "NOTIFICATION",
                "Receive empty title, empty body, and empty rich message",
                body,
                null);
    }

    /**
     * Get information on badge numbers.
     *
     * @return Badge number.
     */
    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * Get message content.
     *
     * @return Message content.
     */
    public CharSequence getBody() {
        return body;
    }

    /**
     * Get action data when tapping the message.
     *
     * @return Action data when tapping the message.
     */
    public String getClickAction() {
        return clickAction;
    }

    /**
     * Gets the message context.
     *
     * @return Message context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Get key/value pairs specified on the server.
     *
     * @return Key/value pairs specified during a message send.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Get message Id.
     *
     * @return Message Id.
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Get the message type.
     *
     * @return Push type.
     */
    public String getPushType() {
        return pushType;
    }

    /**
     * Get message delivery confirmation data.
     *
     * @return Message delivery confirmation data.
     */
    public String getReceiptData() {
        return receiptData;
    }

    /**
     * Get rich message information.
     *
     * @return Rich message information.
     */
    public RichMessage getRichMessage() {
        return richMessage;
    }

    /**
     * Get message sound setting value.
     *
     * @return Message sound setting value.
     */
    public String getSound() {
        return sound;
    }

    /**
     * Get a model object that has been customized information about the message.
     *
     * @return A model object with customized information about the message.
     */
    public StyleInfo getStyle() {
        return style;
    }

    /**
     * Get information about the title.
     *
     * @return Headline.
     */
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Get whether the message is used for analysis.
     *
     * @return Return {@code true} if the message is used for analysis.
     */
    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    /**
     * Set information on badge number.
     *
     * @param badgeNumber Badge number.
     */
    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    /**
     * Set the contents of the message.
     *
     * @param body Message content.
     */
    public void setBody(CharSequence body) {
        this.body = body;
    }

    /**
     * Set the action data when tapping the message.
     *
     * @param clickAction Information about action data when tapping the message.
     */
    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Set sound.
     *
     * @param sound message sound setting value.
     */
    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Set the title information.
     *
     * @param title headline.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            // A JSONObject put with a null value removes the key, so unset fields are left out of
            // the output.
            json.put(MESSAGE_ID_KEY, messageId)
                    .put("pushType", pushType)
                    .put("title", title)
                    .put("body", body)
                    .put("badgeNumber", badgeNumber)
                    .put("sound", sound)
                    .put("clickAction", clickAction)
                    .put("isAnalyticsEnabled", analyticsEnabled)
                    .put("receiptData", receiptData)
                    .put(STYLE_KEY, style)
                    .put(RICH_MESSAGE_KEY, richMessage)
                    .put("extras", extras);

            return json.toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor exactly; reordering
        // corrupts every later field.
        dest.writeString(messageId);
        dest.writeString(pushType);

        // TextUtils parcelling keeps the styled spans that the HTML conversion produced.
        TextUtils.writeToParcel(title, dest, flags);
        TextUtils.writeToParcel(body, dest, flags);

        dest.writeInt(badgeNumber);
        dest.writeString(sound);
        dest.writeString(clickAction);
        dest.writeInt(analyticsEnabled ? 1 : 0);
        dest.writeString(receiptData);
        dest.writeParcelable(style, flags);
        dest.writeParcelable(richMessage, flags);
        dest.writeMap(extras);
    }

    /**
     * Context is not parcelled, so it is always null in an unparcelled copy.
     */
    protected CynoVioPushMessage(Parcel in) {
        String id = in.readString();
        messageId = id == null ? "" : id;
        String type = in.readString();
        // A null push type falls back to "FCM".
        pushType = type == null ? "FCM" : type;

        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        body = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);

        badgeNumber = in.readInt();
        sound = in.readString();
        clickAction = in.readString();
        analyticsEnabled = in.readInt() == 1;
        receiptData = in.readString();
        style = in.readParcelable(StyleInfo.class.getClassLoader());
        richMessage = in.readParcelable(RichMessage.class.getClassLoader());

        // Extras are read into a new HashMap, so the restored map is never the instance passed to
        // the original constructor.
        extras = new HashMap<>();
        in.readMap(extras, getClass().getClassLoader());
    }

    public static final Creator<CynoVioPushMessage> CREATOR = new Creator<CynoVioPushMessage>() {
        @Override
        public CynoVioPushMessage createFromParcel(Parcel source) {
            return new CynoVioPushMessage(source);
        }

        @Override
        public CynoVioPushMessage[] newArray(int size) {
            return new CynoVioPushMessage[size];
        }
    };

}
