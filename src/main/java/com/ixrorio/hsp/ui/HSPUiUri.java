package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * One HSP view: its action (the name it is registered under in HSPUiFactory), the class of the
 * ContentViewContainer that shows it, and its parameters (the weburl of a web view, "_history",
 * "_gnbShow", the result handed back to the previous view...).
 */
public class HSPUiUri {

	/**
	 * Parameter keys that the UI reads.
	 */
	public static final class HSPUiUriParameterKey {
		/** Parameter key: send the close-view event even when the view is closed with others (boolean). */
		public static final String FORCE_CLOSEVIEW_EVENT = "forceCloseViewEvent";

		private HSPUiUriParameterKey() {
		}
	}

	private final String mAction;
	private final String mClassName;
	/** Keyed in lower case, as UriData keys the parameters of an HSPUI:// command: "_gnbShow" is "_gnbshow". */
	private final Map<String, String> mParameters = new HashMap<String, String>();

	public HSPUiUri(String action, String className, Map<String, String> parameters) {
		mAction = action;
		mClassName = className;
		// mParameters is already built here because field initializers run before this body. A
		// null map leaves no parameters.
		setParameter(parameters);
	}

	public String getAction() {
		return mAction;
	}

	public String getClassName() {
		return mClassName;
	}

	/**
	 * A copy of the parameters.
	 */
	public Map<String, String> getParameters() {
		// A copy, so changes by the caller never reach this view's parameters.
		return new HashMap<String, String>(mParameters);
	}

	/** The parameter's value, the key's case ignored; null when it is not set. */
	public String getParameter(String key) {
		return key == null ? null : mParameters.get(key.toLowerCase());
	}

	public boolean containsParameter(String key) {
		return key != null && mParameters.containsKey(key.toLowerCase());
	}

	public void setParameter(String key, String value) {
		// A null key is dropped, but a null value is stored. Then containsParameter is true while
		// getParameter gives null.
		if (key != null) {
			mParameters.put(key.toLowerCase(), value);
		}
	}

	public void setParameter(Map<String, String> parameters) {
		if (parameters != null) {
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				// Keys that differ only in case collapse into one, and the last one iterated wins.
				// With a HashMap, that order is unspecified.
				setParameter(parameter.getKey(), parameter.getValue());
			}
		}
	}

	@Override
	public String toString() {
		return "HSPUiUri(" + mAction + "=" + mClassName + mParameters + ")";
	}
}
