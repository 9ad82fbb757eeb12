/*
 * Loads key/value pairs from XML `item` tags in an app asset and uses them to style views. The
 * constructor parses the file into a static map that every instance shares. Each later load adds
 * to that map, and a repeated key takes the value from the last file read. Each apply method looks
 * up one key, converts the string to a drawable or a color, and applies it to every view passed
 * in.
 */
package com.ixrorio.hsp.payment.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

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
 * Payment의 Custom UI의 값을 얻는 클래스
 * xml 파일을 파싱해서 데이터를 가지고 있는다.
 *
 */
public final class PaymentCustomUiTheme {

    private static final String TAG = "PaymentCustomUiTheme";

    /**
     * Shared by all instances and never cleared. An `item` without a `key` or `value` attribute
     * stores a null key or null value, which HashMap accepts.
     */
    private static final Map<String, String> sUiThemeItemMap = new HashMap<String, String>();

    /**
     * 생성자
     * @param context 
     * @param filePath
     */
    public PaymentCustomUiTheme(Context context, String filePath) {
        // Parse errors are logged and not thrown, so a new instance may add nothing to the map.
        loadUiTheme(context, filePath);
    }
    
	/**
	 * UI 테마 item 값 리턴
	 * xml 파일의 key 값
	 * 
	 * @param key id 값
	 * @return item의 value 값
	 */
	public String getUiThemeItem(String key) {
		// Returns null for an unknown key, or when no load has stored that key.
		return sUiThemeItemMap.get(key);
	}

    /**
     * UI를 load한다.
     *
     * @param context 
     * @param filePath 
     */
    private void loadUiTheme(Context context, String filePath) {
        InputStream is = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            is = context.getAssets().open(filePath, AssetManager.ACCESS_BUFFER);

            // xml 내용을 파서로 읽어들인다.
            byte[] buffer = new byte[is.available()];
            // The buffer is sized by `available()` and filled by this single read, then decoded
            // with the platform default charset.
            is.read(buffer);
            String str = new String(buffer);

            parser.setInput(new StringReader(str));

            int eventType = parser.getEventType();
            String strNode;
            // Only START_TAG events are acted on. Children of other tags are still visited, so an
            // `item` nested anywhere in the document is stored.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    strNode = parser.getName();
                    Log.d(TAG, "strNode:"+strNode);

                    // Tag names match without regard to case, so `<ITEM>` is stored as well.
                    if (strNode.equalsIgnoreCase("item")) {
                        String key = parser.getAttributeValue(null, "key");
                        String value = parser.getAttributeValue(null, "value");
                        sUiThemeItemMap.put(key, value);
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException fe) {
            // A missing asset is logged at debug level only, and the map keeps whatever it held
            // before.
            Log.d(TAG, filePath +" file is not found.");
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }            
        }
    }
    
    /**
     * scaleType에 해당하는 ScaleType 리턴
     *
     * @param type 칸텀의 ScaleType과 동일한 String 형태({@link ScaleType})
     * @return
     */
    public static final ScaleType getScaleType(String type) {
        // Names match without regard to case, so "FITXY" gives FIT_XY. A null or unrecognised
        // string gives null.
        if ("center".equalsIgnoreCase(type)) {
            return ScaleType.CENTER;
        } else if ("centerCrop".equalsIgnoreCase(type)) {
            return ScaleType.CENTER_CROP;
        } else if ("centerInside".equalsIgnoreCase(type)) {
            return ScaleType.CENTER_INSIDE;
        } else if ("fitCenter".equalsIgnoreCase(type)) {
            return ScaleType.FIT_CENTER;
        } else if ("fitEnd".equalsIgnoreCase(type)) {
            return ScaleType.FIT_END;
        } else if ("fitStart".equalsIgnoreCase(type)) {
            return ScaleType.FIT_START;
        } else if ("fitXY".equalsIgnoreCase(type)) {
            return ScaleType.FIT_XY;
        } else if ("matrix".equalsIgnoreCase(type)) {
            return ScaleType.MATRIX;
        } 
        return null;
    }

    /**
     * 배경 이미지 설정
     * 
     * @param _key Theme에서 사용할 키값
     * @param _views 테마가 적용될 views
     */
    public void setBackgroundImage(String _key, View... _views) {
        for (View v : _views) {
            // When the key is absent, or no drawable is found for its value, the view's background
            // is left unchanged.
            String themeValue = getUiThemeItem(_key);
            if (themeValue != null) {
                Drawable d = ResourceUtil.getDrawable(themeValue);
                if (d != null) {
                    v.setBackgroundDrawable(d);
                }
            }
        }
    }

    /**
     * 뷰들에 배경색 설정
     * 
     * @param _key Theme에서 사용할 키값
     * @param _views 테마가 적용될 views
     */
    public void setBackgroundColor(String _key, View... _views) {
        for (View v : _views) {
            String themeValue = getUiThemeItem(_key);
            if (themeValue  != null) {
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on other input. Nothing catches that here, so any views
                // after it in the array are left unstyled.
                v.setBackgroundColor(Color.parseColor(themeValue));
            }
        }
    }

    /**
     * 뷰들에 글자 색상 설정
     * 
     * @param _key Theme에서 사용할 키값
     * @param _views 테마가 적용될 views
     */
    public void setTextColor(String _key, TextView... _views) {
        for (TextView v : _views) {
            String themeValue = getUiThemeItem(_key);
            if (themeValue  != null) {
                v.setTextColor(Color.parseColor(themeValue));
            }
        }
    }
    
    public void setShadowTextColor(String _key, float _dx, TextView... _views) {
        for (TextView v : _views) {
            String themeValue = getUiThemeItem(_key);
            if (themeValue  != null) {
                // The blur radius and dy are fixed at 1. Only dx comes from the caller, and the
                // shadow color comes from the theme value.
                v.setShadowLayer( 1.0f, _dx, 1.0f, Color.parseColor(themeValue));
            }
        }
    }

}
