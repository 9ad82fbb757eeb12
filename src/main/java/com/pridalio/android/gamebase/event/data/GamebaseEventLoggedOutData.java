package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The data of a "loggedOut" event: why the user was logged out, and the error as JSON in
 * "extras".
 */
public class GamebaseEventLoggedOutData extends ValueObject {
    public String message;
    public String extras;

    /** The logged-out data in an event's data, or null when it cannot be read. */
    public static GamebaseEventLoggedOutData from(String data) {
        // Null, empty and unreadable data all give null rather than an exception.
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            return fromJson(data, GamebaseEventLoggedOutData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
