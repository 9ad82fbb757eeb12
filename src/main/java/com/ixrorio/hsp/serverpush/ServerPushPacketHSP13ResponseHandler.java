package com.ixrorio.hsp.serverpush;

import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

/**
 * Receives the AnsServerPushPacket packets that the HSP server pushes (registered through
 * ServerPushService).
 */
public interface ServerPushPacketHSP13ResponseHandler {
	/**
	 * Called with each AnsServerPushPacket pushed to this handler.
	 */
	void receivePacket(AnsServerPushPacket packet);
}
