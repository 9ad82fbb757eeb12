package com.ixrorio.hsp.webclient;

import com.ixrorio.hsp.HSPWebClient;

/**
 * Handles one web-client command (an HSP:// or HSPLSP:// URL from a web page) and answers the page
 * through the callback; registered in HSPWebClientHandlerManager.
 */
public interface HSPWebClientHandler {
	/**
	 * Each call is expected to answer the page through the callback.
	 */
	void process(String url, HSPWebClient.HSPWebClientCB callback);
}
