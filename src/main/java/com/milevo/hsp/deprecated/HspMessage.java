/*
 * Wraps an HSPMessage stored in ObjectManager for read-only access, and dispatches message
 * requests chosen by a call type, plus a raw packet send. The dispatcher parses the option string
 * into a UnityMessage and reads typed values in the order each branch expects. Each request's
 * callback builds a reply named for the operation and sends it, with the result code, to the
 * delegate handle. The getters return 0, 1, null or false when the index did not resolve to an
 * HSPMessage.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

public class HspMessage {
	/**
	 * Null unless the constructor found an HSPMessage at the index.
	 */
	HSPMessage msg = null;

	public HspMessage(int objectIndex) {
		Object poMsg = ObjectManager.getObject(objectIndex);
		if (poMsg != null && poMsg instanceof HSPMessage) {
			this.msg = (HSPMessage)poMsg;
		}
	}
	
	public long getMessageNo() {
		return (msg != null) ? msg.getMessageNo() : 0;
	}

	public long getSenderMemberNo() {
		return (msg != null) ? msg.getSenderMemberNo() : 0;
	}

	public long getReceiverMemberNo() {
		return (msg != null) ? msg.getReceiverMemberNo() : 0;
	}

	/**
	 * Maps an image to 2 and any other content type to 1, and a missing message also yields 1, so
	 * a 1 alone does not prove that a message is held.
	 */
	public int getContentType() {
		if (msg != null) {
			if (msg.getContentType() == HSPMessage.HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
				return 2;
			} else {
				return 1;
			}
		}
		return 1;
	}
	
	public String getContent() {
		return (msg != null) ? msg.getContent() : null;
	}

	public String getSentDate() {
		// Returns null when no message is held, whereas the mail wrapper returns an empty string
		// in the same case.
		return (msg != null) ? Util.convertDateToString(msg.getSendedDate()) : null;
	}

	public boolean isSenderAdmin() {
		return (msg != null) ? msg.isSenderAdmin() : false;
	}

	public boolean isReceiverAdmin() {
		return (msg != null) ? msg.isReceiverAdmin() : false;
	}
	
	/**
	 * callType 0 loads messages from a message number, 1 and 2 query new message and notice counts
	 * without reading the option string, and 3 sends text; other values send no reply.
	 */
	public static void hspMsgCall(int callType, final int delegateHandle, String optionData) {
		UnityMessage unityMessage = new UnityMessage();
		unityMessage.setMessage(optionData);
		if (callType == 0) {
			// The long is read before the int, mirroring how the caller wrote the option string.
			long fromMsgNo = unityMessage.getLongValue();
			int requestCount = unityMessage.getIntValue();
			HSPMessage.loadMessagesFromMessageNo(fromMsgNo, requestCount, new HSPMessage.HSPLoadMessagesCB() {

				@Override
				public void onMessagesLoad(List<HSPMessage> msgArray, HSPResult resultCode) {
					// The reply name is onMessageLoad, singular, unlike the onMessagesLoad
					// callback.
					UnityMessage unityMessage = new UnityMessage("onMessageLoad");
					unityMessage.addObjectList(msgArray);
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		} else if (callType == 1) {
			HSPMessage.queryNewMessageCount(new HSPMessage.HSPQueryNewMessageCountCB () {

				@Override
				public void onNewMessageCountReceive(int messageCount,
						HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onNewMessageCountLoad");
					unityMessage.addIntValue(messageCount);
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		} else if (callType == 2) {
			HSPMessage.queryNewNoticeCount(new HSPMessage.HSPQueryNewNoticeCountCB () {

				@Override
				public void onNewNoticeCountReceive(int noticeCount,
						HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onNewNoticeCountLoad");
					unityMessage.addIntValue(noticeCount);
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		} else if (callType == 3) {
			// The member number is read before the text.
			long toMemberNo = unityMessage.getLongValue();
			String message = unityMessage.getStringValue();
			HSPMessage.sendTextMessage(toMemberNo, message, new HSPMessage.HSPSendTextMessageCB() {
				@Override
				public void onMessageSend(HSPMessage msg, HSPResult resultCode) {
					UnityMessage unityMessage = new UnityMessage("onMessageSend");
					// The sent message is registered with ObjectManager and only the returned int
					// index is sent, the same kind of index the HspMessage constructor resolves.
					unityMessage.addIntValue(ObjectManager.addObject(msg));
					unityMessage.sendMessage(delegateHandle, resultCode);
				}
			});
		}
	}
	
	public static void hspSendPacket(long memberNo, int contentLength, byte[] packet, final int delegateHandle) {
		// contentLength and packet are passed through unchanged, and the reply carries only the
		// result code.
		HSPMessage.sendPacket(memberNo, contentLength, packet, new HSPMessage.HSPSendPacketCB() {
			@Override
			public void onPacketSend(HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onPacketSend");
				unityMessage.sendMessage(delegateHandle, resultCode);
			}
		});
	}
}
