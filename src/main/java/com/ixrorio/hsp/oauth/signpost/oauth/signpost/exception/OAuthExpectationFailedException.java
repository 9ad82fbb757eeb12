/*
 * An OAuth exception that carries only a message, passed unchanged to the superclass constructor.
 */
package com.ixrorio.hsp.oauth.signpost.oauth.signpost.exception;

import oauth.signpost.exception.OAuthException;

public class OAuthExpectationFailedException extends OAuthException {

	public OAuthExpectationFailedException(String message) {
		super(message);
	}
}
