package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPResult;

/**
 * Receives the result of an HSP request (with the raw XDR answer, when there is one); run on
 * the thread pool by HandlerDelegator.
 */
public interface HSPResHandler {
	/**
	 * data is null when the request had no XDR answer.
	 */
	void onReceive(Object context, HSPResult result, byte[] data);
}
