package com.ixrorio.hsp.auth;

/**
 * @class OAuthInfo
 * @brief OAuth 정보클래스
 * 
 */
public final class OAuthInfo {

	private final String mOAuthUserId;// OAuth제공자로부터 조달 된 사용자ID
	private final String mOAuthProvider;// OAuth제공자 명
	
	/**
	 * Both values are stored as given, null included. With no setters, an instance never changes.
	 */
	public OAuthInfo(String pUserId, String pProvider) {
		mOAuthUserId = pUserId;
		mOAuthProvider = pProvider;
	}

	public String getUserId() {
		return mOAuthUserId;
	}
	
	public String getProvider() {
		return mOAuthProvider;
	}
	
	@Override
	public String toString() {
		return "OAuthInfo [oAuthUserId=" + mOAuthUserId + ", oAuthProvider=" + mOAuthProvider + "]";
	}
}
