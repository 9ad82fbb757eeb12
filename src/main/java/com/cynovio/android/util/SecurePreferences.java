package com.cynovio.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.security.HashAlgorithm;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared preferences whose keys are stored as MD5 hashes and whose values are stored encrypted
 * (AES with a key made from the package name and the file name), so the file holds no plain text.
 */
public class SecurePreferences {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The AES block size. The IV is stored in front of the ciphertext in the same value.
     */
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    /**
     * @param context a context
     * @param name    the preferences file name
     */
    public SecurePreferences(@NonNull Context context, @NonNull String name) {
        // The application context is used so the instance holds no Activity.
        this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        // The key depends only on the package name and file name, so values stay readable across
        // runs. Renaming either makes stored values unreadable, and getString then returns the
        // default.
        byte[] secret = (context.getPackageName() + ":" + name).getBytes(StandardCharsets.UTF_8);
        try {
            // The first 16 bytes of the SHA-256 digest give a 128-bit AES key.
            this.key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret), 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the value stored under the key, or null.
     *
     * @param key the key
     * @return the value, or null when none is stored or it cannot be read
     */
    @Nullable
    public String getString(@NonNull String key) {
        return getString(key, null);
    }

    /**
     * Returns the value stored under the key, or the default.
     *
     * @param key      the key
     * @param defValue the value returned when none is stored
     * @return the value
     */
    @Nullable
    public String getString(@NonNull String key, @Nullable String defValue) {
        // Keys are looked up by their MD5 hex, so putString, getString and remove must all hash
        // the same way.
        String stored = preferences.getString(hashKey(key), null);
        if (stored == null) {
            return defValue;
        }
        try {
            // The stored layout is Base64 of the 16-byte IV followed by the ciphertext. Bad
            // Base64, data shorter than the IV, a wrong key or broken padding all end in the catch
            // and return defValue; the stored value is left in place.
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, this.key, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return defValue;
        }
    }

    /**
     * Stores the value under the key.
     *
     * @param key   the key
     * @param value the value
     */
    public void putString(@NonNull String key, @NonNull String value) {
        try {
            // A fresh random IV on every write, so storing the same value twice gives different
            // text.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, this.key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // copyOf sizes the array and keeps the IV at the front, and arraycopy fills in after
            // it. A 5-byte value gives a 16-byte ciphertext, 32 bytes in all, or 44 Base64
            // characters.
            byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
            // apply writes to disk later, but getString sees the new value at once.
            preferences.edit().putString(hashKey(key), Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Removes the value stored under the key.
     *
     * @param key the key
     */
    public void remove(@NonNull String key) {
        preferences.edit().remove(hashKey(key)).apply();
    }

    private static String hashKey(String key) {
        try {
            // Stored keys are 32 lower-case hex characters.
            return HashAlgorithm.md5().hash(key).toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
