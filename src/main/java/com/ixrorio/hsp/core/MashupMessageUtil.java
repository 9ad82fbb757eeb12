/*
 * Bridges message objects and the mashup service. A request serializes the message with Save and
 * passes the bytes to HSPMashupService only while the internal state is online. Otherwise, or if
 * serializing throws, the handler is given an error result through HandlerDelegator, so it is
 * called back on every path shown. load parses received bytes into a message. The shorter
 * overloads default the owner to null and appendCommon to true.
 */
package com.ixrorio.hsp.core;

import XDR.IMessage;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;

public final class MashupMessageUtil {
	private static final String TAG = "MashupMessageUtil";

	public static void load(IMessage message, byte[] b) {
		Log.d(TAG, HSPInternalState.getCurrentState().toString());

		try {
			// Parsing starts at offset 0; any exception is logged and swallowed, so the caller
			// gets no signal that loading failed.
			message.Load(b, 0);
		} catch (Exception e) {
			Log.e(TAG, e.toString() + " in load()", e);
		}
	}

	public static void request(IMessage message, HSPResHandler holder, boolean appendCommon) {
		request(null, message, holder, appendCommon);
	}

	public static void request(IMessage message, HSPResHandler holder) {
		request(null, message, holder, true);
	}

	public static void request(Object owner, IMessage message, HSPResHandler holder) {
		request(owner, message, holder, true);
	}

	public static void request(IMessage message, long requestId, HSPResHandler holder) {
		request(null, message, requestId, holder);
	}

	public static void request(Object owner, IMessage message, HSPResHandler holder, boolean appendCommon) {
		Log.d(TAG, HSPInternalState.getCurrentState().toString());

		if (HSPInternalState.isOnline()) {
			try {
				byte[] b = message.Save();
				HSPMashupService.request(owner, b, holder, appendCommon);
			} catch (Exception e) {
				Log.e(TAG, e.toString() + " in save()", e);
				// A Save failure reports the MASHUP result with the caller's owner as context.
				HandlerDelegator.delegateEventHolder(holder, owner, HSPResult.getResult("MASHUP", 4098));
			}
		} else {
			// Offline requests report the LOGINSERVICE result with a null context rather than the
			// owner.
			HandlerDelegator.delegateEventHolder(holder, null, HSPResult.getResult("LOGINSERVICE", 4105));
		}
	}

	public static void request(Object owner, IMessage message, long requestId, HSPResHandler holder) {
		Log.d(TAG, HSPInternalState.getCurrentState().toString());

		if (HSPInternalState.isOnline()) {
			try {
				byte[] b = message.Save();
				HSPMashupService.request(owner, b, requestId, holder);
			} catch (Exception e) {
				Log.e(TAG, e.toString() + " in save()", e);
				HandlerDelegator.delegateEventHolder(holder, owner, HSPResult.getResult("MASHUP", 4098));
			}
		} else {
			HandlerDelegator.delegateEventHolder(holder, null, HSPResult.getResult("LOGINSERVICE", 4105));
		}
	}

	public static void makeHeader(ReqHeader header) {
		// Headers include the gamer id unless the two-argument form says otherwise.
		makeHeader(header, true);
	}

	public static void makeHeader(ReqHeader header, boolean withGamerId) {
		HSPMashupService.makeHeader(header, withGamerId);
	}
}
