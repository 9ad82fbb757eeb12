/*
 * Stores and loads a member's IdP ID and authorization ticket on the HSP server through
 * MashupMessageUtil, in a member-wide form or, when useGameApp is set, a form also keyed by the
 * game number. Each call builds the matching request and passes a Boolean as request context, and
 * its reply handler uses that context to decode the matching answer type before handing the result
 * to the caller's handler through HandlerDelegator. The member and game numbers come from HSPCore,
 * so createInstance must have succeeded first.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetIdpAuthTicket;
import com.ixrorio.hsp.xdr.hsp13.response.IdpAuthTicketItem;

import java.util.List;

/**
 * The member's SNS (IdP) authorization kept on the HSP server: the IdP ID and its ticket (the
 * access token, and its secret for OAuth 1.0a), for the member or, with a game app, for the
 * member in this game. An empty ID and ticket clear it (SNS logout).
 */
public final class HSPSns {
	private static final String TAG = "HSPSns";

	private HSPSns() {
	}

	/**
	 * Defaults to the member-wide form without the game app.
	 */
	public static void reportIdpAuthTicket(String idpCode, String idpId, String idpAuthTicket, HSPResHandler handler) {
		reportIdpAuthTicket(idpCode, idpId, idpAuthTicket, false, handler);
	}

	/**
	 * Stores the IdP ID and ticket; the handler gets the server's status.
	 */
	public static void reportIdpAuthTicket(String idpCode, String idpId, String idpAuthTicket, boolean useGameApp, final HSPResHandler handler) {
		Log.d(TAG, "reportIdpAuthTicket(" + idpCode + ", " + idpId + ", game app " + useGameApp + ")");
		// On transport success the result becomes the MASHUP status of the decoded answer; on
		// failure the transport result and the raw data go to the caller unchanged.
		HSPResHandler statusHandler = new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				if (result.isSuccess()) {
					int status;
					// Identity comparison: the branch relies on the same Boolean.TRUE passed to
					// request coming back as context.
					if (context == Boolean.TRUE) {
						AnsSetGameIdpAuthTicket ans = new AnsSetGameIdpAuthTicket();
						MashupMessageUtil.load(ans, data);
						status = ans.header.status;
					} else {
						AnsSetIdpAuthTicket ans = new AnsSetIdpAuthTicket();
						MashupMessageUtil.load(ans, data);
						status = ans.header.status;
					}
					result = HSPResult.getResult("MASHUP", status);
				}
				HandlerDelegator.delegateEventHolder(handler, context, result, data);
			}
		};
		if (useGameApp) {
			ReqSetGameIdpAuthTicket req = new ReqSetGameIdpAuthTicket();
			MashupMessageUtil.makeHeader(req.header);
			req.gameNo = HSPCore.getInstance().getGameNo();
			// The member number is read when the request is built, so it is the account logged in
			// at that moment.
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.idpCode = idpCode;
			req.idpId = idpId;
			req.idpAuthTicket = idpAuthTicket;
			MashupMessageUtil.request(Boolean.TRUE, req, statusHandler);
		} else {
			ReqSetIdpAuthTicket req = new ReqSetIdpAuthTicket();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.idpCode = idpCode;
			req.idpId = idpId;
			req.idpAuthTicket = idpAuthTicket;
			MashupMessageUtil.request(Boolean.FALSE, req, statusHandler);
		}
	}

	public static void loadIdpAuthTicket(String idpCode, HSPResHandler handler) {
		loadIdpAuthTicket(idpCode, false, handler);
	}

	/**
	 * Loads the stored IdP ID and ticket; the handler gets them as the text "ID TICKET" (empty when
	 * none is stored), whatever the result.
	 */
	public static void loadIdpAuthTicket(final String idpCode, boolean useGameApp, final HSPResHandler handler) {
		Log.d(TAG, "loadIdpAuthTicket(" + idpCode + ", game app " + useGameApp + ")");
		HSPResHandler ticketHandler = new HSPResHandler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onReceive(Object context, HSPResult result, byte[] data) {
				// Stays empty unless a matching item is found, so failures and missing tickets
				// both reach the handler as zero bytes.
				String ticket = "";
				if (result.isSuccess()) {
					int status;
					List items;
					if (context == Boolean.TRUE) {
						AnsGetGameIdpAuthTicket ans = new AnsGetGameIdpAuthTicket();
						MashupMessageUtil.load(ans, data);
						status = ans.header.status;
						items = ans.idpAuthTicketItemList;
					} else {
						AnsGetIdpAuthTicket ans = new AnsGetIdpAuthTicket();
						MashupMessageUtil.load(ans, data);
						status = ans.header.status;
						items = ans.idpAuthTicketItemList;
					}
					result = HSPResult.getResult("MASHUP", status);
					if (result.isSuccess() && items != null) {
						for (Object o : items) {
							IdpAuthTicketItem item = (IdpAuthTicketItem) o;
							// Items for other IdP codes or with an empty ID are skipped, and when
							// several match the loop keeps the last one; an item with ID u1 and
							// ticket t1 gives the text "u1 t1".
							if (idpCode.equals(item.idpCode) && item.idpId != null && item.idpId.length() > 0) {
								ticket = item.idpId + " " + item.idpAuthTicket;
							}
						}
					}
				}
				// The handler gets the text rather than the answer bytes; getBytes uses the
				// platform's default charset.
				HandlerDelegator.delegateEventHolder(handler, context, result, ticket.getBytes());
			}
		};
		if (useGameApp) {
			// Same request shape as in reportIdpAuthTicket, without the ID and ticket; the context
			// again selects the answer type in ticketHandler.
			ReqGetGameIdpAuthTicket req = new ReqGetGameIdpAuthTicket();
			MashupMessageUtil.makeHeader(req.header);
			req.gameNo = HSPCore.getInstance().getGameNo();
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.idpCode = idpCode;
			MashupMessageUtil.request(Boolean.TRUE, req, ticketHandler);
		} else {
			ReqGetIdpAuthTicket req = new ReqGetIdpAuthTicket();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo = HSPCore.getInstance().getMemberNo();
			req.idpCode = idpCode;
			MashupMessageUtil.request(Boolean.FALSE, req, ticketHandler);
		}
	}
}
