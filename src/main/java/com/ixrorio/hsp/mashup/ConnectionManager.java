package com.ixrorio.hsp.mashup;

/**
 * The connection to the HSP server that HSPMashupService sends its XDR packets over.
 */
public interface ConnectionManager {

	/**
	 * asyncCall sends only while this is true; syncCall connects first on its own.
	 */
	boolean isConnected();

	/** Sends the packet (connecting first when needed) and waits up to timeout ms for its answer; null when none came. */
	byte[] syncCall(byte[] data, long timeout);

	/** Sends the packet without waiting for an answer, when connected. */
	void asyncCall(byte[] data);

	void disconnect();

	/** The transaction ID of the last packet sent. */
	long getCurTransactionId();
}
