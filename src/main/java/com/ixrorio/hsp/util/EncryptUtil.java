/*
 * Turns phone numbers into int identifiers and back with a reversible bit shuffle, and encrypts or
 * decrypts strings with AES-CBC under a key tied to the app's package name. The text path runs
 * encryptWithAES or decryptWithAES, then encrypt or decrypt, which derive a password string from
 * the package name through getPassword, encryptPassword and getEcryptedPassword. That password
 * goes to encryptText or decryptText, which stretch it with PBKDF2 and a per-message salt in
 * generateCipherKey. Because the password depends only on the package name, decryption needs the
 * same package name that encryption used. ResourceUtil must hold a Context before any AES call.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtil {
    private static final String TAG = EncryptUtil.class.getSimpleName();
	
	private EncryptUtil() {
		// can not create instance
	}

	/**
	 * 휴대전화번호를 내부식별자로 변경
	 * 
	 * @param phoneNumber
	 * @return masked phone number
	 */
	public static int maskPhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return 0;
		}

        // A leading +82 country prefix becomes a domestic 0; replace swaps every occurrence, not
        // only the leading one.
        if (phoneNumber.startsWith("+82")) {
            phoneNumber = phoneNumber.replace("+82", "0");
        }

		// Only digits are kept and accumulated in an int, so separators are skipped and leading
		// zeros vanish: "010-1234" gives 101234; longer digit strings wrap as Java int arithmetic
		// does.
		int number = 0;
		int length = phoneNumber.length();
		for (int i = 0; i < length; i++) {
			int digit = phoneNumber.charAt(i);
			if (digit < '0' || digit > '9') {
				continue;
			}
			digit -= '0';
			number = number * 10 + digit;
		}

		return feistel(number);
	}

	/**
	 * 내부식별자를 휴대전화번호로 변경
	 * 
	 * @param number
	 * @return phone number string
	 */
	public static String unmaskPhoneNumber(int number) {
		// feistel is its own inverse, so applying it again restores the accumulated digits.
		long n = feistel(number);
		// Negative values and values in this band get 2^33 added; the "0" prefix then restores the
		// leading zero that maskPhoneNumber dropped. Example: feistel(128) is 1, giving "01".
		if (n < 0 || (n >= 410065408 && n < 510065408)) {
			n = (((long) 1) << 33) + n;
		}

		return "0" + n;
	}

	/**
	 * 단순 변환 리턴: 바이트 순서와 비트 순서를 뒤집는다.
	 * 
	 * @param number
	 * @return masked/unmasked number
	 */
	private static int feistel(int number) {
		// Reversing the byte order and then all 32 bits leaves every byte in place with its own
		// bits mirrored, so the transform undoes itself: 1 becomes 0x80 (128), and 128 becomes 1
		// again.
		int stage1 = Integer.reverseBytes(number);
		int stage2 = Integer.reverse(stage1);
		return stage2;
	}

	/**
	 * 인자로 주어진 데이터를 AES CBC 암호화한다.
	 * 
	 * @param value
	 *            암호화 대상 데이터
	 * @return cipher text
	 */
	public static String encryptWithAES(final String value) {
		// Without a Context no package-based key can be built, so null is returned rather than the
		// input.
		if (ResourceUtil.getContext() == null) {
			Log.w(TAG, "HSP is not initialized. HSPCore.createInstance().");
			return null;
		}
		
		try {
			return encrypt(value);

		} catch (Exception e) {
			// If an exception escapes encrypt, the input comes back unchanged; failures caught
			// inside encrypt yield null instead.
			Log.e(TAG, e.getMessage());
			return value;
		}
	}

	/**
	 * 인자로 주어진 데이터를 AES CBC 복호화한다.
	 * 
	 * @param value
	 *            복호화 대상 데이터
	 * @return plain text
	 */
	public static String decryptWithAES(final String value) {
		if (ResourceUtil.getContext() == null) {
			Log.w(TAG, "HSP is not initialized. HSPCore.createInstance().");
			return null;
		}
		
		try {
			return decrypt(value);
		} catch (Exception e) {
			// As in encryptWithAES, an escaping exception returns the input as is, while failures
			// inside decrypt give null.
			Log.e(TAG, e.getMessage());
			return value;
		}
	}

	private static SecretKey getPassword() {
		SecretKey secret = null;
		Context context = ResourceUtil.getContext();

		try {
			// The AES key is the 32-byte SHA-256 digest of the package name's default-charset
			// bytes, so it is identical on every call for a given app; any failure leaves null.
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			/* package name을 이용해서 AES 키를 생성함 */
			sha.update(context.getPackageName().getBytes());
			byte[] key = sha.digest();
			secret = new SecretKeySpec(key, "AES");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return secret;
	}

	private static String getEcryptedPassword() {
		// 반드시 Context 정보가 설정되어 있어야 함 (for package name)
		String pass = "DEFAULT_PASSWORD_PLACEHOLDER";
		// If building the key throws, the fallback string assigned above is returned; if
		// encryptPassword swallows an error it returns null, and the caller's toCharArray then
		// throws.
		try {
			pass = encryptPassword(getPassword().getEncoded());
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
		}
		return pass;
	}

	private static String encryptPassword(final byte[] bytes) {
		String password = null;
		try {
			// The package key encrypts its own encoded bytes, and the Base64.DEFAULT text of that
			// result, used verbatim, becomes the PBKDF2 password for encryptText and decryptText.
			Cipher aesCipher = Cipher.getInstance("AES");
			aesCipher.init(Cipher.ENCRYPT_MODE, EncryptUtil.getPassword());
			byte[] secureKey = aesCipher.doFinal(bytes);
			password = Base64.encodeToString(secureKey, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
		}

		return password;
	}

	private static String encrypt(final String password) {
		try {
			// A null derived password makes toCharArray throw; that and any encryptText error are
			// logged and turned into null.
			char[] key = EncryptUtil.getEcryptedPassword().toCharArray();
			return encryptText(key, password);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
		}
		return null;
	}

	private static String decrypt(final String encryptedPw) {
		try {
			char[] key = EncryptUtil.getEcryptedPassword().toCharArray();
			return decryptText(key, encryptedPw);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
		}
		return null;
	}

	private static SecretKey generateCipherKey(char[] password, byte[] salt) {
		// Returns null for an empty password or salt or on any factory failure; a null key then
		// makes Cipher.init throw in the caller.
		if ((password == null) || (password.length == 0)) {
			return null;
		}
		if ((salt == null) || (salt.length == 0)) {
			return null;
		}
		try {
	        SecretKeyFactory keyFactory;
	        // The algorithm name is chosen by API level: 19 and later ask for the 8-bit variant of
	        // PBKDF2 with HMAC-SHA1, older levels the plain name. Either way 1000 iterations yield
	        // a 128-bit key, rewrapped as an AES SecretKeySpec.
	        if (Build.VERSION.SDK_INT >= 19) {
	            keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
	        } else {
	            keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
	        }
			/* 반복 횟수 */
			int interationCount = 1000;

			/* 128, 192, 256 bits 중 하나가 되어어야 함 ! 128(16byte) 사용함 */
			int keyLength = 128;
			KeySpec keySpec = new PBEKeySpec(password, salt, interationCount, keyLength);
			try {
				SecretKey secret = keyFactory.generateSecret(keySpec);
				byte[] key = secret.getEncoded();
				SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
				return aesKey;
			} catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "Exception : " + e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
		}
		return null;
	}

	private static String encryptText(char[] password, String plaintext) throws Exception {
		if ((password == null) || (password.length == 0)) {
			return null;
		}
		if ((plaintext == null) || (plaintext.length() == 0)) {
			return null;
		}
		/* random salt 생성 */
		SecureRandom random = new SecureRandom(); // 암호화적으로 강력한 난수를 생성
		// A fresh 8-byte salt and a random IV of the cipher's block size (16 bytes for AES) are
		// drawn on each call, so the same plaintext encrypts differently every time; both travel
		// in the output for decryptText.
		byte saltData[] = new byte[8];
		random.nextBytes(saltData);
		/* password, salt를 이용해서 AES key 생성 */
		SecretKey key = generateCipherKey(password, saltData);
		/* AES, CBC mode, PKCS5Padding을 사용하는 Cipher 객체 생성 */
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		/* Initialization Vector(IV) 생성 */
		byte[] iv = new byte[c.getBlockSize()];
		random.nextBytes(iv);
		IvParameterSpec ivParams = new IvParameterSpec(iv);

		c.init(Cipher.ENCRYPT_MODE, key, ivParams);
		byte[] encrypedValue = c.doFinal(plaintext.getBytes("UTF-8"));
		// Output is ciphertext]IV]salt, each part Base64 without padding or wrapping; ']' is
		// outside the Base64 alphabet, so splitting is unambiguous. Example: "abc" pads to one
		// 16-byte block, giving 22 + 1 + 22 + 1 + 11 = 57 characters.
		String encryptedText = Base64.encodeToString(encrypedValue, Base64.NO_PADDING | Base64.NO_WRAP) + "]" + Base64.encodeToString(iv, Base64.NO_PADDING | Base64.NO_WRAP) + "]"
				+ Base64.encodeToString(saltData, Base64.NO_PADDING | Base64.NO_WRAP);

		return encryptedText;
	}

	private static String decryptText(char[] password, String ciphertext) throws Exception {
		if ((password == null) || (password.length == 0)) {
			return null;
		}
		if ((ciphertext == null) || (ciphertext.length() == 0)) {
			return null;
		}
		// Fewer than three ']'-separated parts means the text is not in encryptText's format, and
		// null is returned; decoding with DEFAULT accepts the unpadded Base64.
		String[] tokens = ciphertext.split("]");
		if ((tokens == null) || (tokens.length < 3)) {
			return null;
		}
		byte[] encryptedData = Base64.decode(tokens[0], Base64.DEFAULT);
		byte[] iv = Base64.decode(tokens[1], Base64.DEFAULT);
		byte[] salt = Base64.decode(tokens[2], Base64.DEFAULT);

		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivParams = new IvParameterSpec(iv);

		// The salt carried in the message rebuilds the same PBKDF2 key; a wrong key or altered
		// data usually makes doFinal throw, which decrypt logs and turns into null.
		SecretKey key = generateCipherKey(password, salt);
		c.init(Cipher.DECRYPT_MODE, key, ivParams);
		byte[] decryptedData = c.doFinal(encryptedData);
		String decrypted = new String(decryptedData, "UTF-8");

		return decrypted;
	}
}
