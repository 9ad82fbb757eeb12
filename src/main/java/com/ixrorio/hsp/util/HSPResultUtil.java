/*
 * Turns an HSPResult error code into a localized message from ResourceUtil, and can show it in an
 * alert with a single OK button. showErrorAlertDialog checks the result, logs it with the caller
 * trace, and passes the text from getErrorMessage to DialogManager.
 */
package com.ixrorio.hsp.util;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class HSPResultUtil {
    private static final String TAG = HSPResultUtil.class.getSimpleName();
	/**
	 * Holds only static helpers; the private constructor prevents instances.
	 */
	private HSPResultUtil() {
	}

	/**
	 * HSPResult에 에러가 존재하는 경우 에러 메시지 alert dialog를 표시한다.
	 * 
	 * @param result
	 *            HSPResult
	 */
	public static void showErrorAlertDialog(HSPResult result) {
		showErrorAlertDialog(result, null);
	}

	/**
	 * HSPResult에 에러가 존재하는 경우 에러 메시지 alert dialog를 표시한다.
	 * 
	 * @param result
	 *            HSPResult
	 * @param onClickListener
	 *            확인 버튼 선택 시, DialogInterface.OnClickListener 전달
	 */
	public static void showErrorAlertDialog(HSPResult result,
			DialogInterface.OnClickListener onClickListener) {
		// Successful results show and log nothing; result must not be null, since isSuccess is
		// called on it.
		if (result.isSuccess() == false) {
			Log.e(TAG, result.toString() + " from "
					+ DebugManager.getCallerTrace());

			DialogManager.showAlertDialogWithOkButton(getErrorMessage(result),
					onClickListener);
		}
	}

	/**
	 * HSPResult의 에러 코드에 해당하는 에러 메시지를 반환한다.
	 */
	public static String getErrorMessage(HSPResult result) {
		// Every branch, default included, assigns message before it is returned.
		String message = "";
		int errorCode = result.getCode();

		// Where a negative and a positive code share a case, they get the same message. Example:
		// 1310725 and -2130706427 both give the withdraw alert.
		switch (errorCode) {
		case 12289:
			message = ResourceUtil.getString("hsp.common.error.hsp.waitinglogin");
			break;
		case 12291:
			message = ResourceUtil.getString("hsp.common.error.hsp.alreadylogin");
			break;
		case 16385:
			message = ResourceUtil.getString("hsp.common.error.login.loginfail");
			break;
		case 16389:
			message = ResourceUtil.getString("hsp.common.error.login.usercanceled");
			break;
		case -2130706329:
		case 1310823:
			// This pair alone picks between two resource keys, depending on
			// LncInfoManager.isObdaNo().
			if (LncInfoManager.isObdaNo()) {
				message = ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped");
			} else {
				message = ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped");
			}
			break;
		case -2130706427:
		case 1310725:
			message = ResourceUtil.getString("hsp.auth.login.hid.alert.withdraw");
			break;
		case -2130706426:
		case 1310726:
			message = ResourceUtil.getString("hsp.auth.login.hid.alert.punish");
			break;
		case -2130706320:
		case 1310832:
			message = ResourceUtil.getString("hsp.auth.deactivated.member.alert");
			break;
		case 1310828:
		case 1310829:
			message = ResourceUtil.getString("hsp.auth.login.id.alert.alreadymapped");
			break;
		case 61441:
			message = ResourceUtil.getString("hsp.common.error.client.internalerror");
			break;
		// Codes 4099 through 4104 map one to one onto consecutive client error keys.
		case 4099:
			message = ResourceUtil.getString("hsp.common.error.client.invalidparameter");
			break;
		case 4100:
			message = ResourceUtil.getString("hsp.common.error.client.outofmemory");
			break;
		case 4101:
			message = ResourceUtil.getString("hsp.common.error.client.notinitialized");
			break;
		case 4102:
			message = ResourceUtil.getString("hsp.common.error.client.imageencoding");
			break;
		case 4103:
			message = ResourceUtil.getString("hsp.common.error.client.jsonparsing");
			break;
		case 4104:
			message = ResourceUtil.getString("hsp.common.error.client.notamainthread");
			break;
		// Codes 4097 and 4110 through 4116 fall through to the same network error message.
		case 4097:
			
		case 4110:
			
		case 4111:
			
		case 4112:
			
		case 4113:
			
		case 4114:
			
		case 4115:
			
		case 4116:
			message = ResourceUtil.getString("hsp.common.error.server.network");
			break;
		case 4098:
			message = ResourceUtil.getString("hsp.common.error.server.timeout");
			break;
		case 8193:
			message = ResourceUtil.getString("hsp.common.error.launching.gameinfofail");
			break;
		case 8194:
			message = ResourceUtil.getString("hsp.common.error.launching.clientversionfail");
			break;
		case 8195:
			message = ResourceUtil.getString("hsp.common.error.launching.clientlatestversionexist");
			break;
		case 8196:
			message = ResourceUtil.getString("hsp.common.error.launching.hangameinspection");
			break;
		case 8197:
			message = ResourceUtil.getString("hsp.common.error.launching.gameinspection");
			break;
		case 8198:
			message = ResourceUtil.getString("hsp.common.error.launching.platforminspection");
			break;

		case 8199:
			message = ResourceUtil.getString("hsp.common.error.launching.blockeddevice");
			break;
		case 8200:
			message = ResourceUtil.getString("hsp.common.error.launching.notusabledevice");
			break;
		case -2130665472:
			message = ResourceUtil.getString("hsp.common.error.login.server.notexistauthdata");
			break;
		case -2130665471:
			message = ResourceUtil.getString("hsp.common.error.login.server.writeauthdatafail");
			break;
		case -2130661376:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidusingapi");
			break;
		case -2130661375:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidusingloginapi");
			break;
		case -2130657280:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidargument");
			break;
		case -2130653184:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidsysteminfo");
			break;
		// Unlisted codes use the result's detail text whenever it is non-null, even if empty;
		// otherwise the unknown-error string, which getString receives together with the code.
		default:
			message = result.getDetail() != null ? result.getDetail()
					: ResourceUtil.getString("hsp.common.error.server.unknown", errorCode);
		}

		return message;
	}
}
