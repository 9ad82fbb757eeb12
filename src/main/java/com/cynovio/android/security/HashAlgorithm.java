package com.cynovio.android.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest algorithm; {@code HashAlgorithm.md5().hash("text").toString()} gives the
 * lower-case hex digest.
 */
public final class HashAlgorithm {
    /**
     * The name MessageDigest.getInstance looks up, such as "MD5".
     */
    private final String algorithm;

    private HashAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Returns the MD5 algorithm.
     *
     * @return MD5
     */
    public static HashAlgorithm md5() {
        return new HashAlgorithm("MD5");
    }

    /**
     * Hashes the UTF-8 bytes of the text.
     *
     * @param text the text
     * @return the digest
     * @throws NoSuchAlgorithmException when the platform lacks the algorithm
     */
    public HashCode hash(String text) throws NoSuchAlgorithmException {
        // Each call gets a new MessageDigest, so one HashAlgorithm can hash on several threads at
        // once. A null text throws NullPointerException.
        return new HashCode(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A digest; its string form is the lower-case hex of its bytes.
     */
    public static final class HashCode {
        private final byte[] bytes;

        HashCode(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            // Each byte takes two hex characters, so a 16-byte MD5 digest gives 32.
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking makes the byte a value from 0 to 255. Without it, (byte) -1 would widen
                // to the int -1 and print as "ffffffff" instead of "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        }
    }
}
