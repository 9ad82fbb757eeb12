package com.pridalio.android.pushsdk;

/**
 * The checker of a register call's parameters: an invalid one ends the register.
 */
final class RegisterValidatorFactory {
    private RegisterValidatorFactory() {
    }

    static ParamChecker create() {
        // Invalid register parameters go to PushService's one static handler.
        return PushService::onRegisterInvalid;
    }
}
