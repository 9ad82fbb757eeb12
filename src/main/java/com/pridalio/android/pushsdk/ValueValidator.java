package com.pridalio.android.pushsdk;

/**
 * Whether a parameter's value is acceptable.
 */
interface ValueValidator<T> {
    /**
     * True accepts the value; false sends it to the invalid handler.
     */
    boolean validate(T value);
}
