package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * This is a model class that defines large icon set in the push.
 */
public class LargeIconInfo implements Parcelable {
    /**
     * Log tag.
     */
    private static final String TAG = LargeIconInfo.class.getSimpleName();

    /**
     * Key of information about large icon source.
     */
    private static final String SOURCE_KEY = "source";

    /**
     * Information of large icon source.
     */
    private String source;

    /**
     * Constructs an instance from the specified arguments.
     *
     * @param source Information of large icon source.
     */
    public LargeIconInfo(String source) {
        // No validation here; only from() rejects an empty source.
        this.source = source;
    }

    /**
     * Create a an instance with the JSON data format specified.
     *
     * @param largeIconJson JSON data format of large icon information.
     * @return Instance of LargeIconInfo.
     */
    public static LargeIconInfo from(JSONObject largeIconJson) {
        // Returns null for null JSON or a missing or empty source, logging the empty case.
        if (largeIconJson == null) {
            return null;
        }

        String source = largeIconJson.optString(SOURCE_KEY);
        if (TextUtils.isEmpty(source)) {
            PushLog.e(TAG, "largeIcon.source is invalid : " + source);
            return null;
        }

        return new LargeIconInfo(source);
    }

    /**
     * Get a source.
     *
     * @return Source.
     */
    public String getSource() {
        return source;
    }

    /**
     * Set a source.
     *
     * @param source Image Information of large icon source.
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "LargeIconInfo{"
                + "source='" + source + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single field must be read back by the Parcel constructor in the same slot.
        dest.writeString(this.source);
    }

    protected LargeIconInfo(Parcel in) {
        this.source = in.readString();
    }

    public static final Creator<LargeIconInfo> CREATOR = new Creator<LargeIconInfo>() {
        @Override
        public LargeIconInfo createFromParcel(Parcel source) {
            return new LargeIconInfo(source);
        }

        @Override
        public LargeIconInfo[] newArray(int size) {
            return new LargeIconInfo[size];
        }
    };
}
