package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.HSPOAuthData;

/**
 * 인증 로그인을 통해 받은 OAuth 데이터를 전달하기 위한 DTO. <br>
 * 
 */
public class OAuthData {
	/** OAuth 버전 */
	public final int oauthVersion;
	/** OAuth Verifier */
	public final String oauthVerifier;
	/** OAuth ConsumerKey */
	public final String oauthConsumerKey;
	/** OAuth ConsumerKeySecert */
	public final String oauthConsumerKeySecret;
	/** OAuth Nonce */
	public final String oauthNonce;
	/** OAuth SignatureMethod */
	public final String oauthSignatureMethod;
	/** OAuth Signature */
	public final String oauthSignature;
	/** OAuth Token */
	public final String oauthToken;
	/** OAuth TokenSecret */
	public final String oauthTokenSecret;
	/** OAuth Timestamp */
	public final String oauthTimestamp;
	/** OAuth RefreshToken */
	public final String oauthRefreshToken;
	/** OAuth token expire time */
	public final long oauthTokenExpireTime;
	/** OAuth Extra */
	public final String extra;
	
	/**
	 * 글로벌 OAuth - 모바일 2.0 데이터 생성
	 *
	 * @param consumerKey
	 * @param consumerKeySecret
	 * @param accessToken
	 * @param accessTokenSecret
	 * @param tokenExpireTime
	 * @param extra
	 * 
	 * @return OAuthData 글로벌 OAuth - 모바일 2.0 데이터
	 */
	public static OAuthData createGlobalGameGSquareOAuthData(String consumerKey, String consumerKeySecret,
															String accessToken, String accessTokenSecret,
															long tokenExpireTime, String extra) {
		// Version is fixed at 2. Unused OAuth 1.0 slots (verifier, nonce, signature, timestamp)
		// and the refresh token are empty strings.
		return new OAuthData(2,
				"", consumerKey, consumerKeySecret, "", "", "",
				accessToken, accessTokenSecret, "", "", tokenExpireTime, extra);
	}
	
	 /**
	  * 행겜 일본 전용
	  * @param accessToken
	  * @param extra
	  * @return OAuthData OAuth 데이터.
	  */
	public static OAuthData createIxrorioExOAuthData(String accessToken, String extra) {
		// Only the token and extra are set. Expire time is 0 because none is supplied.
		return new OAuthData(2,
				"", "", "", "", "", "",
				accessToken, "", "", "", 0, extra);
	}
	
	/**
	 * OAuth 1.0 데이터 생성.
	 * 
	 * @param verifier
	 * @param consumerKey
	 * @param consumerKeySecret
	 * @param nonce
	 * @param signatureMethod
	 * @param signature
	 * @param accessToken
	 * @param accessTokenSecret
	 * @param timestamp
	 * 
	 * @return OAuthData OAuth 데이터.
	 */
	public static OAuthData createOAuth1Data(String verifier, String consumerKey,
			String consumerKeySecret, String nonce, String signatureMethod,
			String signature, String accessToken, String accessTokenSecret,
			String timestamp) {
		// Version 1 carries no refresh token, so it is "" and expire time is 0.
		return new OAuthData(1, verifier,
				consumerKey, consumerKeySecret, nonce, signatureMethod,
				signature, accessToken, accessTokenSecret, timestamp,
				"", 0, "");
	}

	/**
	 * OAuth 2.0 데이터 생성.
	 * 
	 * @param accessToken
	 * 
	 * @return OAuthData OAuth 데이터.
	 */
	// CHECKSTYLE:OFF ParameterNumber
	public static OAuthData createOAuth2Data(String accessToken) {
		return new OAuthData(2,
				"", "", "", "","","", accessToken,"","","", 0, "");
	}
	// CHECKSTYLE:ON ParameterNumber

	/**
	 * OAuth 2.0 데이터 생성.
	 * 
	 * @param accessToken
	 * @param refreshToken
	 * @param tokenExpireTime
	 * @return OAuthData OAuth 데이터.
	 */
	// CHECKSTYLE:OFF ParameterNumber
	public static OAuthData createOAuth2Data(String accessToken, String refreshToken, long tokenExpireTime) {
		return new OAuthData(2,
				"", "", "", "","","", accessToken,"", "", refreshToken, tokenExpireTime, "");
	}
	// CHECKSTYLE:ON ParameterNumber
	/**
	 * Ixrorio OAuth 2.0 for Japan 데이터 생성.
	 * 
	 * @param consumerKey
	 * @param consumerKeySecret
	 * @param accessToken
	 * 
	 * @return OAuthData OAuth 데이터.
	 */
	public static OAuthData createIxrorioJPOAuth2Data(String consumerKey, String consumerKeySecret, String accessToken) {
		// extra is null here, while the other factories pass "". Readers of extra must handle
		// null.
		return new OAuthData(2,
				"", consumerKey, consumerKeySecret, "", "", "",
				accessToken, "", "", "", 0, null);
	}
	
	
	/**
	 * {@link HSPOAuthData} 를 {@link OAuthData} 형식으로 변환한다.
	 * 
	 * @param authData
	 * 
	 * @return OAuthData OAuth 데이터.
	 */
	public static OAuthData convertOAuthData(HSPOAuthData authData) {
		// The version is copied from authData rather than fixed. A null authData throws
		// NullPointerException.
		return new OAuthData(
								authData.getVersion(), 
								authData.getVerifier(), 
								authData.getConsumerKey(), 
								authData.getConsumerSecret(),
								authData.getNonce(), 
								authData.getSignatureMethod(), 
								authData.getSignature(), 
								authData.getAccessToken(), 
								authData.getAccessTokenSecret(),
								authData.getTimestamp(), 
								authData.getRefreshToken(), 
								authData.getTokenExpireTime(), 
								authData.getExtra()
							);
	}
	

	// CHECKSTYLE:OFF ParameterNumber
	private OAuthData(int oauthVersion, String oauthVerifier,
			String oauthConsumerKey, String oauthConsumerKeySecret,
			String oauthNonce, String SignatureMethod, String oauthSignature,
			String oauthToken, String oauthTokenSecret,
			String oauthTimestamp, String oauthRefreshToken, long oauthTokenExpireTime, String extra) {
		super();
		this.oauthVersion = oauthVersion;
		this.oauthVerifier = oauthVerifier;
		this.oauthConsumerKey = oauthConsumerKey;
		this.oauthConsumerKeySecret = oauthConsumerKeySecret;
		this.oauthNonce = oauthNonce;
		// The differently named parameter SignatureMethod is stored into oauthSignatureMethod.
		this.oauthSignatureMethod = SignatureMethod;
		this.oauthSignature = oauthSignature;
		this.oauthToken = oauthToken;
		this.oauthTokenSecret = oauthTokenSecret;
		this.oauthTimestamp = oauthTimestamp;
		this.oauthRefreshToken = oauthRefreshToken;
		this.oauthTokenExpireTime = oauthTokenExpireTime;
		this.extra = extra;
	}

	// CHECKSTYLE:ON ParameterNumber

	@Override
	public String toString() {
		StringBuffer sBuf = new StringBuffer();
		
		// Only key, key secret, token, token secret, expire time and extra are printed. Verifier,
		// nonce, signature, timestamp and refresh token are left out.
		sBuf.append("oauthConsumerKey=" + oauthConsumerKey)
			.append("&oauthConsumerKeySecret=" + oauthConsumerKeySecret)
			.append("&oauthToken=" + oauthToken)
			.append("&oauthTokenSecret=" + oauthTokenSecret)
			.append("&oauthTokenExpireTime=" + oauthTokenExpireTime)
			.append("&extra=" + extra);
		
		return sBuf.toString();
	}

}
