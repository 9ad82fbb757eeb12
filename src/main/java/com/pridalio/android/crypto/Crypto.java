/*
 * Encrypts and decrypts byte arrays with AES-CBC. key hashes the secret with SHA-256 into a
 * 32-byte AES key. encrypt puts a fresh random 16-byte IV in front of the ciphertext and decrypt
 * reads it back from there, so both need the same secret.
 */
package com.pridalio.android.crypto;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a key made from the SHA-256 of a secret; the random IV leads the
 * output. Failures return null.
 */
public final class Crypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private Crypto() {
    }

    @Nullable
    public static byte[] encrypt(@NonNull byte[] input, @NonNull byte[] secret) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(secret), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(input);
            // A 20-byte input pads to 32 bytes of ciphertext, so the output is 16 + 32 = 48 bytes.
            byte[] output = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, output, IV_LENGTH, body.length);
            return output;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Nullable
    public static byte[] decrypt(@NonNull byte[] input, @NonNull byte[] secret) {
        // Input of 16 bytes or fewer holds no ciphertext after the IV.
        if (input.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(secret), new IvParameterSpec(input, 0, IV_LENGTH));
            // A wrong secret or altered data usually fails the padding check, which lands in the
            // catch and returns null.
            return cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec key(byte[] secret) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret), "AES");
    }
}
