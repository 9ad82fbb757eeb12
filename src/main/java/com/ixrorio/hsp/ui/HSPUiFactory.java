/*
 * Lets callers register, unregister and look up which view class handles a UI action, storing each
 * HSPUiUri in ViewListManager under the lower-cased action so that lookups ignore case. Parameters
 * given as a query string are parsed into a map first. Lookups return a new HSPUiUri built from
 * the stored one's values. isPreviligedView decides which built-in views may not be overwritten,
 * partly by locale.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.ui.view.ViewListManager;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

import java.util.HashMap;
import java.util.Map;

/**
 * UI를 담당하고 있는 view를 사용자가 등록하기 위한 Factory Class
 *
 */
public class HSPUiFactory {
	private final static String TAG = "HSPUiFactory";
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private HSPUiFactory(){}
	
	/**
	 * 
	 * 클래스를 등록한다.
	 * 
	 *
	 */
	public static HSPUiUri registerUiUri(String action, String className){
		return registerUiUri(action, className, new HashMap<String, String>());
	}
	
	/**
	 * 
	 * uri 와 클래스를 등록을 위한 함수
	 * 
	 *
	 */
	public static HSPUiUri registerUiUri(String action, String className, String uriParameters){
		Log.d(TAG, "registerUri(" + action + "=" + className + "[" + uriParameters + "])");
		// A null action or class name registers nothing and returns null.
		if( action == null || className == null ){
			return null;
		}
		
		Map<String, String> params;
		if( uriParameters != null ){
			UriData uriData = UriData.createUriData("SCHEME://" + action + "?" + uriParameters);
			params = uriData.getParameter();
		}else{
			params = new HashMap<String, String>();
		}
		
		return HSPUiFactory.registerUiUri(action, className, params);
	}
	
	/**
	 * 
	 * uri 와 클래스를 등록을 위한 함수
	 * 
	 *
	 */
	public static HSPUiUri registerUiUri(String action, String className, Map<String, String> parameters){
		if( action == null || className == null ){
			return null;
		}
		
		HSPUiUri uriData = new HSPUiUri( action, className, parameters );
		ViewListManager.addView(action.toLowerCase(), uriData);
		return uriData;
	}
	
	/**
	 * 
	 * uri 와 클래스를 등록해제를 위한 함수
	 * 
	 *
	 */
	public static void unregisterUiUri(String action){
		if( action == null ){
			return;
		}
		ViewListManager.removeView( action.toLowerCase() );
	}
	
	/**
	 * 
	 * 등록된 uri 정보의 복사본을 반환하는 함수
	 * 
	 *
	 */
	public static HSPUiUri getUiUri(String action){
		if( action == null ){
			return null;
		}
		
		HSPUiUri HSPUiUri = ViewListManager.getView(action.toLowerCase());
		if( HSPUiUri == null ){
			return null;
		}
		
		// A new HSPUiUri is returned, so callers receive a different object from the registered
		// entry.
		return new HSPUiUri(HSPUiUri.getAction(), HSPUiUri.getClassName(), HSPUiUri.getParameters());
	}
	
	//내부전용
	static boolean isPreviligedView( HSPUiUri view ){
		//내부제공 view 중에서 overwrite 불가능한 view인지 확인한다.
		Log.d(TAG, "isPreviligedView: " + view);
		
		// Auth views are privileged except auth.mapping and auth.mapping.email. Supports views are
		// privileged, except supports.cscenter, which is privileged only in a Japan locale.
		// gameplus is likewise privileged only in Japan, webview always is, and any other action
		// is not.
		if( view == null || view.getAction() == null ){
			return false;
		}
		
		String action = view.getAction();
		if( InternalHSPUiUri.isAuthView(view) ){
			if( action.equalsIgnoreCase("auth.mapping") || action.equalsIgnoreCase("auth.mapping.email") ){
				return false;
			}else{
				return true;
			}
		}else if( InternalHSPUiUri.isSupportsView(view) ){
			if( action.equalsIgnoreCase("supports.cscenter") ){
				if( HSPLocaleUtil.isJapan() ){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}else if( action.equalsIgnoreCase( "gameplus" ) ){
			if( HSPLocaleUtil.isJapan() ){
				return true;
			}else{
				return false;
			}
		}else if( action.equalsIgnoreCase( "webview" ) ){
			return true;
		}
		
		return false;
	}
}
