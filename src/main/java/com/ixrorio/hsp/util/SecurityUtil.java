package com.ixrorio.hsp.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for the receipts that HSP sends.
 */
public final class SecurityUtil {

	private SecurityUtil() {
	}

	/** The MD5 of the UTF-8 text, as lower-case hex. */
	public static String makeMD5(String text) {
		// A null text throws NullPointerException.
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return ByteUtil.toHexString(md.digest(text.getBytes(Charset.forName("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			// MD5 is one of the digests every Java platform must provide, so this is not expected
			// to happen.
			throw new IllegalStateException(e);
		}
	}
}
