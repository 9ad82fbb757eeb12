package com.ixrorio.hsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.PushBroker;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.server.HSPNoticeService;
import com.ixrorio.hsp.serverpush.ServerPushMsgHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushPacketHSP13ResponseHandler;
import com.ixrorio.hsp.serverpush.ServerPushService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendMsg;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPacket;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetNewMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReceivedMsgs;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendMsg;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPacket;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSendPushMsg;
import com.ixrorio.hsp.xdr.hsp13.response.MsgInfo;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushMsg;
import com.ixrorio.hsp.xdr.serverpush.AnsServerPushPacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * HSP 상호간 메세지 처리를 위한 class 이다.
 * </p>
 * 
 */
public final class HSPMessage {
	/**
	 * Wait time for the push token in milliseconds, 5000 ms being 5 seconds. Nothing in this file
	 * reads it.
	 */
	private static final int WAIT_TIME_FOR_PUSH_TOKEN = 5000;
	
    public static Activity mActivityForPush;
    public static boolean mIsAcceptAdPush;
    public static boolean mIsAcceptAdNightPush;
    
	private static final String TAG = "HSPMessage";

	private long mMessageNo;
	private long mSenderMemberNo;
	private long mReceiverMemberNo;
	private HSPMessageContentType mContentType;
	private String mContent;
	private Date mSendedDate;
	private boolean mIsSenderAdmin;
	private boolean mIsReceiverAdmin;

	/**
	 * Receive listeners are shared across the process and guarded by locking on the set itself.
	 */
	private static final Set<HSPReceiveMessageListener> sReceiveMessageListenerSet = new LinkedHashSet<HSPReceiveMessageListener>();
	private static final Set<HSPReceivePacketListener> sReceivePacketListenerSet = new LinkedHashSet<HSPReceivePacketListener>();
	
	public static String IS_CALL_PUSH_AGREE_ALERT = "IsCallPushAgreeAlert";
	public static String AD_PUSH_KEY = "AdPushAgreement";
	public static String AD_NIGHT_PUSH_KEY = "AdNightPushAgreement";
	public static String CHECK_REGISTER = "CHECK_REGISTER";
	
	/**
	 * Holds the callback of the last agreement chosen in alertAdPushAgreement. Set only on the
	 * button paths, just before setAdPushAgreement runs.
	 */
	public static HSPAlertAdPushAgreementCB mAdPushAgreementCB = null;
	public static HSPAlertAdPushAgreementCB mGetAdPushAgreementCB = null;

	public static boolean mIsUseResultUI = true;

	private static Timer sCheckPushTimer;
	private static TimerTask sCheckPushTask;
	
	/**
	 * <p>
	 * 문자열 메세지를 전송 했을 때 그 결과를 전달받을 callback interface 이다.
	 * </P>
	 * 
	 * @see HSPMessage#sendTextMessage(long, String, com.ixrorio.hsp.HSPMessage.HSPSendTextMessageCB)
	 * 
	 */
	public interface HSPSendTextMessageCB {
		/**
		 * <p>
		 * 문자열 메세지 전송에 대한 callback interface 이다.
		 * </p>
		 * 
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 * 
		 * @param message	서버로 부터 받은 HSPMessage instance 이다.
		 * 만일 정상적으로 처리하지 못했다면 이 값은 null이다.
		 * @param result	처리 결과를 나타낸다. 
		 * 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 * 
		 */
		void onMessageSend(HSPMessage message, HSPResult result);
	}

	/**
	 * <p>
	 * 이미지 메세지를 전송했을 때 그 결과를 전달받을 callback interface 이다.
	 * </P>
	 * 
	 * @see HSPMessage#sendImageMessage(long, Bitmap, com.ixrorio.hsp.HSPMessage.HSPSendImageMessageCB)
	 * 
	 */
	public interface HSPSendImageMessageCB {
		/**
		 * <p>
		 * 이미지 메세지 전송에 대한 결과의 callback interface 이다.
		 * </p>
		 * 
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 * 
		 * @param message	서버로 부터 받은 HSPMessage instance 이다.
		 * 만일 정상적으로 이미지 메세지를 처리하지 못했다면 이 값은 null이다.
		 * @param result	처리 결과를 나타낸다. 
		 * 정상적인 경우에는 {@link HSPResult} 가 {@link HSPResult#RESULT_SUCCESS} 값을 가진다.
		 * 
		 */
		void onMessageSend(HSPMessage message, HSPResult result);
	}

	/**
	 * <p>
	 * 저장된 메세지를 조회한 결과를 전달받을 callback interface 이다.
	 * </p>
	 * 
	 * @see HSPMessage#loadMessagesFromMessageNo(long, int, com.ixrorio.hsp.HSPMessage.HSPLoadMessagesCB)
	 * 
	 */
	public interface HSPLoadMessagesCB {
		/**
		 * <p>
		 * 저장된 메세지 조회에 대한 결과의 callback interface 이다.
		 * </p>
		 * 
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 * 
		 * @param messages	조회된 HSPMessage instance들이다. 만일 정상적으로 처리하지 못했다면 이 값은 null이다.
		 * @param result	처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 * 
		 */
		void onMessagesLoad(List<HSPMessage> messages, HSPResult result);
	}

	/**
	 * <p>
	 * 새로운 메세지가 있는지 알아본 결과를 전달받을 callback interface 이다.
	 * </p>
	 * 
	 * @see HSPMessage#queryNewMessageCount(HSPQueryNewMessageCountCB)
	 * 
	 */
	public interface HSPQueryNewMessageCountCB {
		/**
		 * <p>
		 * 새로운 메세지 확인에 대한 결과의 callback interface 이다.
		 * </p>
		 * 
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 * 
		 * @param count	조회된 새로운 메세지의 개수값이다.
		 * @param result	처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 * 
		 */
		void onNewMessageCountReceive(int count, HSPResult result);
	}

	/**
	 * <p>
	 * 새로운 공지사항이 있는지 알아본 결과를 전달받을 callback interface 이다.
	 * </p>
	 * 
	 * @see HSPMessage#queryNewNoticeCount(HSPQueryNewNoticeCountCB)
	 * 
	 */
	public interface HSPQueryNewNoticeCountCB {
		/**
		 * <p>
		 * 새로운 공지사항 확인에 대한 결과의 callback interface 이다.
		 * </p>
		 * 
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 * 
		 * @param count	조회된 새로운 공지사항 개수값이다.
		 * @param result	처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 * 
		 */
		void onNewNoticeCountReceive(int count, HSPResult result);
	}

	/**
	 * <p>
	 * HSP 게임에서는 다른 사용자와 packet을 주고 받을 수 있다. <br>
	 * 그림이나 음성데이터등을 전송할 때 방법 중 하나로 사용하면 된다.
	 * </p>
	 * 
	 * <p>
	 * type은 모두 사용자가 직접 편의대로 정의해서 사용하면 된다.
	 * </p>
	 *
	 * @see HSPMessage#sendPacket(long, int, byte[], HSPSendPacketCB)
	 */
	public interface HSPSendPacketCB {
		/**
		 * <p>
		 * Packet 전송 여부에 대한 callback interface 이다.
		 * </p>
		 *
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 *
		 * @param result	처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 *
		 */
		void onPacketSend(HSPResult result);
	}

	/**
	 * <p>
	 * 로컬 사용자가 다른 사용자로부터 Packet을 수신 했을 때 이를 전달 받을 callback interface 이다.
	 * </p>
	 *
	 * @see HSPMessage#addPacketReceiveListener(HSPReceivePacketListener)
	 */
	public interface HSPReceivePacketListener {
		/**
		 * <p>
		 * HSPPacket 메세지가 전달 받았을 때의 callback interface 이다.
		 * </p>
		 *
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 *
		 * @param gameNo        packet을 보낸 gameNo
		 * @param type            packet type
		 * @param sourceMemberNo packet을 보내온 memberNo
		 * @param data        packed data
		 *
		 * @see HSPMessage#sendPacket(long, int, byte[], HSPSendPacketCB)
		 *
		 */
		void onPacketReceive(int gameNo, int type, long sourceMemberNo, byte[] data);
	}

	/**
	 * <p>
	 * 로컬 사용자가 다른 사용자로부터 문자열이나 이미지 메세지를 수신 했을 때 이를 전달 받을 callback interface 이다.
	 * </p>
	 *
	 * @see HSPMessage#addMessageReceiveListener(HSPReceiveMessageListener)
	 *
	 */
	public interface HSPReceiveMessageListener {
		/**
		 * <p>
		 * 문자열이나 이미지 메세지를 전달 받았을 때의 callback interface 이다.
		 * </p>
		 *
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 *
		 * @param message	HSPMessage instance 이다. getContentType() 메소드를 이용해서 문자열이나 이미지등 각각의 경우에 따른 처리를 하면된다. <br>
		 * 수신된 이미지는 message.downloadImage()를 이용해서 다운로드를 받도록 한다. <br>
		 *
		 * @see HSPMessage
		 * @see HSPMessage#sendTextMessage(long, String, com.ixrorio.hsp.HSPMessage.HSPSendTextMessageCB)
		 * @see HSPMessage#sendImageMessage(long, Bitmap, com.ixrorio.hsp.HSPMessage.HSPSendImageMessageCB)
		 * 
		 */
		void onMessageReceive(HSPMessage message);
	}

	/**
	 * <p>
	 * 로컬 사용자가 다른 사용자로부터 PushNotificaton를 수신했을 때 전달 받을 callback interface 이다.
	 * </p>
	 *
	 * @see HSPMessage#addPushNotificationReceiveListener(HSPReceivePushNotificationListener)
	 *
	 */
	public interface HSPReceivePushNotificationListener {

		/**
		 * <p>
		 * HSPMessage.sendPushNotification로 사용자가 PushNotification를 전달 받았을때의 callback
		 * interface 이다.
		 * </p>
		 *
		 * @param data	PushNotification에 담겨있는 데이터의 Map값이다.
		 *
		 * @see HSPMessage#sendPushNotification(long, String, Map, HSPSendPushNotificationCB)
		 *
		 */
		void onPushNotificationReceive(Map<String, Object> data);
	}

	/**
	 * <p>
	 * Push 메세지 전송의 결과를 전달받을 callback interface 이다.
	 * </p>
	 *
	 * @see HSPMessage#sendPushNotification(long, String, Map, HSPSendPushNotificationCB)
	 *
	 */
	public interface HSPSendPushNotificationCB {
		/**
		 * <p>
		 * Push 메세지 전송에 대한 callback interface 이다.
		 * </p>
		 *
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 *
		 * @param result	처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 *
		 */
		void onPushNotificationSend(HSPResult result);
	}

	/**
	 * <p>
	 * 수신된 이미지를 다운로드 한 결과를 전달받을 callback interface 이다.
	 * </p>
	 * 
	 * @see HSPMessage#downloadImage(com.ixrorio.hsp.HSPMessage.HSPDownloadImageCB)
	 * 
	 */
	public interface HSPDownloadImageCB {
		/**
		 * <p>
		 * 수신된 이미지를 다운로드 한 결과를 전달받을 callback interface 이다.
		 * </p>
		 * 
		 * <p>
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 * </p>
		 * 
		 * @param image 	수신한 이미지 데이터이다. 만일 정상적으로 처리하지 못했다면 이 값은 null이다.
		 * @param result	처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 * 
		 */
		void onImageDownload(Bitmap image, HSPResult result);
	}

	/**
	 * 수신된 이미지를 다운로드 한 결과를 전달받을 callback interface 이다.
	 *
	 * @see HSPMessage#downloadResizedImage(int, int, com.ixrorio.hsp.HSPMessage.HSPDownloadResizedImageCB)
	 */
	public interface HSPDownloadResizedImageCB {
		/**
		 * 수신된 이미지를 다운로드 한 결과를 전달받을 callback interface 이다.
		 *
		 * CAUTION : 컴포넌트 UI 관련 로직은 UI Thread를 이용하도록 한다. <br>
		 * 통신과 관련된 모든 callback 함수는 별도의 순서 보장 없이 호출될 수 있으므로 중요한 로직은 callback 함수 내에서 처리하고, <br>
		 * callback 함수 호출 순서를 가정하지 말아야 한다.
		 *
		 * @param image     수신한 이미지 데이터이다. 만일 정상적으로 처리하지 못했다면 이 값은 null이다.
		 * @param result    처리 결과를 나타낸다. 정상이면 HSPResult가 HSPResult.RESULT_SUCCESS 값을 가진다.
		 */
		void onImageDownload(Bitmap image, HSPResult result);
	}

    public interface HSPAlertAdPushAgreementCB {
        void onCheckResult(Boolean adPushAgree,Boolean nightPushAgree, HSPResult hspResult);
    }

	private HSPMessage() {
		// HSP SDK 내부에서만 new HSPMessage() 사용할 수 있도록 만든다.
	}

	// /////////////////////////////////////////////////////////////////
	// 		MESSAGE INSTANCE VARIABLE GETTER
	// /////////////////////////////////////////////////////////////////

	/**
	 * Message 의 고유 번호를 리턴한다.
	 * 
	 * @return Message 의 고유 번호
	 */
	public long getMessageNo() {
		return mMessageNo;
	}

	/**
	 * Message 를 보낸 사람의 memberNo를 리턴한다.
	 * 
	 * @return Message를 보낸 사람의 memberNo
	 */
	public long getSenderMemberNo() {
		return mSenderMemberNo;
	}

	/**
	 * Message 를 받은 사람의 memberNo를 리턴한다.
	 * 
	 * @return Message를 받은 사람의 memberNo
	 */
	public long getReceiverMemberNo() {
		return mReceiverMemberNo;
	}

	/**
	 * 메세지가 문자열메세지인지 이미지메세지인지 알려주는 메소드이다.
	 * 
	 * @return 문자열메세지인지 이미지메세지인지 알려주는 {@link HSPMessage.HSPMessageContentType}
	 */
	public HSPMessageContentType getContentType() {
		return mContentType;
	}

	/**
	 * 문자열메세지에 대한 문자열값을 이미지메세지에 대한 URL을 얻는다. <br>
	 * HSPMessageContentType이 HSP_MESSAGECONTENTTYPE_TEXT 타입인 경우 문자열값을
	 * HSPMessageContentType이 HSP_MESSAGECONTENTTYPE_IMAGE 타입인 경우는 이미지메세지에 대한
	 * URL을 반환한다.
	 * 
	 * @return 문자열메세지에 대한 문자열값 혹은 이미지메세지에 대한 URL
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * 메세지를 서버가 받은 date 정보를 가져오는 메소드이다.
	 * 
	 * @return 메세지를 서버가 받은 date 정보
	 */
	public Date getSendedDate() {
		return mSendedDate;
	}

	/**
	 * 메세지를 보낸 사람이 운영자인지 알려주는 메소드이다.
	 * 
	 * @return 메세지를 보낸 사람이 운영자인지 여부(true:운영자, false:사용자)
	 */
	public boolean isSenderAdmin() {
		return mIsSenderAdmin;
	}

	/**
	 * 메세지를 받은 사람이 운영자인지 알려주는 메소드이다.
	 * 
	 * @return 메세지를 받은 사람이 운영자인지 여부(true:운영자, false:사용자)
	 */
	public boolean isReceiverAdmin() {
		return mIsReceiverAdmin;
	}

	/**
	 * <p>
	 * message 객체 내부 변수들을 출력하는 메소드이다.
	 * </p>
	 * 
	 */
	@Override
	public String toString() {
		return "HSPMessage [MessageNo=" + mMessageNo + ", SenderMemberNo=" + mSenderMemberNo + ", ReceiverMemberNo="
				+ mReceiverMemberNo + ", ContentType=" + mContentType + ", Content=" + mContent + ", SendedDate="
				+ mSendedDate + ", IsSenderAdmin=" + mIsSenderAdmin + ", IsReceiverAdmin=" + mIsReceiverAdmin + "]";
	}

	// /////////////////////////////////////////////////////////////////
	//				STATIC METHODS
	// /////////////////////////////////////////////////////////////////

	/**
	 * <p>
	 * 서버에 저장된 메세지를 가져오는 메소드이다.<br>
	 * 여기서 가져오는 메세지는 문자열 메세지와 이미지 메세지만 내려오며 다른 패킷이나 Push Notification과는
	 * 관계가 없다. <br>
	 * 가져와야 하는 메세지의 기준은 beginMessageNo로 정하도록 한다.
	 * </p>
	 * 
	 * @param beginMessageNo 메세지 조회 시작 기준 메세지 No
	 * @param count 처리할 메세지의 개수
	 * @param callback 처리된 메세지의 정보와 메세지 처리의 결과가 전달되는 callback
	 * 
	 */
	public static void loadMessagesFromMessageNo(final long beginMessageNo, int count,
			final HSPLoadMessagesCB callback) {
		Log.i(TAG, "loadMessagesFromMessageNo(messageNo=" + beginMessageNo + ",count=" + count + ")");

		HSPUiResHandler resGetReceivedMsgsHandler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetReceivedMsgs ansGetReceivedMsgs = new AnsGetReceivedMsgs();
						MashupMessageUtil.load(ansGetReceivedMsgs, responseBody);

						// A transport success can still carry a server status other than 0. That
						// status is passed to the callback as a MASHUP result with a null list.
						if (ansGetReceivedMsgs.header.status == 0) {
							// 성공 응답 전달
							List<HSPMessage> messages = new ArrayList<HSPMessage>();
							// The server list is cast to Vector<MsgInfo> without a check. The
							// returned list keeps the server's order.
							Vector<MsgInfo> msgInfoList = (Vector<MsgInfo>) ansGetReceivedMsgs.msgList;
							for (MsgInfo msgInfo : msgInfoList) {
								HSPMessage msg = new HSPMessage();
								msg.mMessageNo = msgInfo.messageNo;
								msg.mSenderMemberNo = msgInfo.sender.memberNo;
								msg.mReceiverMemberNo = msgInfo.receiver.memberNo;
								// Any content type value other than TEXT (0x01) is treated as
								// IMAGE, including values that are not known.
								msg.mContentType = (msgInfo.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
										.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
										: HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
								msg.mContent = msgInfo.messageContent;
								msg.mSendedDate = CalendarUtil.convertString14ToDate(msgInfo.timestamp);
								// A nonzero admin game number means that side is an admin.
								msg.mIsSenderAdmin = (msgInfo.senderAdminGameNo != 0);
								msg.mIsReceiverAdmin = (msgInfo.receiverAdminGameNo != 0);
								messages.add(msg);
							}

							callback.onMessagesLoad(messages, result);
						} else {
							// 서버 응답 상태 코드를 MASHUP 결과로 전달한다.
							callback.onMessagesLoad(null, HSPResult.getResult(
									"MASHUP", ansGetReceivedMsgs.header.status));
						}
					} else {
						// 실패 응답 전달
						callback.onMessagesLoad(null, result);
					}
				}
			}
		};

		// 메세지 조회 시작
		ReqGetReceivedMsgs reqGetReceivedMsgs = new ReqGetReceivedMsgs();
		MashupMessageUtil.makeHeader(reqGetReceivedMsgs.header);
		reqGetReceivedMsgs.receiverMemberNo = HSPCore.getInstance().getMemberNo();
		reqGetReceivedMsgs.beginMessageNo = beginMessageNo;
		reqGetReceivedMsgs.count = count;

		MashupMessageUtil.request(reqGetReceivedMsgs, resGetReceivedMsgsHandler);
	}

	/**
	 * <p>
	 * 수신된 새로운 메세지의 개수를 가져오는 메소드이다.
	 * </p>
	 * 
	 * @param callback 수신된 새로운 메세지의 개수값과 메세지 처리의 결과가 전달되는 callback
	 * 
	 */
	public static void queryNewMessageCount(final HSPQueryNewMessageCountCB callback) {
		Log.i(TAG, "queryNewMessageCount()");

		HSPUiResHandler resGetNewMsgHandler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetNewMsg ansGetNewMsg = new AnsGetNewMsg();
						MashupMessageUtil.load(ansGetNewMsg, responseBody);

						if (ansGetNewMsg.header.status == 0) {
							// 성공 응답 전달
							int count = ansGetNewMsg.msgCount;

							callback.onNewMessageCountReceive(count, result);
						} else {
							// 실패 응답 전달
							// 서버 응답 상태 코드를 MASHUP 결과로 전달한다.
							callback.onNewMessageCountReceive(0, HSPResult.getResult("MASHUP",
									ansGetNewMsg.header.status));
						}
					} else {
						// 실패 응답 전달
						callback.onNewMessageCountReceive(0, result);
					}
				}
			}
		};

		// 신규 메세지 갯수 확인 시작
		ReqGetNewMsg reqGetNewMsg = new ReqGetNewMsg();
		MashupMessageUtil.makeHeader(reqGetNewMsg.header);
		reqGetNewMsg.memberNo = HSPCore.getInstance().getMemberNo();

		MashupMessageUtil.request(reqGetNewMsg, resGetNewMsgHandler);
	}

	/**
	 * <p>
	 * HSP 운영자가 등록한 공지사항의 개수를 가져오는 메소드이다.
	 * </p>
	 * 
	 * @param callback 조회된 공지사항의 개수값과 메세지 처리의 결과가 전달되는 callback
	 * 
	 */
	public static void queryNewNoticeCount(final HSPQueryNewNoticeCountCB callback) {
		Log.i(TAG, "queryNewNoticeCount()");

		// The notice count is requested only for Korea or the global locale. Every other locale
		// gets a count of 0 at once, with no network call, and a callback that must not be null.
		if (HSPLocaleUtil.isKorea() || HSPLocaleUtil.isGlobal()) {
			// 전송이 완료된후 호출될 ResponseHandler
			HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
				public void onReceive(Object request, HSPResult result, int statusCode, Object responseBody) {
					if (callback != null) {
						if (result.isSuccess()) {
							try {
								if (responseBody instanceof String) {
									String res = (String) responseBody;
									// Newlines are stripped before parsing, so a body of "3\n"
									// gives 3. An empty body counts as 0.
									res = res.replace("\n", "").trim();
									int count = 0;
									if (res.length() > 0) {
										count = Integer.parseInt(res);
									}
									callback.onNewNoticeCountReceive(count, result);
								}
							} catch (Exception e) {
								Log.e(TAG, e.toString(), e);
								callback.onNewNoticeCountReceive(0, HSPResult
										.getSuccessResult("NOTICESERVICE"));
							}
						} else {
							callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", result
									.getCode()));
						}
					}
				}
			};

			// 신규 공지사항 갯수 확인 요청
			HSPNoticeService.requestNewNoticeCount(resHandler);
		} else {
			// 통신을 하지 않고 callback으로 돌림
			callback.onNewNoticeCountReceive(0, HSPResult.getResult("NOTICESERVICE", 0));

		}
	}

	/**
	 * <p>
	 * memberNo에 문자열메세지를 전송하는 메소드이다.
	 * </p>
	 * 
	 * @param receiverMemberNo	메세지를 받을 사람의 memberNo 이다.
	 * @param messageContent 	사용자가 보내고자 하는 문자열 메시지의 문자열 정보이다. 
	 * @param callback 처리된 결과가 전달되는 callback
	 * 
	 */
	public static void sendTextMessage(final long receiverMemberNo, final String messageContent,
			final HSPSendTextMessageCB callback) {
		Log.i(TAG, "sendTextMessage(memberNo=" + receiverMemberNo + ",text=" + messageContent + ")");
		
		HSPUiResHandler resSendTextMessageHandler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsSendMsg ansSendMsg = new AnsSendMsg();
						MashupMessageUtil.load(ansSendMsg, responseBody);

						if (ansSendMsg.header.status == 0) {
							// 성공 응답 전달
							HSPMessage msg = new HSPMessage();
							msg.mMessageNo = ansSendMsg.msg.messageNo;
							msg.mSenderMemberNo = ansSendMsg.msg.sender.memberNo;
							msg.mReceiverMemberNo = ansSendMsg.msg.receiver.memberNo;
							msg.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT;
							msg.mContent = ansSendMsg.msg.messageContent;
							msg.mSendedDate = CalendarUtil.convertString14ToDate(ansSendMsg.msg.timestamp);
							msg.mIsSenderAdmin = (ansSendMsg.msg.senderAdminGameNo != 0);
							msg.mIsReceiverAdmin = (ansSendMsg.msg.receiverAdminGameNo != 0);

							callback.onMessageSend(msg, result);

							// The BIP log is sent only after a successful send, and after the
							// callback has returned.
							sendBipForSendingMessage();
						} else {
							// 서버 응답 상태 코드를 MASHUP 결과로 전달한다.
							callback.onMessageSend(null, HSPResult.getResult("MASHUP",
									ansSendMsg.header.status));
						}
					} else {
						// 실패 응답 전달
						callback.onMessageSend(null, result);
					}
				}
			}
		};

		// 문자열메세지 전송 요청
		ReqSendMsg reqSendMsg = new ReqSendMsg();
		MashupMessageUtil.makeHeader(reqSendMsg.header);
		reqSendMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
		reqSendMsg.receiverMemberNo = receiverMemberNo;
		reqSendMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT.value;
		reqSendMsg.messageContent = messageContent;

		MashupMessageUtil.request(reqSendMsg, resSendTextMessageHandler);
	}

	/**
	 * <p>
	 * memberNo에 이미지메세지를 전송하는 메소드이다. <br>
	 * 이미지를 먼저 업로드한 후 그 결과로 받은 다운로드 URL을 메세지로 전송한다.
	 * </p>
	 * 
	 * @param receiverMemberNo 메세지를 받을 사람의 memberNo
	 * @param image 사용자가 보내고자 하는 이미지 data
	 * @param callback 처리된 결과가 전달되는 callback
	 * 
	 */
	public static void sendImageMessage(final long receiverMemberNo, Bitmap image, final HSPSendImageMessageCB callback) {
		Log.i(TAG, "sendImageMessage(memberNo=" + receiverMemberNo + ")");

		final HSPResHandler resSendImageMessageHandler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsSendMsg ansSendMsg = new AnsSendMsg();
						MashupMessageUtil.load(ansSendMsg, responseBody);

						if (ansSendMsg.header.status == 0) {
							// 성공 응답 전달
							HSPMessage msg = new HSPMessage();
							msg.mMessageNo = ansSendMsg.msg.messageNo;
							msg.mSenderMemberNo = ansSendMsg.msg.sender.memberNo;
							msg.mReceiverMemberNo = ansSendMsg.msg.receiver.memberNo;
							msg.mContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
							msg.mContent = ansSendMsg.msg.messageContent;
							msg.mSendedDate = CalendarUtil.convertString14ToDate(ansSendMsg.msg.timestamp);
							msg.mIsSenderAdmin = (ansSendMsg.msg.senderAdminGameNo != 0);
							msg.mIsReceiverAdmin = (ansSendMsg.msg.receiverAdminGameNo != 0);

							callback.onMessageSend(msg, result);

							sendBipForSendingMessage();
						} else {
							// 서버 응답 상태 코드를 MASHUP 결과로 전달한다.
							callback.onMessageSend(null, HSPResult.getResult("MASHUP",
									ansSendMsg.header.status));
						}
					} else {
						// 실패 응답 전달
						callback.onMessageSend(null, result);
					}
				}
			}
		};

		// callback 처리를 위한 ResponseHandler
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			public void onReceive(Object request, HSPResult result, int statusCode, Object responseBody) {
				if (result.isSuccess() || callback != null) {
					if (result.isSuccess()) {
						// The upload has to succeed with HTTP 200 and a JSON body that holds
						// "downUrl". Only then is the message request sent, with that URL as its
						// content. A JSON failure gives 4103, and any other failure gives 61440.
						if (statusCode == 200) {
							try {
								if (responseBody instanceof String) {
									JSONObject jsonResObj = new JSONObject((String) responseBody);
									String downUrl = jsonResObj.getString("downUrl");

									// 이미지를 전송 후 그 결과로 받은 다운로드 URL로 이미지메세지 전송 요청
									ReqSendMsg reqSendMsg = new ReqSendMsg();
									MashupMessageUtil.makeHeader(reqSendMsg.header);
									reqSendMsg.senderMemberNo = HSPCore.getInstance().getMemberNo();
									reqSendMsg.receiverMemberNo = receiverMemberNo;
									reqSendMsg.messageContentType = HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE
											.value;
									reqSendMsg.messageContent = downUrl;

									// The second request reports through
									// resSendImageMessageHandler. The callback is therefore called
									// once, from whichever stage ends the flow.
									MashupMessageUtil.request(reqSendMsg, resSendImageMessageHandler);
								} else {
									notifyImageMessageSend(callback, HSPResult.getResult("PHOTOSERVICE",
											61440));
								}
							} catch (JSONException e) {
								notifyImageMessageSend(callback, HSPResult.getResult("PHOTOSERVICE",
										4103));
							} catch (Exception e) {
								notifyImageMessageSend(callback, HSPResult.getResult("PHOTOSERVICE",
										61440));
							}
						} else {
							notifyImageMessageSend(callback, HSPResult.getResult("PHOTOSERVICE",
									61440));
						}
					} else {
						// 실패 응답 전달
						callback.onMessageSend(null, result);
					}
				}
			}
		};

		// 이미지를 전송시작
		HSPImageService.sendImageMessage(receiverMemberNo, image, resHandler);
	}

	/**
	 * <p>
	 * memberNo에 packet을 전송하는 메소드이다. <br>
	 * 그림이나 음성데이터등을 전송할 때 방법 중 하나로 사용하면 된다.
	 * type은 모두 사용자가 직접 편의대로 정의해서 사용하면 된다.
	 * </p>
	 * @param receiverMemberNo packet을 전송할 사람의 memberNo
	 * @param type packet type
	 * @param data 전송하고자 하는 packet data
	 * @param callback 결과를 전달 받을 callback 함수
	 */
	public static void sendPacket(final long receiverMemberNo, final int type, final byte[] data,
			final HSPSendPacketCB callback) {
		Log.i(TAG, "sendPacket(memberNo=" + receiverMemberNo + ",type=" + type + ")");

		HSPUiResHandler resSendPacketHandler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsSendPacket ansSendPacket = new AnsSendPacket();
						MashupMessageUtil.load(ansSendPacket, responseBody);

						if (ansSendPacket.header.status == 0) {
							// 성공 응답 전달
							callback.onPacketSend(result);
						} else {
							// 서버 응답 상태 코드를 MASHUP 결과로 전달한다.
							callback.onPacketSend(HSPResult.getResult("MASHUP",
									ansSendPacket.header.status));
						}
					} else {
						// 실패 응답 전달
						callback.onPacketSend(result);
					}
				}
			}
		};

		// 패킷 전송 요청
		ReqSendPacket reqSendPacket = new ReqSendPacket();
		MashupMessageUtil.makeHeader(reqSendPacket.header);
		reqSendPacket.senderMemberNo = HSPCore.getInstance().getMemberNo();
		reqSendPacket.receiverMemberNo = receiverMemberNo;
		reqSendPacket.gameNo = HSPCore.getInstance().getGameNo();
		reqSendPacket.type = type;
		// Each byte is copied into the packet list one by one. data must be non-null, and an empty
		// array sends an empty packet.
		for (int i = 0; i < data.length; i++) {
			reqSendPacket.packet.add(data[i]);
		}
		MashupMessageUtil.request(reqSendPacket, resSendPacketHandler);
	}

	/**
	 * <p>memberNo에 Push Notification을 전송하는 메소드이다. </p>
	 * 
	 * <p>CAUTION : <br>
	 * - memberNo가 1 미만이거나 data에 "content" key가 있으면 전송하지 않고 실패 결과를 전달한다.<br>
	 * </p>
	 * 
	 * @param memberNo Push를 받을 사람의 memberNo
	 * @param alert Push message alert 문구
	 * @param data 전송하고자 하는 key-value 데이터 Map
	 * @param callback 결과를 전달 받을 callback 함수
	 * 
	 * @see HSPReceivePushNotificationListener
	 * 
	 */
	public static void sendPushNotification(long memberNo, String alert, Map<String, String> data,
			final HSPSendPushNotificationCB callback) {
		Log.i(TAG, "sendPushNotification(memberNo=" + memberNo + ",message=" + alert + ",data" + data.toString() + ")");

		// This check runs before the callback null check and before any request is built, so the
		// callback must not be null here. data must not be null either, because the log line above
		// calls data.toString(). A memberNo below 1, or a "content" key in data, gives PUSH 4099
		// and sends nothing.
		if(memberNo < 1 || data.containsKey("content")) {
			callback.onPushNotificationSend(HSPResult.getResult("PUSH", 4099));
		} else {
			HSPUiResHandler resSendPushNotificationHandler = new HSPUiResHandler() {
				public void onReceive(Object request, HSPResult result, byte[] responseBody) {
					if (callback != null) {
						if (result.isSuccess()) {
							AnsSendPushMsg ansSendPushMsg = new AnsSendPushMsg();
							MashupMessageUtil.load(ansSendPushMsg, responseBody);

							if (ansSendPushMsg.header.status == 0) {
								// 성공 응답 전달
								callback.onPushNotificationSend(result);
							} else {
								// 서버 응답 상태 코드를 MASHUP 결과로 전달한다.
								callback.onPushNotificationSend(HSPResult.getResult("MASHUP",
										ansSendPushMsg.header.status));
							}
						} else {
							// 실패 응답 전달
							callback.onPushNotificationSend(result);
						}
					}
				}
			};

			// Push Notification 전송 요청
			ReqSendPushMsg reqSendPushMsg = new ReqSendPushMsg();
			MashupMessageUtil.makeHeader(reqSendPushMsg.header);
			reqSendPushMsg.memberNo = memberNo;
			reqSendPushMsg.gameNo = HSPCore.getInstance().getGameNo();
			// osNo is always sent as 0.
			reqSendPushMsg.osNo = 0;
			reqSendPushMsg.message = alert;
			reqSendPushMsg.param.putAll(data);

			MashupMessageUtil.request(reqSendPushMsg, resSendPushNotificationHandler);
		}
	}

	/**
	 * <p>
	 * 수신된 이미지를 다운로드 하는 메소드이다. <br>
	 * 이미지 메세지가 아니면 실패 결과를 전달한다.
	 * </p>
	 * 
	 * @param callback 결과(image)를 전달 받을 callback 함수	
	 * 
	 */
	public void downloadImage(final HSPDownloadImageCB callback) {
		Log.i(TAG, "downloadImage()");

		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			public void onReceive(Object request, HSPResult result, int statusCode, Object responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						callback.onImageDownload((Bitmap) responseBody, HSPResult
								.getSuccessResult("ICONSERVICE"));
					} else {
						callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
					}
				}
			}
		};
		// A message that is not an image never reaches the network. ETC 4099 is delivered through
		// the handler, so the callback still runs on the handler's path.
		if (mContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
			HSPImageService.downloadImage(mContent, resHandler);
		} else {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("ETC", 4099));
		}
	}

	/**
     * <p>
     * 수신된 이미지를 width/height를 지정해서 다운로드 받는 메소드이다. <br>
     * 이미지 메세지가 아니면 실패 결과를 전달한다.
     * </p>
     *
     * @param width  이미지 width
     * @param height 이미지 height
     * @param callback 결과(image)를 전달 받을 callback 함수
     */
	public void downloadResizedImage(final int width, final int height,  final HSPDownloadResizedImageCB callback) {
		Log.i(TAG, "downloadResizedImage()");

		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			public void onReceive(Object request, HSPResult result, int statusCode, Object responseBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						// The response body is cast to Bitmap. Success results are labeled
						// PHOTOSERVICE here, while downloadImage labels them ICONSERVICE.
						callback.onImageDownload((Bitmap) responseBody, HSPResult
								.getSuccessResult("PHOTOSERVICE"));
					} else {
						callback.onImageDownload(null, HSPResult.getResult("PHOTOSERVICE", result.getCode()));
					}
				}
			}
		};

		if (mContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE) {
			HSPImageService.downloadResizeImageMessage(mContent, width, height, resHandler);
		} else {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("ETC", 4099));
		}
	}

	/**
	 * <p>
	 * 외부(게임 client)에서 문자열이나 이미지메세지 수신에 대한 통보를 받을 listener를 등록시키는 메소드이다.
	 * </p>
	 * 
	 * @param listener 문자열이나 이미지메세지 수신에 대해 통보 받을 HSPReceiveMessageListener
	 *        callback
	 * 
	 */
	public static void addMessageReceiveListener(HSPReceiveMessageListener listener) {
		Log.i(TAG, "addMessageReceiveListener()");

		if (listener == null) {
			Log.w(TAG, "listener is null");
			return;
		}

		// The set is locked because delivery iterates it on the UI thread while callers may add or
		// remove from other threads. The LinkedHashSet keeps delivery in registration order and
		// ignores a listener that is added twice.
		synchronized (sReceiveMessageListenerSet) {
			sReceiveMessageListenerSet.add(listener);
		}
	}

	/**
	 * 외부(게임 client)에서 이전에 등록했던 문자열이나 이미지메세지 수신에 대한 통보를 해제하는 메소드이다.
	 * 
	 * @param listener
	 *            삭제하고자 하는 HSPReceiveMessageListener동일한 instance
	 */
	public static void removeMessageReceiveListener(HSPReceiveMessageListener listener) {
		Log.i(TAG, "removeMessageReceiveListener()");

		if (listener == null) {
			Log.w(TAG, "listener is null");
			return;
		}

		synchronized (sReceiveMessageListenerSet) {
			sReceiveMessageListenerSet.remove(listener);
		}
	}

	/**
	 * <p>
	 * 외부(게임 client)에서 packet 수신에 대한 통보를 받을 listener를 등록시키는 메소드이다.
	 * </p>
	 *
	 * @param listener packet 수신에 대해 통보 받을 HSPReceivePacketListener callback
	 */
	public static void addPacketReceiveListener(HSPReceivePacketListener listener) {
		Log.i(TAG, "addPacketReceiveListener()");

		if (listener == null) {
			Log.w(TAG, "listener is null");
			return;
		}

		synchronized (sReceivePacketListenerSet) {
			sReceivePacketListenerSet.add(listener);
		}
	}

	/**
	 * 외부(게임 client)에서 이전에 등록했던 packet 수신에 대한 통보를 해제하는 메소드이다.
	 *
	 * @param listener 삭제하고자 하는 HSPReceivePacketListener동일한 instance
	 */
	public static void removePacketReceiveListener(HSPReceivePacketListener listener) {
		Log.i(TAG, "removePacketReceiveListener()");

		if (listener == null) {
			Log.w(TAG, "listener is null");
			return;
		}

		synchronized (sReceivePacketListenerSet) {
			sReceivePacketListenerSet.remove(listener);
		}
	}

	/**
	 * <p>
	 * 외부(게임 client)에서 HSP 가 지원하는 Push Notification 전송에 대한 통보를 받을 listener를
	 * 등록시키는 메소드이다.
	 * </p>
	 * 
	 * @param listener	Push Notification 수신에 대해 통보 받을 HSPReceivePushNotificationListener callback
	 * 
	 * @see HSPMessage#sendPushNotification(long, String, Map, HSPSendPushNotificationCB)
	 * 
	 */
	public static void addPushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
		Log.i(TAG, "addPushNotificationReceiveListener()");

		if (listener == null) {
			Log.w(TAG, "listener is null");
			return;
		}

		HSPPushManager.getInstance().addPushNotificationReceiveListener(listener);
	}

	/**
	 * 외부(게임 client)에서 이전에 등록했던 HSP 가 지원하는 Push Notification 전송에 대한 통보를
	 * 해제하는 메소드이다.
	 * 
	 * @param listener
	 *            삭제하고자 하는 HSPReceivePushNotificationListener동일한 instance
	 */
	public static void removePushNotificationReceiveListener(HSPReceivePushNotificationListener listener) {
		Log.i(TAG, "removePushNotificationReceiveListener()");

		if (listener == null) {
			Log.w(TAG, "listener is null");
			return;
		}

		HSPPushManager.getInstance().removePushNotificationReceiveListener(listener);
	}

	/**
	 * 사용자 Push Notification 수신에 대해 활성화/비활성화 하도록 설정하는 메소드이다. <br>
	 * CAUTION : 컴포넌트 Configuration의 usePush가 false로 설정되면, 항상 false로 처리된다.
	 * 
	 * @param isEnable Push Notification을 받도록 설정할지에 대한 값 (true=받도록 설정,
	 *            false = 안받도록 설정)
	 * 
	 * @return 실제 설정가능 여부 (true=설정가능, false=설정 불가능)
	 */
	public static boolean setPushNotification(boolean isEnable) {
		boolean enabled = false;

		// The preference is written only when the configuration allows push. Otherwise the stored
		// value stays as it was and false is returned.
		boolean isUsePush = HSPCore.getInstance().getConfiguration().isUsePush();
		if (isUsePush) {
			SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
			SharedPreferences.Editor edit = pref.edit();
			if (edit != null) {
				edit.putBoolean("usePush", isEnable);
				edit.commit();
				enabled = true;
				Log.i(TAG, "enable push push notification:" + isEnable);
			} else {
				Log.w(TAG, "SharedPreferences editer is null");
			}
		} else {
			Log.w(TAG, "Configuration usePush is FALSE");
		}

		return enabled;
	}
	
	/**
	 * Asks the user, through two chained dialogs, for the ad push agreement and then the night
	 * push agreement. The first checks run in order and each one ends the call early with the
	 * stored flags: login, then country, then whether the alert was shown before, then whether the
	 * push token was registered.
	 */
	public static void alertAdPushAgreement(final Activity activity, final HSPAlertAdPushAgreementCB callback) {
		Log.i(TAG,"alertAdPushAgreement() : " + LocaleUtil.getLanguage());
		
		if (callback == null) {
			Log.d(TAG, "callback should not be null");
			return;
		}
		
		// 로그인 되어있는지 확인
		if (HSPCore.getInstance().getMemberNo() <= 0) {
			Log.i(TAG, "User not login");
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 4105, "you should login with HSP"));
			return;
		}
		
		//국가 확인
		if (HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function."));
			return;
		}
		
		// 호출한 alert이 있는지 확인 
		if (PreferenceUtil.getBooleanValPreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT)) {
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200, "already you call alert"));
			return;
		}
		SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// A missing CHECK_REGISTER key does not stop the dialog. Only a key that is stored as
		// false does.
		if (pref.contains(CHECK_REGISTER)) {
			if (pref.getBoolean(CHECK_REGISTER, false) == false) {
				callback.onCheckResult(
						PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
						PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
						HSPResult.getResult("PUSH", 8200, "you don't register push token"));
				return;
			}
		}
		
		// The activity is kept in a static field, so it stays reachable after this call returns.
		mActivityForPush = activity;

		// 광고성 정보 수신 동의, 야간 광고성 정보 수신 동의를 차례로 묻는다.
		UiThreadUtil.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog.Builder builder;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				} else {
					builder = new AlertDialog.Builder(activity);
				}
				// With cancelable false the back key cannot close the dialog, so the cancel
				// listener below is not reached by the back key. Each button path saves
				// IS_CALL_PUSH_AGREE_ALERT before it hands off to setAdPushAgreement, so the alert
				// is shown at most once per install.
				builder.setCancelable(false); // back key로 나가지 않게 함
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d(TAG, "setAdPushAgreement() dismiss : " + callback);
						callback.onCheckResult(
								PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
								PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
								HSPResult.getResult("PUSH", 16389, "user cancel"));
					}
				});
				DialogManager.showAlertDialogWithTwoButtonWithBuilder(builder, null, 
						ResourceUtil.getString("hsp.push.ui.alert.msg.adpush"), 
						ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "alertAdPushAgreement() : user agree ad push");
								// The same builder is reused for the second dialog, so it keeps
								// the theme, the non-cancelable setting and the cancel listener of
								// the first.
								DialogManager.showAlertDialogWithTwoButtonWithBuilder(builder, null, 
										ResourceUtil.getString("hsp.push.ui.alert.msg.nightpush"), 
										ResourceUtil.getString("hsp.push.last.alert.msg.agree"),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												Log.d(TAG, "alertAdPushAgreement() : user agree night push");
												PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
												mAdPushAgreementCB = callback;
												setAdPushAgreement(activity, true,true, true, callback);
											}
									}, 
									ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"), 
									new DialogInterface.OnClickListener() {

														
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Log.d(TAG, "alertAdPushAgreement() : user don't agree night push");	
											PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
											mAdPushAgreementCB = callback;
											setAdPushAgreement(activity, true, false, true, callback);
										}
									}
								);
							}
					}, 
						ResourceUtil.getString("hsp.push.ui.alert.msg.disagree"), 
						new DialogInterface.OnClickListener() {
													
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "alertAdPushAgreement() : user don't agree ad push");		
								PreferenceUtil.savePreferenceWithPackg(IS_CALL_PUSH_AGREE_ALERT, true);
								mAdPushAgreementCB = callback;
								// Refusing the ad push skips the night push question. Night push
								// is then saved as false.
								setAdPushAgreement(activity, false, false, true, callback);
							}
						}
					);
			}
		});	
	}
	
	/**
	 * Sets both the ad push and the night ad push agreement in one call, after the same login and
	 * country checks as alertAdPushAgreement. The result always goes to the callback, and a null
	 * callback makes this a silent no-op.
	 */
	public static void setAdPushAgreement(Activity activity,
			final boolean adPush,boolean nightPush,boolean useResultUI,final HSPAlertAdPushAgreementCB callback) {
		if (callback == null) {
			Log.d(TAG, "setAdPushAgreement : Game don't call api related to ad push : useResultUI : " + String.valueOf(useResultUI));
			Log.d(TAG, "callback should not be null");
			return;
		}
		Log.d(TAG, "setAdPushAgreement : Game call api : useResultUI : " + String.valueOf(useResultUI));
		
		// 로그인 되어있는지 확인
		if (HSPCore.getInstance().getMemberNo() <= 0) {
			Log.i(TAG, "User not login");
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 4105, "you should login with HSP"));
			return;
		}
		
		//국가 확인
		if (HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
			callback.onCheckResult(
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
					PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
					HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function."));
			return;
		}
				
		// 광고성 수신 동의와 야간 광고성 수신 동의를 이 호출 하나로 함께 설정한다.

        if (!adPush) {
            // A night push agreement without an ad push agreement is not allowed, so adPush ==
            // false forces nightPush to false. For example, (adPush=false, nightPush=true) is sent
            // as (false, false).
            Log.d(TAG, "if you select false of ad push, then you should select false of night push");
            nightPush = false;
        }

        try{
            // An exception thrown while starting the request is turned into a PUSH 61440 result
            // that carries the stored flags. The caller never sees the exception.
            PushBroker.getInstance().setAdPushAgreement(adPush, nightPush,useResultUI, callback);
        } catch (Exception e) {
            callback.onCheckResult(
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                    HSPResult.getResult("PUSH", 61440, e.getMessage()));
        }
	}
	
	/**
	 * The order of checks here is country first, then login. This differs from
	 * alertAdPushAgreement and setAdPushAgreement, so a user who is not logged in and outside the
	 * country gets 8200 here but 4105 there.
	 */
	public static void getAdPushAgreement(final HSPAlertAdPushAgreementCB callback) {
		if (callback == null) {
			Log.d(TAG, "getAdPushAgreement : Game don't call api related to ad push");
			Log.d(TAG, "callback should not be null");
			return;
		}
		
		Log.d(TAG, "getAdPushAgreement : Game call api ");
		
		//1. 국가 확인
		if (HSPUtil.isCountryThatNeedsAdPushAgreement() == false) {
            callback.onCheckResult(
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                    HSPResult.getResult("PUSH", 8200, "LanguageCode should be 'ko' to use this function."));
			return;
		}
		
		//2. 로그인 되어있는지 확인
		if (HSPCore.getInstance().getMemberNo() <= 0) {
			Log.i(TAG, "User not login");
            callback.onCheckResult(
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                    HSPResult.getResult("PUSH", 4105, "you should login with HSP"));
			return;
		}

        try {
            PushBroker.getInstance().getAdPushAgreement(callback);
        } catch (Exception e) {
            callback.onCheckResult(
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_PUSH_KEY),
                    PreferenceUtil.getBooleanValPreferenceWithPackg(AD_NIGHT_PUSH_KEY),
                    HSPResult.getResult("PUSH", 61440, e.getMessage()));
        }
	}

	/**
	 * 로그인된 사용자 Push Notification 활성화된 여부를 알려주는 메소드이다.
	 * 
	 * @return 활성화 여부 (true=활성화, false=비활성화)
	 */
	public static boolean isEnablePushNotification() {
		boolean enabled = false;

		// False is returned with only a warning when HSPCore has no instance or configuration, so
		// this method can be called before initialization.
		if (HSPCore.getInstance() != null && HSPCore.getInstance().getConfiguration() != null) {
			boolean isUsePush = HSPCore.getInstance().getConfiguration().isUsePush();
			if (isUsePush) {
				SharedPreferences pref = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());

				// When nothing has been stored, push counts as enabled (default true), provided
				// the configuration allows it.
				enabled = pref.getBoolean("usePush", true);
				Log.i(TAG, "use push :" + enabled);
			} else {
				Log.w(TAG, "Configuration usePush is FALSE");
			}
		} else {
			Log.w(TAG, "HSPCore is not initialized. Call HSPCore.createInstance() first!");
		}
		return enabled;
	}
	

	// /////////////////////////////////////////////////////////////////
	// 		INNER DESIGN FOR HSP SDK
	// /////////////////////////////////////////////////////////////////
	/**
	 * 메세지 타입을 나타내기 위한 이넘이다.
	 * 
	 */
	public enum HSPMessageContentType {
		/**
		 * 메세지 타입이 텍스트라는 걸나타낸다.
		 * 
		 */
		HSP_MESSAGECONTENTTYPE_TEXT((byte) 0x01),
		/**
		 * 메세지 타입이 이미지라는 걸 나타낸다.
		 * 
		 */
		HSP_MESSAGECONTENTTYPE_IMAGE((byte) 0x02),
		;
		
		private byte value;

		/**
		 * This is the byte sent on the wire. TEXT is 0x01 and IMAGE is 0x02.
		 */
		byte getValue() {
			return value;
		}

		private HSPMessageContentType(byte value) {
			this.value = value;
		}
	}

	/**
	 * Registers the server push handlers for text or image messages and for packets. Both handlers
	 * hand delivery to the UI thread. Calling this twice registers the handlers twice.
	 */
	static void registerMessageHandlers() {
		// AnsServerPushMsg 응답 처리
		ServerPushService.registerServerPushResponseHandler(new ServerPushMsgHSP13ResponseHandler() {
			public void receivePacket(AnsServerPushMsg ansServerPushMsg) {
				final HSPMessage msg = new HSPMessage();
				msg.mMessageNo = ansServerPushMsg.info.messageNo;
				msg.mSenderMemberNo = ansServerPushMsg.info.senderMemberNo;
				msg.mReceiverMemberNo = ansServerPushMsg.info.receiverMemberNo;
				// Any content type value other than TEXT is mapped to IMAGE.
				msg.mContentType = (ansServerPushMsg.info.messageContentType == HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
						.getValue()) ? HSPMessageContentType.HSP_MESSAGECONTENTTYPE_TEXT
						: HSPMessageContentType.HSP_MESSAGECONTENTTYPE_IMAGE;
				msg.mContent = ansServerPushMsg.info.messageContent;
				msg.mSendedDate = CalendarUtil.convertString14ToDate(ansServerPushMsg.info.timestamp);
				// Messages that arrive by server push are always marked as non-admin on both
				// sides. The admin game numbers are not read from this packet.
				msg.mIsSenderAdmin = false;
				msg.mIsReceiverAdmin = false;

				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						// The listeners are copied under the set's lock and called from the copy,
						// so a listener may add or remove listeners from inside the callback.
						List<HSPReceiveMessageListener> listeners;
						synchronized (sReceiveMessageListenerSet) {
							listeners = new ArrayList<HSPReceiveMessageListener>(sReceiveMessageListenerSet);
						}
						for (Iterator<HSPReceiveMessageListener> iter = listeners.iterator(); iter
								.hasNext();) {
							HSPReceiveMessageListener listener = (HSPReceiveMessageListener) iter.next();
							listener.onMessageReceive(msg);
						}
					}
				});
			}
		});

		// AnsServerPushPacket 응답 처리
		ServerPushService.registerServerPushResponseHandler(new ServerPushPacketHSP13ResponseHandler() {
			public void receivePacket(final AnsServerPushPacket ansServerPushPacket) {
				// The server packet list is copied into a byte array on the receiving thread
				// before the hop to the UI thread. The listeners then all get the same array.
				int packetSize = ansServerPushPacket.packet.size();
				final byte[] packetData = new byte[packetSize];
				for (int i = 0; i < packetSize; i++) {
					packetData[i] = (Byte) ansServerPushPacket.packet.get(i);
				}

				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						List<HSPReceivePacketListener> listeners;
						synchronized (sReceivePacketListenerSet) {
							listeners = new ArrayList<HSPReceivePacketListener>(sReceivePacketListenerSet);
						}
						for (Iterator<HSPReceivePacketListener> iter = listeners.iterator(); iter
								.hasNext();) {
							HSPReceivePacketListener listener = (HSPReceivePacketListener) iter.next();
							listener.onPacketReceive(ansServerPushPacket.gameNo,
									ansServerPushPacket.type, ansServerPushPacket.sourceMemberNo,
									packetData);
						}
					}
				});
			}
		});
	}

	private static void notifyImageMessageSend(HSPSendImageMessageCB callback, HSPResult result) {
		if (callback != null) {
			callback.onMessageSend(null, result);
		}
	}

	/**
	 * 메세지를 전송한 후 BIP 로그를 남기는 함수이다.
	 *
	 */
	private static void sendBipForSendingMessage() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("inflw_path", "hsp");
		params.put("actn_cnt", "1");
		// rgst_dt is the current time as a 14-character date string. Each successful send counts
		// as actn_cnt 1.
		params.put("rgst_dt", CalendarUtil.getCurrentDateTimeString14());

		// 요청 결과는 로그로만 출력한다.
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			public void onReceive(Object request, HSPResult result, int statusCode, Object responseBody) {
				// The BIP result is only logged. A failure here never reaches the caller of the
				// send.
				Log.d(TAG, "sendBipForSendingMessage: "+result);
			}
		};

		HSPBIPService.requestGameMetaInfo("memo_reg_bloc", params, resHandler);
	}

}
