/*
 * Holds one notification button's type, label, link and hint, built either from a JSON object or
 * from a Parcel. from validates the JSON: it resolves the "buttonType" string through
 * ButtonType.from and logs and returns null when the type resolves to UNKNOWN or the name is
 * empty. writeToParcel and the Parcel constructor must keep the same field order (type name, name,
 * link, hint), and CREATOR is the entry point Android uses to rebuild instances from a Parcel.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * This is the model class that defines information about a button.
 */
public class ButtonInfo implements Parcelable {
    /**
     * Log tag.
     */
    private static final String TAG = ButtonInfo.class.getSimpleName();

    /**
     * Key of information about button type.
     */
    private static final String BUTTON_TYPE_KEY = "buttonType";
    /**
     * Key of information about button name.
     */
    private static final String NAME_KEY = "name";
    /**
     * Key of information about button link.
     */
    private static final String LINK_KEY = "link";
    /**
     * Key of information about button hint.
     */
    private static final String HINT_KEY = "hint";


    /**
     * Information of button type.
     */
    private ButtonType buttonType;

    /**
     * Information of button name.
     */
    private String name;

    /**
     * Information of link connecting to the button.
     */
    private String link;

    /**
     * Information of button hint.
     */
    private String hint;

    /**
     * Stores the arguments as given without checks; only from enforces a known type and a
     * non-empty name.
     */
    public ButtonInfo(ButtonType buttonType, String name, String link, String hint) {
        this.buttonType = buttonType;
        this.name = name;
        this.link = link;
        this.hint = hint;
    }

    /**
     * Returns null for a null object, an unrecognised type or an empty name, so callers must
     * null-check the result; the type is checked before the name.
     */
    public static ButtonInfo from(JSONObject buttonJson) {
        if (buttonJson == null) {
            return null;
        }

        // optString yields an empty string for a missing key, which ButtonType.from turns into
        // UNKNOWN; for example {"buttonType":"reply"} also gives UNKNOWN because valueOf matches
        // case exactly.
        ButtonType buttonType = ButtonType.from(buttonJson.optString(BUTTON_TYPE_KEY));
        if (buttonType == ButtonType.UNKNOWN) {
            PushLog.e(TAG, "button.buttonType is unknown");
            return null;
        }

        String name = buttonJson.optString(NAME_KEY);
        if (TextUtils.isEmpty(name)) {
            PushLog.e(TAG, "button.name is invalid : " + name);
            return null;
        }

        // Link and hint are optional: a missing key becomes an empty string rather than null.
        return new ButtonInfo(buttonType,
                              name,
                              buttonJson.optString(LINK_KEY),
                              buttonJson.optString(HINT_KEY));
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public String getHint() {
        return hint;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public void setButtonType(ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ButtonInfo{"
                + "buttonType=" + buttonType.name()
                + ", name='" + name + '\''
                + ", link='" + link + '\''
                + ", hint='" + hint + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // Writes the enum by its constant name; the Parcel constructor reads the four strings back
        // in this same order.
        in.writeString(buttonType.name());
        in.writeString(name);
        in.writeString(link);
        in.writeString(hint);
    }

    protected ButtonInfo(Parcel in) {
        // Goes through ButtonType.from rather than valueOf, so a null or unmatched name read from
        // the parcel yields UNKNOWN instead of throwing.
        buttonType = ButtonType.from(in.readString());
        name = in.readString();
        link = in.readString();
        hint = in.readString();
    }

    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };

    public enum ButtonType {
        /**
         * Unknown.
         */
        UNKNOWN,
        /**
         * Reply button.
         */
        REPLY,
        /**
         * Opens the application.
         */
        OPEN_APP,
        /**
         * Opens a URL.
         */
        OPEN_URL,
        /**
         * Dismisses the push.
         */
        DISMISS;

        private static final String LOG_TAG = ButtonType.class.getSimpleName();

        /**
         * Maps a constant name to its value, logging and returning UNKNOWN for null, empty or
         * unmatched input instead of throwing; matching is exact, so "OPEN_URL" resolves but
         * "open_url" does not.
         */
        public static ButtonType from(String buttonType) {
            if (TextUtils.isEmpty(buttonType)) {
                PushLog.e(LOG_TAG, "richMessage.buttons.buttonType MUST NOT be null or empty");
                return UNKNOWN;
            }
            try {
                return ButtonType.valueOf(buttonType);
            } catch (IllegalArgumentException e) {
                PushLog.e(LOG_TAG, "Invalid richMessage.buttons.buttonType=" + buttonType, e);
                return UNKNOWN;
            }
        }
    }
}
