/*
 * Parses a URL string into its scheme, authority and query parameters, which are exposed through
 * createUriData and the getters. The constructor first tries standard URL-decoding of the query.
 * If that throws IllegalArgumentException, it splits the raw text after the first '?' by hand.
 * Parameter names are lowercased when stored and when looked up, so lookups ignore case.
 */
package com.ixrorio.hsp.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * URI Data Parsing
 */
public final class UriData {
	private final static String TAG = "UriData";
	
	private URI mUri;
	private final Map<String,String> mParameter;
	
	
	private UriData(String url) throws URISyntaxException {
		mParameter = new HashMap<String,String>();
		
		Log.v(TAG, "URI String = " + url);
		mUri = new URI(url);
		Log.v(TAG, "URI scheme: " + mUri.getScheme() );
		Log.v(TAG, "URI action: " + mUri.getAuthority());
		
		try {
			// Decodes names and values as UTF-8. A repeated name keeps its last value, e.g.
			// "a=1&A=2" gives a=2.
			List<NameValuePair> values = URLEncodedUtils.parse(mUri, "UTF-8");
			Log.v(TAG, "URI param: " + values);
			
			for(NameValuePair nvp : values) {
				mParameter.put(nvp.getName().toLowerCase(), nvp.getValue());
			}
		} catch(IllegalArgumentException e) {	// URI String is not URL encoded
			Log.w(TAG, "URI String is not url encoded");
			
			// Fallback: the text after '?' is split on '&' and each piece on its first '=', with
			// values stored undecoded; e.g. "a=1&B=2" yields a=1 and b=2.
			int pparam = url.indexOf("?");
			if ( pparam == -1) {	// no param
				// Do nothing
			} else {
				String param = url.substring(pparam+1, url.length());
				int start = 0;
				int next;
				do {
					next = param.indexOf("&", start);
					if ( next == -1 ) {
						String svalue = param.substring(start, param.length());	// last parameter
						setParameter(svalue);
					} else {
						String svalue = param.substring(start, next);	// current
						start = next + 1;
						setParameter(svalue);
					}
				} while ( next != -1 );
			}
		}
	}
	/**
	 * Returns null for a null URL or whenever construction throws, including a fallback piece that
	 * has no '=' and so makes substring throw.
	 */
	public static UriData createUriData(String url) {
		if ( url == null ) {
			return null;
		}
		
		try {
			return new UriData(url);
		} catch(Exception e) {
			Log.d(TAG, e.toString(), e);
			return null;
		}
	}
	
	private void setParameter(String str) {
		int peq = str.indexOf("=");
		String key = str.substring(0, peq);
		String value = str.substring(peq+1, str.length());
		Log.v(TAG, "URI param: " + key + "=" + value);
		
		mParameter.put(key.toLowerCase(), value);
	}
	
	public String getScheme() {
		return mUri.getScheme().toUpperCase();
	}
	
	public String getAction() {
		return mUri.getAuthority();
	}
	
	public String getParameter(String key) {
		if ( key == null ) {
			return null;
		}
		
		return mParameter.get(key.toLowerCase());
	}
	
	/**
	 * Returns the backing map itself, so changes the caller makes show up in later
	 * getParameter(key) calls.
	 */
	public Map<String,String> getParameter() {
		return mParameter;
	}
	
	@Override
	public String toString() {
		return mUri + "?" + mParameter;
	}
}
