/*
 * Encrypts a byte array with AES in CFB mode after prepending four random bytes, so equal inputs
 * give different outputs. Without padding the result is four bytes longer than the input; a null
 * or empty input returns null instead.
 */
package com.ixrorio.hsp.util;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES Cipher (CFB)
 */
public class AESCrypto {

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] clearData)
            throws Exception {
        byte[] rndBytes = new byte[4];

        Arrays.fill(rndBytes, (byte) 0x11);
        Random rnd = new Random();
        rnd.nextBytes(rndBytes);

        if ( clearData == null || clearData.length == 0 ) {
            return null;        // 암호화 할 문자열 오루
            }

        byte[] inBuff = null;
        byte[] encrypt = null;
        {
            // the random bytes are prepended to the clear data
            inBuff = new byte[rndBytes.length + clearData.length];
            System.arraycopy(rndBytes, 0, inBuff, 0, rndBytes.length);
            System.arraycopy(clearData, 0, inBuff, rndBytes.length,
                    clearData.length);

            // CFB works as a stream mode, so no padding is needed: for example, 10 bytes of clear
            // data give 14 bytes of ciphertext.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            // Key and IV lengths are checked in init, which throws for a key size AES does not
            // accept or an IV other than 16 bytes.
            SecretKeySpec cryptKeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivPSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, cryptKeySpec, ivPSpec);
            encrypt = cipher.doFinal(inBuff);
        }

        return encrypt;

    }

}
