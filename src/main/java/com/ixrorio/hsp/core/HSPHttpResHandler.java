package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the result of an HSP HTTP request: the HTTP status code and the response read as the
 * request asked (string, bytes, bitmap...); run on the thread pool by HandlerDelegator.
 */
public interface HSPHttpResHandler {
	/**
	 * response is the type the request asked for, so cast it to match.
	 */
	void onReceive(Object context, HSPResult result, int responseCode, Object response);
}
