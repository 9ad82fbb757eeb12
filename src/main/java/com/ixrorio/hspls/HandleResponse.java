package com.ixrorio.hspls;

/**
 * What a silos connector call answers: the server's status code, its message and the data that
 * the call hands on (a member number, a login type...).
 */
public class HandleResponse {
	private int mResultCode;
	private String mResultString;
	/**
	 * Its type depends on the call, so readers cast it to what that call stored.
	 */
	private Object mResultData;

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int resultCode) {
		mResultCode = resultCode;
	}

	public String getResultString() {
		return mResultString;
	}

	public void setResultString(String resultString) {
		mResultString = resultString;
	}

	public Object getResultData() {
		return mResultData;
	}

	public void setResultData(Object resultData) {
		mResultData = resultData;
	}

	@Override
	public String toString() {
		return "HandleResponse(" + mResultCode + ", " + mResultString + ", " + mResultData + ")";
	}
}
