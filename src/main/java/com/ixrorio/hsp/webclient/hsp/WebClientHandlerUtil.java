/*
 * Builds the javascript: URLs that handlers send back to a page, taking the callback function name
 * from the request URI's query. Each handler makes one per request and quotes its values with
 * getJavaScriptParameter. It passes the joined text to getJavascriptResult, which picks the
 * callback by scheme and error code and rejects bad function names.
 */
package com.ixrorio.hsp.webclient.hsp;

import android.net.Uri;

import com.ixrorio.hsp.util.Log;

final class WebClientHandlerUtil {
	private static final String TAG = "HSPWebClient";
	
	private static final String JAVASCRIPT = "javascript:";
	private static final String CALLBACK_FUNCTION_NAME = "callback";
	private static final String ERROR_CALLBACK_FUNCTION_NAME = "errorcallback";
	private static final String HSPLSP_FUNCTION_NAME = "Function";
	private static final String SCHEME_HSPLSP = "hsplsp";
	private static final String SCHEME_HSP = "hsp";
	
	private Uri mUri;

	WebClientHandlerUtil(Uri uri) {
		mUri = uri;
	}

	boolean isHSPLSP() {
        return SCHEME_HSPLSP.equalsIgnoreCase(mUri.getScheme());
	}

	static String getJavaScriptParameter(String... params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("'").append(escapeJavaScriptString(params[i])).append("'");
		}
		return sb.toString();
	}

	private static String escapeJavaScriptString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) && c < 0x80 || c == ' ' || c == '-' || c == '_' || c == '.' || c == ',' || c == ':' || c == '/' || c == '@' || c == '+' || c == '=') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static boolean isFunctionName(String name) {
		// Accepts dotted names made of ASCII letters, digits, $ and _, such as app.onResult. It
		// rejects empty names, leading or trailing dots, doubled dots and characters such as (.
		if (name.length() == 0 || name.startsWith(".") || name.endsWith(".") || name.contains("..")) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c != '.' && c != '$' && c != '_' && !(c < 0x80 && Character.isLetterOrDigit(c))) {
				return false;
			}
		}
		return true;
	}

	static String getJavascriptParameter(boolean[] result) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int i = 0; i < result.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(result[i]);
		}
		sb.append("]");
		return sb.toString();
	}

    String getJavascriptResult(int errCode) {
        return getJavascriptResult(errCode, null);
    }

	String getJavascriptResult(int errCode, String resultStr) {
		String cb = null;
		// hsplsp uses callback for success and errorcallback for errors, each falling back to
		// Function. hsp always uses callback, and any other scheme gets no callback and a null
		// result.
		if (SCHEME_HSPLSP.equalsIgnoreCase(mUri.getScheme())) {
			if (errCode == 0) {
                cb = mUri.getQueryParameter(CALLBACK_FUNCTION_NAME);
                if (cb == null) {
                    cb = mUri.getQueryParameter(HSPLSP_FUNCTION_NAME);
                }
			} else {
                cb = mUri.getQueryParameter(ERROR_CALLBACK_FUNCTION_NAME);
                if (cb == null) {
                    cb = mUri.getQueryParameter(HSPLSP_FUNCTION_NAME);
                }
			}
		} else if (SCHEME_HSP.equalsIgnoreCase(mUri.getScheme())) {
            cb = mUri.getQueryParameter(CALLBACK_FUNCTION_NAME);
		}
		
        if(cb == null){
			return null;
        }
        if (!isFunctionName(cb)) {
			Log.d(TAG, "Invalid callback function name");
			return null;
        }
		
		StringBuilder sb = new StringBuilder();
		sb.append(JAVASCRIPT).append(cb).append("(");

		// Only hsp scripts begin with the error code. hsp gives javascript:cb(0, 'x') and hsplsp
		// gives javascript:cb('x'); a null resultStr is written there as null.
		if (SCHEME_HSP.equalsIgnoreCase(mUri.getScheme())) {
			sb.append(errCode);
			if (resultStr != null) {
				sb.append(", ").append(resultStr);
			}
		} else {
			sb.append(resultStr);
		}

		sb.append(")");
		
		Log.d(TAG, "Javascript Result = " + sb.toString());
		
		return sb.toString();
	}
}
