package com.ixrorio.hsp.util;

import java.math.BigInteger;
import java.util.Vector;

/**
 * Byte helpers: big-endian numbers in XDR packets, hex text and the Vector of Byte that the XDR
 * messages carry.
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	/** The big-endian int at offset. */
	public static int getInt(byte[] data, int offset) {
		// The & 0xff masks keep negative bytes from sign-extending. For example, bytes 00 00 01 02
		// give 258.
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	/** The big-endian long at offset. */
	public static long getLong(byte[] data, int offset) {
		// The low half is masked so its sign bit does not fill the upper 32 bits.
		return ((long) getInt(data, offset) << 32) | (getInt(data, offset + 4) & 0xffffffffL);
	}

	/**
	 * Two lower-case digits per byte. For example, {0x0A, (byte) 0xF5} gives "0af5".
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** The bytes that the text gives in the radix: two digits a byte in base 16. */
	public static byte[] toBytes(String text, int radix) {
		// Reads length / 2 pairs of digits, so a trailing odd digit is not read. A non-hex pair
		// throws NumberFormatException.
		if (radix == 16) {
			byte[] bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
			}
			return bytes;
		}
		// Other radixes go through BigInteger, whose two's-complement form may add a leading zero
		// byte. For example, "255" in radix 10 gives {0x00, (byte) 0xFF}.
		return new BigInteger(text, radix).toByteArray();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static Vector toVector(byte[] bytes) {
		Vector vector = new Vector(bytes.length);
		for (byte b : bytes) {
			vector.add(Byte.valueOf(b));
		}
		return vector;
	}

	@SuppressWarnings("rawtypes")
	public static byte[] toByte(Vector vector) {
		byte[] bytes = new byte[vector.size()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (Byte) vector.get(i);
		}
		return bytes;
	}
}
