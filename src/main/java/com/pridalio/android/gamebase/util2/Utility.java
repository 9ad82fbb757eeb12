package com.pridalio.android.gamebase.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util3.PackageManagerKt;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reflection, package and resource helpers. Most failures are logged and turned into null, 0 or an
 * empty list instead of being thrown.
 */
public class Utility {
	
	public static final int ZERO_INT = 0;
	public static final int MIN_INT = Integer.MIN_VALUE;
	
	/**
	 * Gets a String Filed value that exists in the class.
	 * If the value isn't contained, returns false.
	 * 
	 * @param className the full class name that defines a targeting class.
	 * @param value a filed String value to compare.
	 * @return false if there is no same value, true otherwise.
	 */
	public static boolean containsStringField(String className, String value) {
		// Passes isStatic false, so the class is instantiated and must have an accessible no-arg
		// constructor.
		return containsStringFieldOf(className, value, false);
	}
	
	/**
	 * Returns the static String Filed of the class that has 'fieldName'.
	 * 
	 * @param className the full class name that defines a targeting class.
	 * @param fieldName the name of member field to compare.
	 * @return value that specific field indicates.
	 */
	public static String getStaticStringField(String className, String fieldName) {
		// With isStatic true no instance is created and field.get receives null, which works only
		// for static fields.
		return getStringField(className, fieldName, true);
	}
	
	/**
	 * Returns the String Filed of class that has 'fieldName'.
	 * 
	 * @param className the full class name that defines a targeting class.
	 * @param fieldName the name of member field to compare.
	 * @param isStatic a static member yes or no that is included in target class.
	 * @return value that specific field indicates.
	 */
	public static String getStringField(String className, String fieldName, Boolean isStatic) {
		Class<?> classObj;
		try {
			classObj = Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("Utility", "ClassNotFoundException : " + className + " : " + e.getMessage());
			
			return null;
		}
		
		Object obj = null;
		// isStatic is a Boolean, so passing null throws NullPointerException when it is unboxed.
		if (!isStatic) {
			try {
				obj = classObj.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
				
				return null;
			}
		}
		
		String fieldValue = null;
		try {
			// getField sees only public fields, inherited ones included. A non-String value makes
			// the cast fail, which is logged and leaves null.
			Field field = classObj.getField(fieldName);
			
			fieldValue = (String)field.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
		}
		
		return fieldValue;
	}

	/**
	 * Gets a String Filed value that exists in the class.
	 * If the value isn't contained, returns false.
	 * 
	 * @param className the full class name that defines a targeting class.
	 * @param value a filed String value to compare.
	 * @param isStatic a static member yes or no that is included in target class.
	 * @return false if there is no same value, true otherwise.
	 */
	public static boolean containsStringFieldOf(String className, String value, Boolean isStatic) {
		// members never holds null, so a null value always gives false.
		List<String> members = getStringFields(className, isStatic);
		
		return members.contains(value);
	}

	/**
	 * Returns the key hash of the application.
	 * 
	 * @param context the application context.
	 * @return the key hash on success, and null when fails.
	 */
    public static String getKeyHash(Context context) {
        String keyHash = null;
        
        try {
        	String packageName = context.getPackageName();

        	// Get package info
        	Logger.d("Utility", "PackageName: " + packageName);
        	PackageManager packageManager = context.getPackageManager();
        	// GET_SIGNATURES returns the package's signing certificates. With several, each hash
        	// is logged and only the last one is returned.
        	PackageInfo packageInfo = PackageManagerKt.getPackageInfoCompat(packageManager, packageName, PackageManager.GET_SIGNATURES);

        	// Get signatures from package info
        	Signature[] signatureList = packageInfo.signatures;

        	// Compute the key hash from package certificate
        	for (Signature signature : signatureList) {
        		// "SHA" names SHA-1, so each digest is 20 bytes: 28 Base64 characters plus the
        		// trailing newline that Base64.DEFAULT adds.
        		MessageDigest messageDigest = MessageDigest.getInstance("SHA");
        		messageDigest.update(signature.toByteArray());
        		keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);

        		Logger.d("Utility", "KeyHash: " + keyHash);
        	}

        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
        
        return keyHash;
    }

	/**
	 * Gets an resource Id that be registered to project resource or android system resource.
	 * @param context the application context.
	 * @param resourceName of the requested file.
	 * @param resourceType of the requested file. ex) menu, layout, string, array.
	 * @return resource ID number that is used in android. returns 0 if attaching to context is unavailable or does not exist.
	 */
	public static int getResourceId(Context context, String resourceName, String resourceType) {
		Resources resources = context.getResources();
		String packageName = context.getPackageName();

		// 0 is never a valid resource ID, so it signals "not found" here just as it does from
		// getIdentifier.
		if (resources == null || TextUtils.isEmpty(packageName)) {
			return 0;
		}

		// A null name is passed on as an empty string.
		String newResourceName = (resourceName == null)? "" : resourceName;
		int resourceId = resources.getIdentifier(newResourceName, resourceType, packageName);

		return resourceId;
	}

	/**
	 * Gets an resource name that be registered to project resource or android system resource.
	 * @param context the application context.
	 * @param resourceId of the requested file.
	 * @return resource name that is used in Java.
	 */
	public static String getResourceName(Context context, int resourceId) {
		Resources resources = context.getResources();
		String resourceName = null;

		if (resources == null) {
			return resourceName;
		}

		// An unknown ID throws NotFoundException, which is logged, and null is returned.
		try {
			resourceName = resources.getResourceEntryName(resourceId);
		} catch (Resources.NotFoundException e) {
			Logger.w("Utility", "Utility.getResourceName() Error : resourceId(" + resourceId + ") is not exist!");
		}

		return resourceName;
	}
	
	/**
	 * Returns a list of the String member variable values that are containing in calss.
	 * 
	 * @param className the full class name that defines a targeting class.
	 * @param isStatic a static member yes or no that is included in target class.
	 * @return list of member variables named as String. empty if there is no member variable in selected class.
	 */
	public static List<String> getStringFields(String className, Boolean isStatic) {
		Class<?> classObj;
		List<String> members = new ArrayList<String>();
		
		try {
			classObj = Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("Utility", "ClassNotFoundException : " + className + " : " + e.getMessage());
			return members;
		}
		
		Object obj = null;
		if (!isStatic) {
			try {
				obj = classObj.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
				return members;
			}
		}
		
		// getFields lists public static and instance fields, inherited ones included. Only fields
		// declared exactly as String are read, and null values are skipped.
		for(Field field : classObj.getFields()) {
			if(field.getType() == String.class) {
				String sField = null;
				try {
					Field _field = classObj.getField(field.getName());
					sField = (String)_field.get(obj);
					if(sField != null) {
						members.add(sField);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
				}
			}
		}
		return members;
	}
	
	/**
	 * No new-task flag is added, so callers need an Activity context. If no app handles the URL,
	 * startActivity throws ActivityNotFoundException.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Returns the 36 characters representation of a randomly generated Java UUID.
	 */
	public static String randomUuid() {
		// 32 hex digits plus four hyphens give the 36 characters.
		return UUID.randomUUID().toString();
	}
	
	public static boolean isNonZero(int f) {
		return (f != ZERO_INT);
	}
}
