/*
 * Resolves the SDK version once at startup and keeps it in static fields for the getters below.
 * initialize looks up an XML resource named hspsdk_version in the app package. It records each
 * module tag's name and version attribute into an ordered map, and takes the HSPSDK entry as the
 * SDK version. If that entry or the resource is missing, the built-in constant is used instead.
 * The platform version is the SDK version cut to its first two dot-separated parts, and the
 * getters return null until initialize has run.
 */
package com.ixrorio.hsp.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HSPVersion {
	private static final String TAG = "HSPVersion";

	private static final String HSP_SDK_VERSION = "2.86.0";

	private static String sHSPVersion = null;

	private static String sHSPPlatformVersion = null;

	/**
	 * Insertion-ordered so getVersions lists modules in XML order; getVersions hands out this map
	 * itself.
	 */
	private static Map<String, String> sVersionMap = new LinkedHashMap<String, String>();;

	public static void initialize(Context context) {
		if (loadVersion(context) == false) {
			sHSPVersion = HSP_SDK_VERSION;
			sHSPPlatformVersion = getPlatformVersion(HSP_SDK_VERSION);
		}

		Log.d(TAG, "HSP Version: " + sHSPVersion);
		Log.d(TAG, "HSP Platform Version: " + sHSPPlatformVersion);
	}

	public static String getHSPVersion() {
		return sHSPVersion;
	}

	public static String getHSPPlatformVersion() {
		return sHSPPlatformVersion;
	}
	
	public static Map<String, String> getVersions() {
		return sVersionMap;
	}
	
	/* package */static String getVersion(String name) {
		return sVersionMap.get(name);
	}

	private static boolean loadVersion(Context context) {
		boolean success = false;

		Resources res = context.getResources();
		// getIdentifier returns 0 when no such resource exists, which skips parsing and leaves
		// success false.
		int xmlId = res.getIdentifier("hspsdk_version", "xml", context.getPackageName());
		if (xmlId != 0) {
			XmlResourceParser xml = res.getXml(xmlId);
			try {
				for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
					if (eventType == XmlPullParser.START_TAG && xml.getName().equalsIgnoreCase("module")) {
						String name = xml.getAttributeValue(null, "name");
						String version = xml.getAttributeValue(null, "version");

						sVersionMap.put(name, version);
						Log.d(TAG, "Version name=" + name + ", version=" + version);

						// Matching is case-insensitive; if several HSPSDK modules appear, the last
						// one parsed sets the version.
						if ("HSPSDK".equalsIgnoreCase(name)) {
							sHSPVersion = version;
							sHSPPlatformVersion = getPlatformVersion(version);

							success = true;
						}
					}
				}
			} catch (XmlPullParserException e) {
				Log.e(TAG, e.toString(), e);
			} catch (IOException e) {
				Log.e(TAG, e.toString(), e);
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				if (xml != null)
					xml.close();
			}
		}

		return success;
	}

	// Keeps only the first two dot-separated parts, e.g. "1.2.3" -> "1.2"
	private static String getPlatformVersion(String version) {
		int index = version.indexOf('.');
		// With no dot at all, e.g. "3", the whole string is returned unchanged.
		if (index == -1)
			return version;

		index = version.indexOf('.', index + 1);
		if (index == -1)
			return version;

		return version.substring(0, index);
	}
}
