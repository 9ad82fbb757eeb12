/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived by PBKDF2 from a
 * passphrase and a fresh random salt. encryptText packs the ciphertext, IV and salt into one
 * string joined by "]", and decryptText splits that string and derives the key again from the
 * stored salt. encrypt and decrypt wrap these two methods with the key from
 * CryptoKeyUtils.getKey(), print any exception and return null instead. Both wrappers lock on the
 * class.
 */
package com.pridalio.android.paycologin.crypto;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PaycoLoginCrypto {

    private static final String TAG = PaycoLoginCrypto.class.getSimpleName();

    /**
     * Returns null when the passphrase or salt is null or empty, or when the factory or key spec
     * fails. PBKDF2 runs 1000 iterations and produces 128 bits, so the AES key is 16 bytes.
     */
    public static SecretKey generateKey(char[] passphraseOrPin, byte[] salt) {
        if (passphraseOrPin != null && passphraseOrPin.length != 0 &&
                salt != null && salt.length != 0) {
            try {
                SecretKeyFactory factory;
                // The factory depends on the API level. Encryption and decryption must derive the
                // same key from the same passphrase and salt, or stored ciphertext will not
                // decrypt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
                } else {
                    factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                }
                PBEKeySpec spec = new PBEKeySpec(passphraseOrPin, salt, 1000, 128);
                try {
                    SecretKey secKey = factory.generateSecret(spec);
                    byte[] keyBytes = secKey.getEncoded();
                    SecretKey key = new SecretKeySpec(keyBytes, "AES");
                    return key;
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @SuppressLint("TrulyRandom")
    public static String encryptText(char[] passphraseOrPin, String plainText) throws Exception {
        if (passphraseOrPin != null && passphraseOrPin.length != 0 &&
                plainText != null && plainText.length() != 0) {
            SecureRandom random = new SecureRandom();
            // A new 8-byte salt and IV on each call make the same plaintext encrypt to a different
            // string each time. decryptText can still read the result because both values travel
            // with the ciphertext.
            byte[] salt = new byte[8];
            random.nextBytes(salt);
            SecretKey key = generateKey(passphraseOrPin, salt);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is one cipher block long, which is 16 bytes for AES.
            byte[] iv = new byte[cipher.getBlockSize()];
            random.nextBytes(iv);
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            byte[] encryptedText = cipher.doFinal(plainText.getBytes("UTF-8"));
            String encryptedTextBase64 = Base64.encodeToString(encryptedText,
                    Base64.NO_PADDING | Base64.NO_WRAP);
            String ivBase64 = Base64.encodeToString(iv, Base64.NO_PADDING | Base64.NO_WRAP);
            String saltBase64 = Base64.encodeToString(salt, Base64.NO_PADDING | Base64.NO_WRAP);

            // Example: a 5-byte plaintext pads to 16 cipher bytes, giving 22 Base64 characters
            // without padding. The 16-byte IV gives 22 characters and the 8-byte salt gives 11.
            // The standard Base64 alphabet has no "]", so the separator cannot appear inside a
            // field.
            return encryptedTextBase64 + "]" + ivBase64 + "]" + saltBase64;
        } else {
            return null;
        }
    }

    public static String decryptText(char[] passphraseOrPin, String ciphertext) throws Exception {
        if (passphraseOrPin != null && passphraseOrPin.length != 0 &&
                ciphertext != null && ciphertext.length() != 0) {
            String[] fields = ciphertext.split("]");
            // Input with fewer than three fields returns null. Any fields after the third are
            // ignored.
            if (fields == null || fields.length < 3) {
                return null;
            }
            byte[] cipherBytes = Base64.decode(fields[0], Base64.DEFAULT);
            byte[] iv= Base64.decode(fields[1], Base64.DEFAULT);
            byte[] saltBytes = Base64.decode(fields[2], Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            // The salt read from the string has to be the one used at encryption for the derived
            // key to match.
            cipher.init(Cipher.DECRYPT_MODE, generateKey(passphraseOrPin, saltBytes), ivParams);
            byte[] plaintext = cipher.doFinal(cipherBytes);
            String plainText = new String(plaintext, "UTF-8");

            return plainText;
        } else {
            return null;
        }
    }

    /**
     * Returns null for null or empty plaintext, or when any step throws.
     */
    public synchronized static String encrypt(String plainText) {
        String cipherText = null;
        try {
            char[] key = CryptoKeyUtils.getKey().toCharArray();
            cipherText = PaycoLoginCrypto.encryptText(key, plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    /**
     * Returns null for null or empty input, malformed input, or a failed decryption such as a
     * wrong key or bad padding.
     */
    public synchronized static String decrypt(String ciperText) {
        String plainText = null;
        try {
            char[] key = CryptoKeyUtils.getKey().toCharArray();
            plainText = PaycoLoginCrypto.decryptText(key, ciperText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }
}
