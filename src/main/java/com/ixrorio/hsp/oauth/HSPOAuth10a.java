package com.ixrorio.hsp.oauth;

/**
 * What an OAuth 1.0a authorization (HSPOAuth10aService) tells about itself: the provider, the
 * consumer and the access token with its secret.
 */
public interface HSPOAuth10a {
	String getServiceProvider();

	String getConsumerKey();

	String getConsumerSecret();

	/**
	 * Tells whether the token getters have a token and secret to give.
	 */
	boolean hasAccessToken();

	String getAccessToken();

	String getAccessTokenSecret();
}
