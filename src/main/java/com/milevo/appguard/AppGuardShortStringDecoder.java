/*
 * Rebuilds a 3-character string on each call, XORing each constant with D.llj() XOR VV.jli and
 * keeping the low 16 bits.
 */
package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class AppGuardShortStringDecoder {
	public String decodeString(){
		int key = D.llj(); 
		key = key ^ VV.jli;
		
		char[] values = { (char)(0x32ac09d1 ^ key), 
				  (char)(0x32ac09be ^ key), 
				  (char)(0x32ac09ba ^ key)  
		};
		
		return new String(values);
	}
}
