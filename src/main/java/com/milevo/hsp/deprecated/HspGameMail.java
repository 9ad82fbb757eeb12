/*
 * Wraps an HSPGameMail found in ObjectManager for reading, for per-mail remove and modify
 * requests, and routes mailbox-wide operations through one static dispatcher. The dispatcher takes
 * a call type and an option string and loads that string into a UnityMessage. It then reads typed
 * values from it in sequence, so the order in which the caller wrote the fields must match the
 * reads here exactly. Every request reports back asynchronously by sending a named UnityMessage to
 * the delegate handle together with the result code.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGameMail;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HspGameMail {
	/**
	 * Null when the index did not hold an HSPGameMail; the remove and modify requests then do
	 * nothing and send no reply.
	 */
	HSPGameMail mail = null;

	public HspGameMail(int objectIndex) {
		Object poMail = ObjectManager.getObject(objectIndex);
		if (poMail!= null && poMail instanceof HSPGameMail)	{
			this.mail = (HSPGameMail)poMail;
		}
	}

	public long getMailNo() {
		return (mail != null) ? mail.getMailNo() : 0;
	}

	public long getSenderMemberNo() {
		return (mail != null) ? mail.getSenderMemberNo() : 0;
	}

	public long getReceiverMemberNo() {
		return (mail != null) ? mail.getReceiverMemberNo() : 0;
	}

	public boolean isSenderAdmin() {
		return (mail != null) ? mail.isSenderAdmin() : false;
	}

	public boolean isReceiverAdmin() {
		return (mail != null) ? mail.isReceiverAdmin() : false;
	}

	public int getContentType() {
		return (mail != null) ? mail.getContentType() : 0;
	}

	public String getContent() {
		return (mail != null) ? mail.getContent() : null;
	}

	public String getSentDate() {
		// Falls back to an empty string, not null, when no mail is held; the same holds for
		// getReceivedDate.
		return (mail != null) ? Util.convertDateToString(mail.getSentDate()) : "";
	}
	
	public String getReceivedDate() {
		return (mail != null) ? Util.convertDateToString(mail.getReceivedDate()) : "";
	}

	public String getReserved() {
		return (mail != null) ? mail.getReserved() : null;
	}
	
	public void removeGameMail(int boxType, final int delegateHandle) {
		if (mail != null) {
			// Box type 0 maps to outgoing and 1 to incoming, and any other value also ends up
			// outgoing because of this default.
			HSPGameMail.HSPGameMailBoxType type = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			if (boxType == 0) {
				type = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			} else if (boxType == 1) {
				type = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
			}
			mail.removeGameMail(type, new HSPGameMail.HSPRemoveGameMailCB() {

				@Override
				public void onGameMailRemove(HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onGameMailRemove");
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		}
	}
	
	public void modifyGameMail(int mailReadFlag, String reserved, final int delegateHandle) {
		if (mail != null) {
			// mailReadFlag and reserved are passed through unchanged, and the reply carries only
			// the result code.
			mail.modifyGameMail(mailReadFlag, reserved, new HSPGameMail.HSPModifyGameMailCB() {

				@Override
				public void onGameMailModify(HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onGameMailModify");
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		}
	}

	/**
	 * callType 0 loads a page of mails, 1 queries the new mail count and 2 sends a mail; any other
	 * value reads nothing and sends no reply.
	 */
	public static void hspMailCall(int callType, final int delegateHandle, String optionData) {
		UnityMessage unityMessage = new UnityMessage();
		unityMessage.setMessage(optionData);
		if (callType == 0) {
			String receivedStartDate = null;
			// The start date string must follow this pattern: a four-digit year, then two digits
			// each for month, day, hour, minute and second, read in the default locale.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			// Reads must follow this order: searchType, boxType, start date, limit, hitCount,
			// isNotReceived.
			int searchType = unityMessage.getIntValue();
			int boxType = unityMessage.getIntValue();
			receivedStartDate = unityMessage.getStringValue();
			int limit = unityMessage.getIntValue();
			int hitCount = unityMessage.getIntValue();
			boolean isNotReceived = unityMessage.getBoolValue();
			
			Date dtReceivedStartDate = null;
			// If parsing throws, the stack trace is printed and the load still runs with a null
			// start date.
			try {
				dtReceivedStartDate = fmt.parse(receivedStartDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uses the same box mapping as removeGameMail: 1 selects incoming, and anything else
			// selects outgoing.
			HSPGameMail.HSPGameMailBoxType mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			if (boxType==0) {
				mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_OUTGOING;
			} else if (boxType==1) {
				mailBoxType = HSPGameMail.HSPGameMailBoxType.HSP_GAMEMAIL_BOX_INCOMING;
			}
			HSPGameMail.loadGameMails(searchType, mailBoxType, dtReceivedStartDate, limit, hitCount, isNotReceived, new HSPGameMail.HSPLoadGameMailsForPageCB() {

				@Override
				public void onGameMailsLoad(List<HSPGameMail> gameMailList,
						int totalCount, HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onGameMailsLoad");
					unityMessage.addObjectList(gameMailList);
					unityMessage.addIntValue(totalCount);
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
				
			});
		} else if (callType == 1) {
			int neededReadCount = unityMessage.getIntValue();
			HSPGameMail.queryNewGameMailCount(neededReadCount, new HSPGameMail.HSPQueryNewGameMailCountCB() {

				@Override
				public void onGameMailCountReceive(int mailCount, HSPResult resultCode) {
					// The reply name is onGameMailCountLoad, which differs from the callback name
					// onGameMailCountReceive.
					UnityMessage unityMessage = new UnityMessage("onGameMailCountLoad");
					unityMessage.addIntValue(mailCount);
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		} else if (callType == 2) {
			// Peer member number, content type and content are read in that order.
			Long peerMemberNoLongObj = unityMessage.getLongValue();
			int contentType = unityMessage.getIntValue();
			String content = unityMessage.getStringValue();
			HSPGameMail.sendGameMail(peerMemberNoLongObj, contentType, content, new HSPGameMail.HSPSendGameMailCB() {

				@Override
				public void onGameMailSend(HSPGameMail gameMail, HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onGameMailSend");
					// The sent mail is attached as a single object rather than as a list.
					unityMessage.addObject(gameMail);
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		}
	}
}
