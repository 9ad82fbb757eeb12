package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.crypto.PaycoLoginCrypto;

/**
 * Encodes stored preference values with {@link PaycoLoginCrypto}; a value that cannot be encoded
 * or decoded throws, so the caller keeps the value as it is.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static String encode(String value) {
        String encoded = PaycoLoginCrypto.encrypt(value);
        // Throws instead of returning null, so a failed encoding is never stored in place of the
        // value; the caller catches and keeps the original.
        if (encoded == null) {
            throw new IllegalStateException("The value could not be encrypted.");
        }
        return encoded;
    }

    public static String decode(String value) {
        String decoded = PaycoLoginCrypto.decrypt(value);
        if (decoded == null) {
            throw new IllegalStateException("The value could not be decrypted.");
        }
        return decoded;
    }
}
