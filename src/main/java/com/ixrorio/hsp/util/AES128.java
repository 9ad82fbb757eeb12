package com.ixrorio.hsp.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5) for the data that HSP keeps on the device: the key is the first 16 bytes
 * of the seed's SHA-256, the text goes in and out as UTF-8, the cipher text as hex.
 */
public final class AES128 {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private AES128() {
	}

	public static String encrypt(String seed, String clearText) throws Exception {
		// A null text throws. The padding makes 5 bytes of text into 16 cipher bytes, which is 32
		// hex characters.
		return ByteUtil.toHexString(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(clearText.getBytes(UTF8)));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(ByteUtil.toBytes(encrypted, 16)), UTF8);
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		// SHA-256 gives 32 bytes: bytes 0–15 become the key and bytes 16–31 the IV. Both depend
		// only on the seed, so one seed and one text always give the same hex.
		System.arraycopy(digest, 0, key, 0, 16);
		System.arraycopy(digest, 16, iv, 0, 16);
		// A new Cipher is made on each call because Cipher objects keep state and are not safe to
		// share between threads.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
