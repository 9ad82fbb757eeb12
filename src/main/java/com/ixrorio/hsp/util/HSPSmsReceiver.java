/*
 * Receives SMS messages carrying an authentication code, pulls the first all-digit text between
 * square brackets from the body, and sends it to the handler given to the constructor. When the
 * Play services Status class can be loaded, onReceive handles the SMS Retriever broadcast. When it
 * cannot, the ClassNotFoundException switches to reading raw SMS PDUs from the intent, which
 * accepts only messages from three fixed sender numbers. The handler lives in a static field, so
 * the handler of the most recently constructed receiver gets every code.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;

import java.lang.reflect.Method;

/**
 * @hide
 */
public final class HSPSmsReceiver extends BroadcastReceiver {
	private static final String TAG = "HSPSmsReceiver";

	/**
	 * Sender numbers accepted on the PDU path; the retriever path does not check the sender.
	 */
	private static final String cscenter_phonenumber = "15550100"; // 고객센터
	private static final String cscenter_phonenumber2 = "15550101";
	private static final String developer_phonenumber = "01055500100"; // 개발팀

	private static GetPaycoSmsAuthInfoHandler mPaycoSmsAuthInfoHandler;

	/**
	 * The code is searched between these delimiters, and both must appear somewhere in the
	 * message.
	 */
	private static final String smsPrefix = "[";
	private static final String smsPostfix = "]";


    public static final String ACTION_SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String REFLECTION_CLASS_STATUS = "com.google.android.gms.common.api.Status";
    private static final String REFLECTION_METHOD_GET_STATUS_CODE = "getStatusCode";
    private static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    private static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    // int value
    private static final int CommonStatusCodes_SUCCESS = 0;
    /**
     * Only the success value is acted on; any other status, this one included, ends onReceive
     * without a result.
     */
    private static final int CommonStatusCodes_TIMEOUT = 15;

	public HSPSmsReceiver(Activity activity, GetPaycoSmsAuthInfoHandler paycoSmsAuthInfoHandler) {
		// Assigning to the static field also replaces the handler of any earlier receiver.
		mPaycoSmsAuthInfoHandler = paycoSmsAuthInfoHandler;
	}

	/**
	 * Returns "" when a bracket is missing or no bracketed part is all digits. Example: "[Web]
	 * code [123456]" first yields "Web", which is not numeric, so the text after the first "]"
	 * becomes " code [123456]" and the next pass returns "123456".
	 */
	private static String parseAuthCode(String message) {
		// 문자메세지를 파싱하여 인증번호 받아옴
        boolean findPrex = message.contains(smsPrefix);
        boolean findPostfix = message.contains(smsPostfix);

        if (findPrex && findPostfix) {
            while (message.indexOf(smsPrefix) > -1) {
                int first = message.indexOf(smsPrefix) + smsPrefix.length();
                int last = message.indexOf(smsPostfix);
                String strSum = message.substring(first, last);
                if (TextUtils.isDigitsOnly(strSum)) {
                    return strSum.trim();
                }
                // Drops everything through the first "]"; the prefix length serves as the skip,
                // which matches the postfix length because both are one character.
                message = message.substring(last + smsPrefix.length(), message.length());
            }
        }

        return "";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive()");

        try {
            Class<?> cStatus = Class.forName(REFLECTION_CLASS_STATUS);
            if(intent == null) {
                Log.w(TAG, "intent is null.");
                return ;
            }

            String action = intent.getAction();

            if(StringUtil.isEmpty(action)) {
                Log.w(TAG, "intent.getAction() is empty.");
                return ;
            }

            Log.v(TAG, "intent.getAction() : " + action);

            if(ACTION_SMS_RETRIEVED.equals(action)) {
                Bundle bundle = intent.getExtras();
                if(bundle == null) {
                    Log.w(TAG, "intent.getExtras() is null.");
                    return ;
                }

                if(!bundle.containsKey(EXTRA_STATUS)) {
                    Log.w(TAG, "extras does not contain key : " + EXTRA_STATUS);
                    return ;
                }

                // The status code is read by reflection because Status is only reached as a
                // runtime class; a null code or any non-success code ends the call silently.
                Object objStatus = bundle.get(EXTRA_STATUS);
                try {
                    Method mGetStatusCode = cStatus.getMethod(REFLECTION_METHOD_GET_STATUS_CODE);
                    Integer statusCode = (Integer)mGetStatusCode.invoke(objStatus);

                    if(statusCode == null) {
                        Log.w(TAG, "Failed to cast statusCode to integer.");
                        return ;
                    }

                    if(statusCode.intValue() != CommonStatusCodes_SUCCESS) {
                        // 성공이 아니면 return .
                        return ;
                    }

                    String message = bundle.getString(EXTRA_SMS_MESSAGE);
                    if(StringUtil.isEmpty(message)) {
                        Log.w(TAG, "message from EXTRA_SMS_MESSAGE is null.");
                        return ;
                    }

                    Log.v(TAG, "Received message");
                    // todo : 고객센터 번호인지 더 확인해야 하나?


                    String smsAuthCode = parseAuthCode(message);
                    // An empty string is still sent when no numeric code is found in the message.
                    if (mPaycoSmsAuthInfoHandler != null) {
                        mPaycoSmsAuthInfoHandler.sendResultToWeb(smsAuthCode);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "Exception occurred from casting status to the type of \"" + REFLECTION_CLASS_STATUS + "\"");
                }
            }

        } catch (ClassNotFoundException cnfe) {
            // SmsRetriever is not available on this device: read the SMS PDUs directly.

            Bundle bundle = intent.getExtras();
            Log.i(TAG, "SmsReceiver onReceive");

            if (bundle == null) {
                return;
            }

            try {
                // Each PDU is decoded on its own, and the loop stops after the first message from
                // an accepted sender, whether or not a code was found in it.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                String senderNum;
                String message;

                for (int n = 0; n < pdusObj.length; n++) {
                    SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) pdusObj[n]);
                    senderNum = smsMsg.getDisplayOriginatingAddress();
                    message = smsMsg.getDisplayMessageBody();

                    Log.i(TAG, "senderNum: " + senderNum);

                    // Only process SMS sent from the known sender numbers
                    if (!senderNum.equals(cscenter_phonenumber) && !senderNum.equals(cscenter_phonenumber2) && !senderNum.equals(developer_phonenumber)) {
                        continue;
                    }

                    String smsAuthCode = parseAuthCode(message);
                    if (mPaycoSmsAuthInfoHandler != null) {
                        mPaycoSmsAuthInfoHandler.sendResultToWeb(smsAuthCode);
                    }
                    break;
                }
            } catch (Exception e) {
                // Any decoding error, such as a missing pdus entry, is only logged.
                Log.e(TAG, "Exception smsReceiver" + e);
            }
        }
	}
}
