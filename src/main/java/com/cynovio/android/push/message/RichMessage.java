/*
 * Holds the optional parts of a push message and reads them from its JSON or from a Parcel. from
 * builds each part through the from method of that part's own type, so a missing key becomes
 * whatever that method returns for null. writeToParcel and the Parcel constructor must keep the
 * same order of fields: buttons, then media, large icon and group.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich parts of a message: its action buttons, media, large icon and group.
 */
public class RichMessage implements Parcelable {
    private static final String BUTTONS_KEY = "buttons";
    private static final String MEDIA_KEY = "media";
    private static final String LARGE_ICON_KEY = "largeIcon";
    private static final String GROUP_KEY = "group";

    private final List<ButtonInfo> buttons;
    private final MediaInfo media;
    private final LargeIconInfo largeIcon;
    private final GroupInfo group;

    public RichMessage(List<ButtonInfo> buttons, MediaInfo media, LargeIconInfo largeIcon, GroupInfo group) {
        this.buttons = buttons;
        this.media = media;
        this.largeIcon = largeIcon;
        this.group = group;
    }

    /**
     * Reads the parts of the JSON; invalid buttons and parts are left out.
     *
     * @return the rich message, or null for null
     */
    public static RichMessage from(JSONObject json) {
        if (json == null) {
            return null;
        }
        // The list is built even when the key is absent, so a message read from JSON always has a
        // list, empty when there are no buttons.
        List<ButtonInfo> buttons = new ArrayList<>();
        JSONArray buttonsJson = json.optJSONArray(BUTTONS_KEY);
        if (buttonsJson != null) {
            for (int i = 0; i < buttonsJson.length(); i++) {
                // optJSONObject gives null for an element that is not an object; a null from
                // ButtonInfo.from is skipped, so a kept button's index can differ from its index
                // in the JSON array.
                ButtonInfo button = ButtonInfo.from(buttonsJson.optJSONObject(i));
                if (button != null) {
                    buttons.add(button);
                }
            }
        }
        return new RichMessage(buttons,
                MediaInfo.from(json.optJSONObject(MEDIA_KEY)),
                LargeIconInfo.from(json.optJSONObject(LARGE_ICON_KEY)),
                GroupInfo.from(json.optJSONObject(GROUP_KEY)));
    }

    /**
     * @return the buttons, in the message's order
     */
    public List<ButtonInfo> getButtons() {
        // This returns the list the object holds; it is null when the public constructor was given
        // null or a Parcel held a null list.
        return buttons;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public LargeIconInfo getLargeIcon() {
        return largeIcon;
    }

    public GroupInfo getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return "RichMessage{buttons=" + buttons + ", media=" + media + ", largeIcon=" + largeIcon + ", group=" + group + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a marker for null and createTypedArrayList turns it back into
        // null, so a null list stays null across the Parcel.
        dest.writeTypedList(buttons);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(largeIcon, flags);
        dest.writeParcelable(group, flags);
    }

    protected RichMessage(Parcel in) {
        buttons = in.createTypedArrayList(ButtonInfo.CREATOR);
        // Each part is read with its own class's loader, which readParcelable needs to find that
        // class's CREATOR.
        media = in.readParcelable(MediaInfo.class.getClassLoader());
        largeIcon = in.readParcelable(LargeIconInfo.class.getClassLoader());
        group = in.readParcelable(GroupInfo.class.getClassLoader());
    }

    public static final Creator<RichMessage> CREATOR = new Creator<RichMessage>() {
        @Override
        public RichMessage createFromParcel(Parcel source) {
            return new RichMessage(source);
        }

        @Override
        public RichMessage[] newArray(int size) {
            return new RichMessage[size];
        }
    };
}
