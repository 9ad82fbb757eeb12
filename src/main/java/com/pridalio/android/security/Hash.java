/*
 * Hashes text or bytes with MD5 and returns the digest as lower-case hex, two characters per byte.
 * The 16-byte digest becomes 32 characters.
 */
package com.pridalio.android.security;

import android.support.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as lower-case hex strings.
 */
public final class Hash {
    private Hash() {
    }

    @NonNull
    public static String md5(@NonNull String text) {
        // Text is encoded as UTF-8 so the same string gives the same hash whatever the platform's
        // default charset.
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    @NonNull
    public static String md5(@NonNull byte[] data) {
        return digest("MD5", data);
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                // Masking turns the signed byte into 0–255 and %02x pads it, so byte 0x0a gives
                // "0a" and byte -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " is not available", e);
        }
    }
}
