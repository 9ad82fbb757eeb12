package com.cynovio.android.push.message;

import android.text.Html;
import android.text.TextUtils;

/**
 * Helper for converting HTML strings into styled text.
 */
public class HtmlCompat {
    private HtmlCompat() {
    }

    /**
     * This API converts a string containing html text into text that supports html.
     *
     * @param text html text to convert
     * @return {@link CharSequence}
     */
    public static CharSequence fromHtmlString(String text) {
        // Null and empty input are returned unchanged, so callers may get null back.
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Legacy mode separates block elements with blank lines.
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
