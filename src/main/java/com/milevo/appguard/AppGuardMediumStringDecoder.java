/*
 * Rebuilds an 11-character string on each call by XORing every table constant with D.IIj() XOR
 * VV.iji and keeping the low 16 bits as a char. Nothing is cached, and a different key gives
 * different text.
 */
package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class AppGuardMediumStringDecoder {
	public String decodeString(){
		int key = D.IIj();
		key = key ^ VV.iji;
		
		char[] values = { (char)(0x58608bb3 ^ key), 
				  (char)(0x58608bbc ^ key), 
				  (char)(0x58608bb1 ^ key),  
				  (char)(0x58608ba3 ^ key), 
				  (char)(0x58608ba3 ^ key), 
				  (char)(0x58608bb5 ^ key), 
				  (char)(0x58608ba3 ^ key), 
				  (char)(0x58608bfe ^ key), 
				  (char)(0x58608bba ^ key), 
				  (char)(0x58608bb5 ^ key), 
				  (char)(0x58608ba4 ^ key)
		};
		
		return new String(values);
	}
}
