/*
 * Immutable holder of the OAuth values a game obtained itself: the constructor stores each
 * argument and each getter returns it unchanged.
 */
package com.ixrorio.hsp;

/**
 * OAuth data that a game got from an IdP itself, handed to HSP (OAuthData.convertOAuthData).
 */
public class HSPOAuthData {
	/**
	 * All thirteen fields are final and set only by the constructor, so an instance never changes
	 * after construction.
	 */
	private final int mVersion;
	private final String mVerifier;
	private final String mConsumerKey;
	private final String mConsumerSecret;
	private final String mNonce;
	private final String mSignatureMethod;
	private final String mSignature;
	private final String mAccessToken;
	private final String mAccessTokenSecret;
	private final String mTimestamp;
	private final String mRefreshToken;
	private final long mTokenExpireTime;
	private final String mExtra;

	// CHECKSTYLE:OFF ParameterNumber
	public HSPOAuthData(int version, String verifier, String consumerKey, String consumerSecret,
			String nonce, String signatureMethod, String signature, String accessToken,
			String accessTokenSecret, String timestamp, String refreshToken, long tokenExpireTime, String extra) {
		// No argument is checked: nulls, empty strings and any expiry value are stored as given,
		// and since eleven of the thirteen parameters are Strings, callers must keep their order,
		// as the compiler cannot catch a swap.
		mVersion = version;
		mVerifier = verifier;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mNonce = nonce;
		mSignatureMethod = signatureMethod;
		mSignature = signature;
		mAccessToken = accessToken;
		mAccessTokenSecret = accessTokenSecret;
		mTimestamp = timestamp;
		mRefreshToken = refreshToken;
		mTokenExpireTime = tokenExpireTime;
		mExtra = extra;
	}
	// CHECKSTYLE:ON

	public int getVersion() { return mVersion; }
	/**
	 * The getters hand out the stored references; Strings being immutable, callers cannot alter
	 * the instance through them.
	 */
	public String getVerifier() { return mVerifier; }
	public String getConsumerKey() { return mConsumerKey; }
	public String getConsumerSecret() { return mConsumerSecret; }
	public String getNonce() { return mNonce; }
	public String getSignatureMethod() { return mSignatureMethod; }
	public String getSignature() { return mSignature; }
	public String getAccessToken() { return mAccessToken; }
	public String getAccessTokenSecret() { return mAccessTokenSecret; }
	public String getTimestamp() { return mTimestamp; }
	public String getRefreshToken() { return mRefreshToken; }
	public long getTokenExpireTime() { return mTokenExpireTime; }
	public String getExtra() { return mExtra; }
}
