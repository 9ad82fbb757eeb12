/*
 * Rebuilds a 58-character string at run time instead of holding it as a literal. A key is formed
 * as D.jj1() XOR VV.Il1, each int constant in the table is XORed with that key, and the cast keeps
 * the low 16 bits as one char. The string is rebuilt on every call and nothing is cached.
 */
package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class AppGuardLongStringDecoder {
	public String decodeString(){
		int key = D.jj1(); 
		// XOR undoes itself, so the key that produced the constants recovers the characters. Any
		// other key quietly yields a different string without an error.
		key = key ^ VV.Il1;
		
		char[] values = { (char)(0x69c6e4fb ^ key), 
				  (char)(0x69c6e4f0 ^ key), 
				  (char)(0x69c6e4e7 ^ key),  
				  (char)(0x69c6e4f0 ^ key), 
				  (char)(0x69c6e4be ^ key), 
				  (char)(0x69c6e4fd ^ key), 
				  (char)(0x69c6e4f0 ^ key), 
				  (char)(0x69c6e4ff ^ key), 
				  (char)(0x69c6e4f6 ^ key), 
				  (char)(0x69c6e4be ^ key),  
				  (char)(0x69c6e4d8 ^ key), 
				  (char)(0x69c6e4fd ^ key), 
				  (char)(0x69c6e4fd ^ key),  
				  (char)(0x69c6e4f4 ^ key), 
				  (char)(0x69c6e4f6 ^ key), 
				  (char)(0x69c6e4f0 ^ key), 
				  (char)(0x69c6e4fd ^ key), 
				  (char)(0x69c6e4d0 ^ key),
				  (char)(0x69c6e4e3 ^ key),
				  (char)(0x69c6e4f6 ^ key),
				  (char)(0x69c6e4e4 ^ key),
				  (char)(0x69c6e4fc ^ key),
				  (char)(0x69c6e4f4 ^ key),
				  (char)(0x69c6e4ff ^ key),
				  (char)(0x69c6e4e5 ^ key),
				  (char)(0x69c6e4d4 ^ key),
				  (char)(0x69c6e4e9 ^ key),
				  (char)(0x69c6e4f2 ^ key),
				  (char)(0x69c6e4f4 ^ key),
				  (char)(0x69c6e4e1 ^ key),
				  (char)(0x69c6e4e5 ^ key),
				  (char)(0x69c6e4f8 ^ key),
				  (char)(0x69c6e4fe ^ key),
				  (char)(0x69c6e4ff ^ key),
				  (char)(0x69c6e4ed ^ key),
				  (char)(0x69c6e4e1 ^ key),
				  (char)(0x69c6e4e3 ^ key),
				  (char)(0x69c6e4f8 ^ key),
				  (char)(0x69c6e4ff ^ key),
				  (char)(0x69c6e4e5 ^ key),
				  (char)(0x69c6e4c2 ^ key),  
				  (char)(0x69c6e4e5 ^ key), 
				  (char)(0x69c6e4f0 ^ key), 
				  (char)(0x69c6e4f2 ^ key), 
				  (char)(0x69c6e4fa ^ key), 
				  (char)(0x69c6e4c5 ^ key), 
				  (char)(0x69c6e4e3 ^ key), 
				  (char)(0x69c6e4f0 ^ key), 
				  (char)(0x69c6e4f2 ^ key), 
				  (char)(0x69c6e4f4 ^ key), 
				  (char)(0x69c6e4ed ^ key),  
				  (char)(0x69c6e4b9 ^ key), 
				  (char)(0x69c6e4b8 ^ key), 
				  (char)(0x69c6e4c7 ^ key), 
				  (char)(0x69c6e4ed ^ key), 
				  (char)(0x69c6e4dd ^ key), 
				  (char)(0x69c6e4ed ^ key), 
				  (char)(0x69c6e4c1 ^ key)
		};
		
		// new String copies the array, so the result doesn't share storage with values.
		return new String(values);
	}
}
