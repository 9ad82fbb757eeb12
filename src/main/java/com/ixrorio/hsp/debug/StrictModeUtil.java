/*
 * Turns on StrictMode's default policies when the platform provides them, finding the class and
 * method by reflection.
 */
package com.ixrorio.hsp.debug;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class StrictModeUtil {

	private static final String LOG = "StrictModeUtil";
	
	// Calls StrictMode.enableDefaults() through reflection so platforms without StrictMode are tolerated
	static void enableStrictMode() {
		Class<?> mClass = null;
		try {
			mClass = Class.forName("android.os.StrictMode");
		} catch (ClassNotFoundException e) {
			Log.i(LOG, e.getMessage());	
		}
		
		Method mFunction = null;
		// Each step runs only if the previous lookup succeeded, and the caught failures are logged
		// at info level rather than rethrown.
		if (mClass != null) {
			try {
				mFunction = mClass.getMethod("enableDefaults", (Class[]) null);
			} catch (NoSuchMethodException e) {
				Log.i(LOG, e.getMessage());
			}
		}
		
		if (mFunction != null) {
			
			try {
				// The receiver is null because enableDefaults is static, and no arguments are
				// passed.
				mFunction.invoke(null, (Object[]) null);
			} catch (IllegalArgumentException e) {
				Log.i(LOG, e.getMessage());
			} catch (IllegalAccessException e) {
				Log.i(LOG, e.getMessage());
			} catch (InvocationTargetException e) {
				Log.i(LOG, e.getMessage());
			}
		}
	}
}
