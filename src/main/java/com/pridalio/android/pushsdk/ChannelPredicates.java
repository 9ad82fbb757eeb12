package com.pridalio.android.pushsdk;

/**
 * The rule for channel names.
 */
final class ChannelPredicates {
    private ChannelPredicates() {
    }

    /**
     * A channel name has 1 to 60 letters, digits, '-' or '_'.
     */
    static ValueValidator<String> create() {
        // matches tests the whole name: "a" and 60 characters pass, while "" and 61 characters
        // fail.
        return value -> value != null && value.matches("[A-Za-z0-9_-]{1,60}");
    }
}
