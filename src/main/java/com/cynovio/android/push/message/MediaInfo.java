/*
 * Describes an image attached to a rich push message: its media type, its source string and
 * whether it may be shown expanded. from validates a JSON object, logging and returning null when
 * the type resolves to UNKNOWN or the source is empty, and otherwise reads "expandable" as an
 * optional flag. Instances cross process boundaries through writeToParcel, the Parcel constructor
 * and CREATOR, which must agree on field order: type name, source, then expandable as an int.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynovio.android.push.PushLog;

import org.json.JSONObject;

/**
 * This is the model class that defines media information.
 */
public class MediaInfo implements Parcelable {
    private static final String TAG = MediaInfo.class.getSimpleName();

    /**
     * Key of media type.
     */
    private static final String MEDIA_TYPE_KEY = "mediaType";
    /**
     * Key of media source.
     */
    private static final String SOURCE_KEY = "source";
    /**
     * Key information about whether media can be expanded.
     */
    private static final String EXPANDABLE_KEY = "expandable";

    /**
     * Type of media to use.
     */
    private MediaType mediaType;

    /**
     * Information of media source to use.
     */
    private String source;

    /**
     * Information on whether media can be expanded.
     */
    private boolean expandable;

    /**
     * Stores the arguments unchecked; validation happens only in from.
     */
    public MediaInfo(MediaType mediaType, String source, boolean expandable) {
        this.mediaType = mediaType;
        this.source = source;
        this.expandable = expandable;
    }

    /**
     * Checks the type before the source, so an object with both invalid logs only the type error.
     * For example {"mediaType":"IMAGE","source":""} returns null, while
     * {"mediaType":"IMAGE","source":"x"} yields an instance with expandable false.
     */
    public static MediaInfo from(JSONObject mediaJson) {
        if (mediaJson == null) {
            return null;
        }

        MediaType mediaType = MediaType.from(mediaJson.optString(MEDIA_TYPE_KEY));
        if (mediaType == MediaType.UNKNOWN) {
            PushLog.e(TAG, "media.mediaType is unknown");
            return null;
        }

        String source = mediaJson.optString(SOURCE_KEY);
        if (TextUtils.isEmpty(source)) {
            PushLog.e(TAG, "media.source is invalid : " + source);
            return null;
        }

        // optBoolean returns false when "expandable" is missing or cannot be read as a boolean.
        return new MediaInfo(mediaType, source, mediaJson.optBoolean(EXPANDABLE_KEY));
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getSource() {
        return source;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "MediaInfo{"
                + "mediaType='" + mediaType.name() + '\''
                + ", source='" + source + '\''
                + ", expandable=" + expandable
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        in.writeString(mediaType.name());
        in.writeString(source);
        // Encoded as 1 or 0; the reader treats only 1 as true.
        in.writeInt(expandable ? 1 : 0);
    }

    protected MediaInfo(Parcel in) {
        // Uses valueOf directly, which accepts only an exact constant name, unlike MediaType.from,
        // which maps bad names to UNKNOWN; writeToParcel supplies that exact name.
        mediaType = MediaType.valueOf(in.readString());
        source = in.readString();
        expandable = in.readInt() == 1;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public enum MediaType {
        /**
         * Unknown.
         */
        UNKNOWN,

        /**
         * image.
         */
        IMAGE;

        private static final String LOG_TAG = MediaType.class.getSimpleName();

        /**
         * Returns UNKNOWN, after logging, for null, empty or unsupported input; only the exact
         * name "IMAGE" yields IMAGE, so "image" is rejected.
         */
        public static MediaType from(String mediaType) {
            if (TextUtils.isEmpty(mediaType)) {
                PushLog.e(LOG_TAG, "richMessage.media.mediaType cannot null or empty.");
                return UNKNOWN;
            }

            try {
                return MediaType.valueOf(mediaType);
            } catch (IllegalArgumentException e) {
                PushLog.e(LOG_TAG,
                        "richMessage.media.mediaType=" + mediaType + " is not supported.", e);
                return UNKNOWN;
            }
        }
    }
}
