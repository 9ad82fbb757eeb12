package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A notice that launching asks to show once: a title, a message and a link to the details.
 */
public class LaunchingAlertNotice extends ValueObject {
    /**
     * There are no setters. Values come only from the launching, and any may be null.
     */
    String title;
    String message;
    String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
