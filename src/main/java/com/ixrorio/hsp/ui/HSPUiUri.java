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
	private final Map<String, String> mParameters = new HashMap<String, String>();

	public HSPUiUri(String action, String className, Map<String, String> parameters) {
		mAction = action;
		mClassName = className;
		if (parameters != null) {
			mParameters.putAll(parameters);
		}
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
		return new HashMap<String, String>(mParameters);
	}

	public String getParameter(String key) {
		return mParameters.get(key);
	}

	public boolean containsParameter(String key) {
		return mParameters.containsKey(key);
	}

	public void setParameter(String key, String value) {
		mParameters.put(key, value);
	}

	public void setParameter(Map<String, String> parameters) {
		if (parameters != null) {
			mParameters.putAll(parameters);
		}
	}

	@Override
	public String toString() {
		return "HSPUiUri(" + mAction + "=" + mClassName + mParameters + ")";
	}
}
