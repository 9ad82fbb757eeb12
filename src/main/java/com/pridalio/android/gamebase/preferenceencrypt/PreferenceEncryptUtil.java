/*
 * Wraps an AesCipher keyed by the app package name and a caller-given seed to encrypt and decrypt
 * preference strings.
 */
package com.pridalio.android.gamebase.preferenceencrypt;

import android.content.Context;

import com.pridalio.android.gamebase.base.log.Logger;

public final class PreferenceEncryptUtil {

    private static final String TAG = "PreferenceEncryptUtil";

    private final AesCipher cipher;


    public PreferenceEncryptUtil(Context context, String seed) {
        this.cipher = new AesCipher(context.getPackageName(), seed);
    }


    @Deprecated
    public String encrypt(String plainText) {
        // Null or empty input returns null without touching the cipher.
        if (plainText == null || plainText.isEmpty()) {
            return null;
        }

        // Any cipher exception is logged and becomes null, so callers cannot tell a failure from
        // empty input.
        try {
            return cipher.encrypt(plainText);
        } catch (Exception e) {
            e.printStackTrace();

            Logger.w(TAG, "Exception : " + e.getMessage());
            return null;
        }
    }

    public String decrypt(String cipherText) {
        if (cipherText == null || cipherText.isEmpty()) {
            return null;
        }

        // Same contract as encrypt: null, empty or undecryptable input all return null.
        try {
            return cipher.decrypt2(cipherText);
        } catch (Exception e) {
            e.printStackTrace();

            Logger.w(TAG, "Exception : " + e.getMessage());
            return null;
        }
    }

}
