package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;

/**
 * Receives the AnsServerPushMsg messages that the HSP server pushes (registered through
 * ServerPushService).
 */
public interface ServerPushMsgHSP13ResponseHandler {
	/**
	 * Called with each AnsServerPushMsg pushed to this handler.
	 */
	void receivePacket(AnsServerPushMsg packet);
}
