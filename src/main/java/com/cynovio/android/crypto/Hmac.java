package com.cynovio.android.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC message authentication codes.
 */
public final class Hmac {
    private static final String HMAC_SHA256 = "HmacSHA256";

    private Hmac() {
    }

    /**
     * Returns the HMAC-SHA256 of the data under the key.
     *
     * @param data the data
     * @param key  the key
     * @return the 32-byte code
     * @throws InvalidKeyException      if the key is not usable
     * @throws NoSuchAlgorithmException if the platform lacks HMAC-SHA256
     */
    public static byte[] hmacSha256(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        // A new Mac per call, as Mac instances are not thread-safe.
        Mac mac = Mac.getInstance(HMAC_SHA256);
        // An empty key fails in SecretKeySpec with IllegalArgumentException, not
        // InvalidKeyException.
        mac.init(new SecretKeySpec(key, HMAC_SHA256));
        // Always 32 bytes, whatever the data length, empty data included.
        return mac.doFinal(data);
    }
}
