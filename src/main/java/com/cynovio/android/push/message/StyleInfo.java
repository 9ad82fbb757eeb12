/*
 * Holds one flag, read from the "useHtml" key of a JSON object, and carries it through a Parcel as
 * an int.
 */
package com.cynovio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * How the message's texts are shown: as HTML or as plain text.
 */
public class StyleInfo implements Parcelable {
    private static final String USE_HTML_KEY = "useHtml";

    private final boolean useHtml;

    public StyleInfo(boolean useHtml) {
        this.useHtml = useHtml;
    }

    /**
     * @return the style of the JSON, or null for null
     */
    public static StyleInfo from(JSONObject json) {
        // optBoolean gives false when the key is absent, so an empty style object means plain
        // text; only a null JSON gives a null style.
        return json == null ? null : new StyleInfo(json.optBoolean(USE_HTML_KEY));
    }

    public boolean isUseHtml() {
        return useHtml;
    }

    @Override
    public String toString() {
        return "StyleInfo{useHtml=" + useHtml + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(useHtml ? 1 : 0);
    }

    protected StyleInfo(Parcel in) {
        // The Parcel holds 1 for true and 0 for false; any other int reads as false.
        useHtml = in.readInt() == 1;
    }

    public static final Creator<StyleInfo> CREATOR = new Creator<StyleInfo>() {
        @Override
        public StyleInfo createFromParcel(Parcel source) {
            return new StyleInfo(source);
        }

        @Override
        public StyleInfo[] newArray(int size) {
            return new StyleInfo[size];
        }
    };
}
