/*
 * Tears down a view hierarchy depth-first. Each view loses its background, and a group detaches
 * all its children before each child is processed in turn. An ImageView also drops its image, and
 * a WebView stops loading, clears its caches and state, and is destroyed.
 */
package com.ixrorio.hsp.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewRecycle Util
 */
public final class ViewRecycleUtil {

	private ViewRecycleUtil() {
		
	}
	
	/**
	 * Recursive View Recycle
	 * 
	 * @param v
	 *            View
	 */
	public static void recursiveRecycle(View v) {
		if ( v==null ) return;

		// background
		Drawable background = v.getBackground();
		recycleDrawable(background);
		v.setBackgroundDrawable(null);
		
		// Children are copied out first because removeAllViews empties the group before the
		// recursion visits them.
		List<View> vlist = new ArrayList<View>();
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			
			// child
			int count = vg.getChildCount();			
			for(int i=0; i<count; ++i) {
				vlist.add(vg.getChildAt(i));
			}
			vg.removeAllViews();
			
			// child view
			for(View vchild : vlist) {
				recursiveRecycle(vchild);
			}
			vlist.clear();
		}
		
		// Imageview
		if (v instanceof ImageView) {
			ImageView iv = ((ImageView)v);
			Drawable drawable = iv.getDrawable();
			recycleDrawable(drawable);
			
			iv.setImageDrawable(null);
		}
		
		if ( v instanceof WebView) {
			WebView webView = (WebView) v;
			webView.stopLoading();
			webView.clearFormData();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearAnimation();
			webView.clearMatches();
			webView.clearSslPreferences();
			webView.clearView();

			// destroy runs after the clear calls, since a destroyed WebView is not to be used
			// again.
			webView.freeMemory();
			webView.destroy();
		}
		
		// current view 
		v.destroyDrawingCache();
	}
	
	private static void recycleDrawable(Drawable drawable) {
		
		if ( drawable instanceof BitmapDrawable ) {
			// Bitmaps are not recycled here
		}
	}
}
