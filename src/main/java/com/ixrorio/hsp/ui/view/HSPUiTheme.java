/*
 * Loads key/value pairs from the asset HSPUITheme.xml into a static map and answers lookups from
 * it, and maps scale type names to ImageView.ScaleType. Each construction parses the asset again
 * with ResourceUtil's context and puts every item's key and value into the map shared by all
 * instances, so later entries with the same key overwrite earlier ones and nothing is removed. A
 * missing asset or a parse error is logged and keeps whatever was loaded so far.
 */
package com.ixrorio.hsp.ui.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * HSPUiTheme.xml 파일에 정의된 UI 항목값들을 관리한다.
 *
 */
public final class HSPUiTheme {
	
	private static final String TAG = "HSPUiTheme";

	/**
	 * Static and shared by every instance; filled only by loadUiTheme, so lookups before any
	 * HSPUiTheme is constructed return null.
	 */
	private static final Map<String, String> sUiThemeItemMap = new HashMap<String, String>();
	
	public HSPUiTheme() {
		loadUiTheme(ResourceUtil.getContext());
	}
	
	/**
	 * Returns null for an unknown key or for an item that had no value attribute.
	 */
	public String getUiThemeItem(String key) {
		return sUiThemeItemMap.get(key);
	}
	
	private void loadUiTheme(Context context) {
		InputStream is = null;
		try {
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			is = context.getAssets().open("HSPUITheme.xml", AssetManager.ACCESS_BUFFER);
			
			// The whole asset is read into memory and decoded with the platform default charset
			// before parsing.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
	
			String uiXmlStr = new String(buffer);
			
			xmlPullParser.setInput(new StringReader(uiXmlStr));
			
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only start tags named item, in any letter case, are used, wherever they are
					// nested; attributes are read without a namespace, and a missing one is stored
					// as null.
					if (xmlPullParser.getName().equalsIgnoreCase("item")) {
						String key = xmlPullParser.getAttributeValue(null, "key");
						String value = xmlPullParser.getAttributeValue(null, "value");
						sUiThemeItemMap.put(key, value);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		}
		catch (FileNotFoundException e) {
			// A missing asset leaves the map unchanged, so lookups simply return null.
			Log.d(TAG, "HSPUITheme.xml file is not found.");
		}
		catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
	}

	/**
	 * UITheme 의 scaleType (ImageView.ScaleType 값)을 파싱해서 리턴한다. 
	 * @param scaleType "fitXY", "center", ... 과 같은 값
	 * @return 해당하는 ScaleType, 일치하는 값이 없으면 null
	 */
	public static final ImageView.ScaleType getScaleType(String scaleType) {

		// Matching ignores case, so "FITXY" gives FIT_XY; null or any unlisted name falls through
		// to null.
		if ("center".equalsIgnoreCase(scaleType)) {
			return ScaleType.CENTER;
		} else if ("centerCrop".equalsIgnoreCase(scaleType)) {
			return ScaleType.CENTER_CROP;
		} else if ("centerInside".equalsIgnoreCase(scaleType)) {
			return ScaleType.CENTER_INSIDE;
		} else if ("fitCenter".equalsIgnoreCase(scaleType)) {
			return ScaleType.FIT_CENTER;
		} else if ("fitEnd".equalsIgnoreCase(scaleType)) {
			return ScaleType.FIT_END;
		} else if ("fitStart".equalsIgnoreCase(scaleType)) {
			return ScaleType.FIT_START;
		} else if ("fitXY".equalsIgnoreCase(scaleType)) {
			return ScaleType.FIT_XY;
		} else if ("matrix".equalsIgnoreCase(scaleType)) {
			return ScaleType.MATRIX;
		}

		return null;
	}
	
}
