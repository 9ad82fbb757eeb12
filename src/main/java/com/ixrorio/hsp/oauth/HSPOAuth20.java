package com.ixrorio.hsp.oauth;

/**
 * What an OAuth 2.0 authorization (HSPOAuth20Service) tells about itself: the provider, the
 * consumer and the access token.
 */
public interface HSPOAuth20 {
	String getServiceProvider();

	String getConsumerKey();

	String getConsumerSecret();

	/**
	 * Tells whether getAccessToken has a token to give.
	 */
	boolean hasAccessToken();

	String getAccessToken();
}
