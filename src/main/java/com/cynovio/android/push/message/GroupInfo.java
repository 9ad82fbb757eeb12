package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * A model class to represent message grouping information.
 */
public class GroupInfo implements Parcelable {
    /**
     * Log tag.
     */
    private static final String TAG = GroupInfo.class.getSimpleName();

    /**
     * Key of message group key.
     */
    private static final String KEY_KEY = "key";
    /**
     * Key of message group description.
     */
    private static final String DESCRIPTION_KEY = "description";

    /**
     * Key of the message group.
     */
    private String key;
    /**
     * Description of a message group.
     */
    private String description;

    /**
     * Constructs an instance from the specified arguments.
     *
     * @param key         Key of the message group.
     * @param description Description of a message group.
     */
    public GroupInfo(String key, String description) {
        // No validation here; only from() rejects an empty key.
        this.key = key;
        this.description = description;
    }

    /**
     * Create a an instance with the JSON data format specified.
     *
     * @param json JSON data format of group information.
     * @return Instance of GroupInfo.
     */
    public static GroupInfo from(JSONObject json) {
        // Returns null for null JSON or a missing or empty key; the description is optional.
        if (json == null) {
            return null;
        }

        String key = json.optString(KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            PushLog.e(TAG, "group.key is invalid : " + key);
            return null;
        }

        // optString returns "" for a missing key, so a missing description ends up as an empty
        // string.
        String description = json.optString(DESCRIPTION_KEY);
        // Ignores even if the description is null. It's optional.
        if (description == null) {
            description = "";
        }

        return new GroupInfo(key, description);
    }

    /**
     * Get a description.
     *
     * @return Description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get a key.
     *
     * @return Key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Set a description.
     *
     * @param description Description of a message group.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set a key.
     *
     * @param key Key of the message group.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "GroupInfo{"
                + "key='" + key + '\''
                + ", description='" + description + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // The write order must match the read order in the Parcel constructor.
        in.writeString(key);
        in.writeString(description);
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected GroupInfo(Parcel in) {
        key = in.readString();
        description = in.readString();
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
