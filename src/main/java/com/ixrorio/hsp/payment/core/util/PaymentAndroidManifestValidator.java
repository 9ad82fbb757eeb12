/*
 * Checks at runtime whether the running device and this app's manifest meet the requirements of a
 * chosen payment store integration. check maps a store ID string to a builder method or straight
 * to true. Each builder fills a fresh ManifestInfo with a minimum SDK level and lists of
 * permissions, activities, receivers, services and meta-data keys, then passes it to
 * checkAndroidManifest. That method tests each category in a fixed order against Build.VERSION and
 * the PackageManager and stops with false at the first unmet requirement, logging why.
 * Unrecognised IDs and any exception also give false.
 */
package com.ixrorio.hsp.payment.core.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.ManifestInfo;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Android App 용 AndroidManifest 부분에 대한 검증
 */
public class PaymentAndroidManifestValidator {
	
	/**
	 * Log tag passed to every Log call in this class, so filtering the log by this string shows
	 * the whole validation trace, from the dispatch in check through each numbered step of
	 * checkAndroidManifest.
	 */
	private static final String TAG = "PaymentAndroidManifestValidator";

	/**
	 * Store ID 에 따른 AndroidManifest 검증
	 * 
	 * @param context
	 * @param storeId Store ID
	 * @return AndroidManifest 에 대한 설정 검증 결과 (성공일 경우 true, 실패 또는 알 수 없는 Store ID 일 경우 false)
	 */
	public static boolean check(final Context context, final String storeId) {
		// A null storeId is logged as "null" and then makes the first equalsIgnoreCase call throw
		// a NullPointerException. The catch below turns that into false, so a null ID behaves like
		// an unknown one except for the exception log line.
		Log.d(TAG, "Started check : " + storeId);
		try {
			// Comparisons are case-insensitive, so "ts", "Ts" and the constant's own value in any
			// case all reach the same builder. The branches are tried top to bottom and the first
			// match wins, so if two constants ever shared a value, the earlier branch would decide
			// the result.
			if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue()) || storeId.equalsIgnoreCase("TS")) {
				// The result of the chosen builder is returned as is, so a false from
				// checkAndroidManifest passes straight through to the caller of check.
				return checkTStore(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue())) {
				// This branch checks only the device SDK level, because its builder sets nothing
				// else.
				return checkGoogle(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.NAVER_APPS.getValue())) {
				// Requires one declared activity in addition to the SDK level.
				return checkNaverApps(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue())) {
				// Accepted without building a ManifestInfo or looking at the device or manifest,
				// so it is true even when the context is null.
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.KAKAO_GAMESHOP.getValue())) {
				// Requires two activities whose classes live outside this app's Java package. The
				// lookup still succeeds as long as this app's manifest declares them.
				return checkKakaoGameShop(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.MYCARD.getValue())) {
				// Requires three activities and the SDK level.
				return checkMycard(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_360.getValue())) {
				// This branch and every other plain "return true" branch below accept the store ID
				// without any manifest or SDK check.
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_BAIDU.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_MI.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_TENCENT.getValue())) {
				// Delegates to checkTencent, which returns true without using the context, so the
				// outcome matches the plain true branches.
				return checkTencent(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_UC.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_37.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_FLYME.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_BILIBILI.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.RAKUTEN.getValue())) {
				// Requires SDK level 9 and one application meta-data key.
				return checkRakuten(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.AMAZON.getValue())) {
				// Same shape as the previous branch: SDK level 9 plus one meta-data key.
				return checkAmazon(context);
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_OPPO.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_HUAWEI.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_LENOVO.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_ANZHI.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_WANDOU.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_OTAKU.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_OTACKU_CHANNEL.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_XINDONG.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.CN_ACFUN.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.ONESTORE_3RD.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.GALAXY.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.ONESTORE_V17.getValue())) {
				return true;
			}
			else if (storeId.equalsIgnoreCase(StoreId.APPGALLERY.getValue())) {
				// This is the last recognised ID. Any value that matches none of the branches
				// falls out of the try block to the final return false.
				return true;
			}
			
		} 
		catch (Exception e) {
			// Only the localized message is logged, not the stack trace, unlike the catch in
			// checkAndroidManifest. Exceptions raised inside checkAndroidManifest are already
			// caught there, so this catch mainly sees failures from the ID comparisons or from
			// building ManifestInfo.
			Log.e(TAG, "Exception : " + e.getLocalizedMessage());
			return false;
		}
		// Reached for unknown IDs, including an empty string. For example, "XYZ" matches no branch
		// and yields false without any manifest check.
		return false;
	}

	/**
	 * The requirement handed on is SDK level 8 and an empty activity list. An empty list loops
	 * zero times, so on a device with SDK_INT 8 or higher this returns true unless an exception
	 * occurs.
	 */
	private static boolean checkTStore(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		
		// An empty list behaves the same as leaving activities unset. Both mean no activity lookup
		// happens.
		List<String> activities = new ArrayList<String>();
		
		// A new ManifestInfo is built on every call, so nothing from one store's check carries
		// over to another.
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.T_STORE);
		info.setMinSdkVersion(8);
		info.setActivities(activities);
		
		// Logged before the check runs, so the requirement appears in the log even when
		// checkAndroidManifest stops at its first step.
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}
	
	/**
	 * Only the minimum SDK level is set. The other lists keep ManifestInfo's defaults, and
	 * checkAndroidManifest skips any list that is null.
	 */
	private static boolean checkGoogle(Context context) {
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.GOOGLE_CHECKOUT);
		info.setMinSdkVersion(8);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}
	
	/**
	 * The activity name must be fully qualified, because checkAndroidManifest builds a
	 * ComponentName from this app's package and the given class name and asks the PackageManager
	 * for it.
	 */
	private static boolean checkNaverApps(Context context) {
		List<String> activities = new ArrayList<String>();
		activities.add("com.ixrorio.hsp.payment.naver.activity.NaverIAPActivity");
		
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.NAVER_APPS);
		info.setMinSdkVersion(8);
		info.setActivities(activities);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}
	
	/**
	 * Requires SDK level 8 and three activities. The result is false if any one of them is missing
	 * from the manifest.
	 */
	private static boolean checkMycard(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");

		List<String> activities = new ArrayList<String>();
		activities.add("com.ixrorio.hsp.payment.mycard.activity.MycardTopupActivity");
		activities.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgPaymentActivity");
		activities.add("com.ixrorio.hsp.payment.mycard.activity.MycardPgWebViewActivity");
		
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.MYCARD);
		info.setMinSdkVersion(8);
		info.setActivities(activities);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}
	
	/**
	 * Both activities must be declared in this app's manifest. The ComponentName pairs this app's
	 * package with the class name, so the outside Java package of the classes does not matter to
	 * the lookup.
	 */
	private static boolean checkKakaoGameShop(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		
		List<String> activities = new ArrayList<String>();
		activities.add("com.kakao.api.KakaoPaymentActivity");
		activities.add("com.kakao.api.KakaoPaymentListActivity");
		
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.KAKAO_GAMESHOP);
		info.setMinSdkVersion(8);
		info.setActivities(activities);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets three requirement lists: 16 permissions, 3 activities and 3 meta-data keys. Each
	 * permission must actually be granted to the app, so one runtime permission the user has not
	 * allowed makes the whole result false before any activity is looked up.
	 */
	private static boolean check360(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.READ_CONTACTS");
		permissions.add("android.permission.WRITE_SMS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.RESTART_PACKAGES");

		List<String> activities = new ArrayList<String>();
		activities.add("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
		activities.add("com.qihoopp.qcoinpay.QcoinActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");

		List<String> metadatas = new ArrayList<String>();
		metadatas.add("QHOPENSDK_APPID");
		metadatas.add("QHOPENSDK_APPKEY");
		metadatas.add("QHOPENSDK_PRIVATEKEY");

		// The setters only record the lists. The order in which categories are tested is fixed
		// inside checkAndroidManifest.
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_360);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setMetadatas(metadatas);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * The largest requirement set in this class: 19 permissions, 59 activities, 9 services, 3
	 * receivers and 2 meta-data keys. Because checkAndroidManifest stops at the first failure, a
	 * missing permission is reported before any missing activity, and only the first missing
	 * component of each kind is logged.
	 */
	private static boolean checkBaidu(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.CALL_PHONE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		permissions.add("android.permission.CAMERA");
		permissions.add("android.permission.FLASHLIGHT");
		permissions.add("android.permission.DISABLE_KEYGUARD");
		permissions.add("android.permission.BROADCAST_STICKY");
		
		List<String> activities = new ArrayList<String>();
		activities.add("com.baidu.platformsdk.LoginActivity");
		activities.add("com.baidu.platformsdk.AssistActivity");
		activities.add("com.baidu.platformsdk.BindPhoneActivity");
		activities.add("com.baidu.platformsdk.CashierDeskActivity");
		activities.add("com.baidu.platformsdk.WebActivity");
		activities.add("com.baidu.platformsdk.ModifyPasswordActivity");
		activities.add("com.baidu.platformsdk.ThirdPartyLoginActivity");
		activities.add("com.baidu.platformsdk.VisitorBindActivity");
		activities.add("com.baidu.platformsdk.BaiduBeanDetailActivity");
		activities.add("com.baidu.platformsdk.OrderDetailActivity");
		activities.add("com.baidu.platformsdk.SapiWebActivity");
		activities.add("com.baidu.platformsdk.SapiLoginProxyActivity");
		activities.add("com.baidu.paysdk.login.LoginActivity");
		activities.add("com.baidu.paysdk.ui.WelcomeActivity");
		activities.add("com.baidu.paysdk.ui.OrderHomeActivity");
		activities.add("com.baidu.paysdk.ui.PayResultActivity");
		activities.add("com.baidu.paysdk.ui.PcPwdCheckActivity");
		activities.add("com.baidu.paysdk.ui.PwdCheckActivity");
		activities.add("com.baidu.paysdk.ui.PwdSetActivity");
		activities.add("com.baidu.paysdk.ui.PwdConfirmActivity");
		activities.add("com.baidu.paysdk.ui.PwdSetAndConfirmActivity");
		activities.add("com.baidu.paysdk.ui.PwdPayActivity");
		activities.add("com.baidu.paysdk.ui.PwdPaySmsActivity");
		activities.add("com.baidu.paysdk.ui.WebViewActivity");
		activities.add("com.baidu.paysdk.ui.BindCardNoActivity");
		activities.add("com.baidu.paysdk.ui.BindCardDetailActivity");
		activities.add("com.baidu.paysdk.ui.BindCardDetailCredit2Activity");
		activities.add("com.baidu.paysdk.ui.BindCardDetailCreditActivity");
		activities.add("com.baidu.paysdk.ui.BindSmsActivity");
		activities.add("com.baidu.paysdk.ui.SelectBindCardActivity");
		activities.add("com.baidu.paysdk.ui.PhonePwdActivity");
		activities.add("com.baidu.paysdk.ui.SignChannelListActivity");
		activities.add("com.baidu.sapi2.utils.LoginProtectAcitivity");
		activities.add("com.unionpay.uppay.PayActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");
		activities.add("com.duoku.platform.ui.DKContainerActivity");
		activities.add("com.baidu.platformsdk.pay.channel.qqwallet.QQPayActivity");
		activities.add("com.baidu.tiebasdk.ext.motu.SelectBarActivity");
		activities.add("com.baidu.tiebasdk.account.InputUserNameActivity");
		activities.add("com.baidu.tiebasdk.account.LoginActivity");
		activities.add("com.baidu.tiebasdk.account.Register2Activity");
		activities.add("com.baidu.tiebasdk.account.ActivationActivity");
		activities.add("com.baidu.tiebasdk.account.ProtocolActivity");
		activities.add("com.baidu.tiebasdk.frs.FrsActivity");
		activities.add("com.baidu.tiebasdk.frs.FrsImageActivity");
		activities.add("com.baidu.tiebasdk.mention.MentionActivity");
		activities.add("com.baidu.tiebasdk.mention.ReplyMeActivity");
		activities.add("com.baidu.tiebasdk.mention.AtMeActivity");
		activities.add("com.baidu.tiebasdk.pb.NewPbActivity");
		activities.add("com.baidu.tiebasdk.pb.ImagePbActivity");
		activities.add("com.baidu.tiebasdk.write.WriteActivity");
		activities.add("com.baidu.tiebasdk.write.VcodeActivity");
		activities.add("com.baidu.tiebasdk.write.NewVcodeActivity");
		activities.add("com.baidu.tiebasdk.write.AtListActivity");
		activities.add("com.baidu.tiebasdk.write.WriteImageActivity");
		activities.add("com.baidu.tiebasdk.pb.ImageActivity");
		activities.add("com.baidu.tiebasdk.pb.WebActivity");
		activities.add("com.baidu.tiebasdk.more.AccountActivity");
		
		List<String> services = new ArrayList<String>();
		services.add("com.baidu.platformsdk.BDPlatformService");
		services.add("com.duoku.platform.service.DKSuspensionService");
		services.add("com.baidu.tiebasdk.service.TiebaUpdateService");
		services.add("com.baidu.tiebasdk.service.TiebaFullUpdateService");
		services.add("com.baidu.tiebasdk.service.ClearTempService");
		services.add("com.baidu.tiebasdk.service.FatalErrorService");
		services.add("com.baidu.tiebasdk.service.TiebaSyncService");
		services.add("com.baidu.tiebasdk.service.TiebaMessageService");
		services.add("com.baidu.tiebasdk.service.TiebaPrepareImageService");
		
		List<String> receivers = new ArrayList<String>();
		receivers.add("com.baidu.tiebasdk.service.TiebaReceiver");
		receivers.add("com.baidu.tiebasdk.service.InstallReceiver");
		receivers.add("com.baidu.tiebasdk.service.SyncLoginReceiverForAs");
		
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("BDPlatformType");
		metadatas.add("BDGameVersion");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_BAIDU);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setServices(services);
		info.setReceivers(receivers);
		info.setMetadatas(metadatas);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * One permission and the SDK level; no component or meta-data lookups.
	 */
	private static boolean checkMi(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.GET_TASKS");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_MI);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 12 permissions and 3 activities. The activity lookups only run once all permissions are
	 * granted.
	 */
	private static boolean checkUC(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.USE_CREDENTIALS");
		
		List<String> activities = new ArrayList<String>();
		activities.add("cn.uc.gamesdk.SdkActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_UC);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 8 permissions, 4 activities and 2 receivers. Receivers are looked up after all
	 * activities have been found.
	 */
	private static boolean check37(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.SEND_SMS");

		List<String> activities = new ArrayList<String>();
		activities.add("com.sy37sdk.views.SY37web");
		activities.add("com.sy37sdk.core.PayCallBackActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");
		
		List<String> receivers = new ArrayList<String>();
		receivers.add("com.sy37sdk.receiver.NotifyReceiver");
		receivers.add("com.sqwan.msdk.receiver.SQPushReceiver");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_37);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setReceivers(receivers);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 7 permissions and no components, so the result depends only on the SDK level and
	 * permission grants.
	 */
	private static boolean checkFlyme(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_FLYME);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 22 permission entries, some repeated; ACCESS_NETWORK_STATE and SYSTEM_ALERT_WINDOW each
	 * appear twice. A repeated entry is simply checked again and gives the same answer. Also sets
	 * 15 activities and 3 services.
	 */
	private static boolean checkWandou(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.MANAGE_ACCOUNTS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.USE_CREDENTIALS");
		permissions.add("android.permission.READ_CONTACTS");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.NFC");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.KILL_BACKGROUND_PROCESSES");

		List<String> activities = new ArrayList<String>();
		activities.add("com.obdano.hsp.sample.wandoujia.WandoujiaActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioAccountActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioAccountChangeActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.UserInfoSettingActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.LeaderboardActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.AchievementActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.InviteActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.MiniProfileActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.activity.MarioActivity");
		activities.add("com.wandoujia.mariosdk.plugin.apk.fantasy.activity.FFActivity");
		activities.add("com.wandoujia.oakenshield.activity.OakenshieldActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.unionpay.uppay.PayActivity");
		activities.add("com.shandianshua.nen.activity.PayActivity");
		activities.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");

		List<String> services = new ArrayList<String>();
		services.add("com.wandoujia.mariosdk.plugin.api.WandouPluginService");
		services.add("com.wandoujia.mariosdk.plugin.apk.message_push.MessagePushService");
		services.add("com.UCMobile.PayPlugin.PayPluginService");
		
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_WANDOU);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setServices(services);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Always true. The context is never read, so even a null context passes.
	 */
	private static boolean checkTencent(Context context) {
		return true;
	}

	/**
	 * Sets 9 permissions, 20 activities and 1 service, with the service looked up last.
	 */
	private static boolean checkOtaku(Context context) {
		List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.ACCESS_WIFI_STATE");
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        permissions.add("android.permission.VIBRATE");
        permissions.add("android.permission.RECORD_AUDIO");
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.MODIFY_AUDIO_SETTINGS");
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        
        List<String> activities = new ArrayList<String>();
		activities.add("com.sina.game.sdk.ui.activity.PayActivity");
		activities.add("com.sina.game.sdk.ui.activity.UpdateAPKActivity");
		activities.add("com.sina.game.sdk.ui.activity.AccountAgainLoginActivity");
		activities.add("com.sina.game.sdk.ui.activity.AccountBindActivity");
		activities.add("com.sina.game.sdk.ui.activity.AccountLoginActivity");
		activities.add("com.sina.game.sdk.ui.activity.AccountMainActivity");
		activities.add("com.sina.game.sdk.ui.activity.AccountRegisterActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.otakuim.MainAct");
		activities.add("com.otakuim.chat.ChatAct");
		activities.add("com.otakuim.XiangXiXinXiAct");
		activities.add("com.otakuim.ModifyAct");
		activities.add("com.otakuim.ModifyPassword");
		activities.add("com.otakuim.picture.LiulantupianAct");
		activities.add("com.otakuim.picture.XiangJiJiaoJuanAct");
		activities.add("com.otakuim.ImageGridActivity");
		activities.add("com.otakuim.RecorderVideoAct");
		activities.add("com.otakuim.SearchAct");
		activities.add("com.ipaynow.plugin.activity.PayMethodActivity");
		activities.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");
        
		List<String> services = new ArrayList<String>();
		services.add("com.otakuim.chat.AudioPlayService");
		
        ManifestInfo info = new ManifestInfo();
        info.setStoreId(StoreId.CN_OTAKU);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setServices(services);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Uses minimum SDK 9 where most builders use 8. For example, a device reporting SDK_INT 8
	 * fails here at step 1 (8 < 9), before the meta-data key is looked at.
	 */
	private static boolean checkAmazon(Context context) {
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("amazon.iap.sharedKey");
		
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.AMAZON);
		info.setMinSdkVersion(9);
		info.setMetadatas(metadatas);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Same pattern as the builder above: SDK 9 plus one meta-data key read from the
	 * application-level meta-data bundle.
	 */
	private static boolean checkRakuten(Context context) {
		List<String> metadatas = new ArrayList<String>();
		metadatas.add("jp.co.rakuten.appk.publickey");
		
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.RAKUTEN);
		info.setMinSdkVersion(9);
		info.setMetadatas(metadatas);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 5 permissions and 7 activities. Every activity must be declared, including the two that
	 * share a Java package with other builders' lists.
	 */
	private static boolean checkBiliBili(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		
		List<String> activities = new ArrayList<String>();
		activities.add("com.bsgamesdk.android.activity.PaymentActivity");
		activities.add("com.bsgamesdk.android.activity.BSGameSdkAgreementActivity");
		activities.add("com.bsgamesdk.android.activity.Login_RegActivity");
		activities.add("com.alipay.android.app.sdk.WapPayActivity");
		activities.add("com.bsgamesdk.android.activity.LoadingActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.auth.AuthActivity");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_BILIBILI);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);

		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 19 permission entries, with READ_PHONE_STATE listed twice, plus 13 activities and 1
	 * receiver.
	 */
	private static boolean checkOppo(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.DISABLE_KEYGUARD");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.RECEIVE_BOOT_COMPLETED");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.USE_CREDENTIALS");

		List<String> activities = new ArrayList<String>();
		activities.add("com.nearme.gamecenter.open.core.LogoActivity");
		activities.add("com.nearme.gamecenter.open.core.OppoLogoActivity");
		activities.add("com.nearme.gamecenter.open.core.OnePlusLogoActivity");
		activities.add("com.nearme.gamecenter.open.core.WebViewBarActivity");
		activities.add("com.nearme.gamecenter.open.core.ActiveDetailActivity");
		activities.add("com.oppo.upgrade.activity.ForceUpgradeDialog");
		activities.add("com.oppo.upgrade.activity.UpgradeDialog");
		activities.add("com.oppo.upgrade.activity.MaintainActivity");
		activities.add("com.oppo.usercenter.opensdk.register.AccountRegisterActivity");
		activities.add("com.oppo.usercenter.opensdk.register.RegisterClauseActivity");
		activities.add("com.oppo.usercenter.opensdk.login.AccountLoginActivity");
		activities.add("com.oppo.usercenter.opensdk.findpsw.AccountFindPswActivity");
		activities.add("com.oppo.usercenter.opensdk.register.OneKeyRegSetPswActivity");

		List<String> receivers = new ArrayList<String>();
		receivers.add("com.oppo.usercenter.sdk.helper.UserCenterOperateReceiver");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_OPPO);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setReceivers(receivers);

		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 11 permissions, 5 activities and 1 receiver.
	 */
	private static boolean checkHuawei(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.MANAGE_ACCOUNTS");

		List<String> activities = new ArrayList<String>();
		activities.add("com.huawei.hwid.openapi.auth.dump.OpenDumpActivity");
		activities.add("com.huawei.hwid.openapi.quicklogin.ui.QuickLoginActivity");
		activities.add("com.huawei.gamebox.buoy.sdk.activity.WebPageActivity");
		activities.add("com.huawei.gamebox.buoy.sdk.activity.NoticeActivity");
		activities.add("com.huawei.gamebox.buoy.sdk.activity.BaseDialogActivity");
		
		List<String> receivers = new ArrayList<String>();
		receivers.add("com.huawei.gamebox.buoy.sdk.service.download.DownloadBroadcastReceiver");

		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_HUAWEI);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setReceivers(receivers);

		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 32 permission entries; the last seven repeat entries already in the list and are
	 * checked again with the same outcome. Receivers are set before services here, but
	 * checkAndroidManifest still tests receivers and then services in its own fixed order.
	 */
	private static boolean checkLenovo(Context context) {
		List<String> permissions = new ArrayList<String>();
		permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		permissions.add("android.permission.ACCESS_WIFI_STATE");
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.READ_PHONE_STATE");
		permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		permissions.add("android.permission.RECEIVE_SMS");
		permissions.add("android.permission.SEND_SMS");
		permissions.add("android.permission.WRITE_SMS");
		permissions.add("android.permission.READ_SMS");
		permissions.add("android.permission.GET_TASKS");
		permissions.add("android.permission.GET_ACCOUNTS");
		permissions.add("android.permission.USE_CREDENTIALS");
		permissions.add("android.permission.MANAGE_ACCOUNTS");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WAKE_LOCK");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");
		permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
		permissions.add("android.permission.RESTART_PACKAGES");
		permissions.add("android.permission.VIBRATE");
		permissions.add("android.permission.EXPAND_STATUS_BAR");
		permissions.add("android.permission.AUTHENTICATE_ACCOUNTS");
		permissions.add("android.permission.CHANGE_NETWORK_STATE");
		permissions.add("android.permission.CHANGE_WIFI_STATE");
		permissions.add("android.permission.WRITE_SETTINGS");
		permissions.add("android.permission.WAKE_LOCK");
		permissions.add("android.permission.ACCESS_COARSE_LOCATION");
		permissions.add("android.permission.ACCESS_FINE_LOCATION");

		List<String> activities = new ArrayList<String>();
		activities.add("com.lenovo.pay.api.PayManagerActivity");
		activities.add("com.lenovo.lsf.gamesdk.ui.WelcomeActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.KeyLoginActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.PsLoginActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.StartLoginingGameActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.StartGameErrorActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.FindPasswordActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.RegistByPhoneActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.RegistByPhoneConfirmActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.WebViewActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.FlexibleActivity");
		activities.add("com.lenovo.lsf.lenovoid.ui.QuitActivity");
		activities.add("com.lenovo.lsf.push.ui.DisplayActivity");

		List<String> services = new ArrayList<String>();
		services.add("com.lenovo.lsf.lenovoid.toolbar.AppCheckService");
		services.add("com.lenovo.lsf.push.service.PushService");
		services.add("com.lenovo.lsf.push.ui.DisplayService");

		List<String> receivers = new ArrayList<String>();
		receivers.add("com.lenovo.lsf.gamesdk.receiver.GameSdkReceiver");
		receivers.add("com.lenovo.lsf.gamesdk.receiver.GameSdkAndroidLReceiver");
		receivers.add("com.lenovo.lsf.push.receiver.PushReceiver");

		List<String> metadatas = new ArrayList<String>();
		metadatas.add("lenovo.open.appid");
		metadatas.add("lenovo.gamesdk.new");

		// Also sets 15 activities, 3 services, 3 receivers and 2 meta-data keys, so all six steps
		// of checkAndroidManifest have work to do for this store.
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_LENOVO);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setReceivers(receivers);
		info.setServices(services);
		info.setMetadatas(metadatas);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}

	/**
	 * Sets 17 permissions, 57 activity entries and 2 services. GiftDetailsActivity is listed twice
	 * and is looked up twice.
	 */
	private static boolean checkAnzhi(Context context) {
		List<String> permissions = new ArrayList<String>();
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.VIBRATE");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        permissions.add("android.permission.CHANGE_NETWORK_STATE");
        permissions.add("android.permission.ACCESS_WIFI_STATE");
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        permissions.add("android.permission.RESTART_PACKAGES");
        permissions.add("android.permission.KILL_BACKGROUND_PROCESSES");
        permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissions.add("android.permission.RECEIVE_SMS");
        permissions.add("android.permission.WRITE_SMS");
        permissions.add("android.permission.SEND_SMS");
        permissions.add("android.permission.WRITE_SETTINGS");
        permissions.add("android.permission.GET_TASKS");
        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION");
        
        List<String> activities = new ArrayList<String>();
		activities.add("com.unionpay.uppay.PayActivity");
		activities.add("com.alipay.sdk.app.H5PayActivity");
		activities.add("com.alipay.sdk.app.H5AuthActivity");
		activities.add("com.anzhi.usercenter.sdk.LogoActivity");
		activities.add("com.anzhi.usercenter.sdk.UserCenterMainActivity");
		activities.add("com.ipaynow.plugin.activity.PayMethodActivity");
		activities.add("com.ipaynow.plugin.inner_plugin.wechat_plugin.activity.WeChatNotifyActivity");
		activities.add("com.anzhi.usercenter.sdk.UserDetailActivity");
		activities.add("com.anzhi.usercenter.sdk.UpdateStarActivity");
		activities.add("com.anzhi.usercenter.sdk.UpdateQQActivity");
		activities.add("com.anzhi.usercenter.sdk.UpdateNickActivity");
		activities.add("com.anzhi.usercenter.sdk.PwdSettingActivity");
		activities.add("com.anzhi.usercenter.sdk.AnzhiMessageActivity");
		activities.add("com.anzhi.usercenter.sdk.PwdSettingClearActivity");
		activities.add("com.anzhi.usercenter.sdk.AccountSafeActivity");
		activities.add("com.anzhi.usercenter.sdk.BindTelActivity");
		activities.add("com.anzhi.usercenter.sdk.UnbindTelActivity");
		activities.add("com.anzhi.usercenter.sdk.CurrencyChargeWebViewActivity");
		activities.add("com.anzhi.usercenter.sdk.ConsumHistoryWebViewActivity");
		activities.add("com.anzhi.usercenter.sdk.GameChargeWebViewActivity");
		activities.add("com.anzhi.usercenter.sdk.FeedbackWebViewActivity");
		activities.add("com.anzhi.usercenter.sdk.OpenLoginforQQActivity");
		activities.add("com.anzhi.usercenter.sdk.OpenLoginforWeiboActivity");
		activities.add("com.anzhi.usercenter.sdk.BindEmailActivity");
		activities.add("com.anzhi.usercenter.sdk.UnbindEmailActivity");
		activities.add("com.anzhi.usercenter.sdk.MessageDetailsActivity");
		activities.add("com.anzhi.usercenter.sdk.AccountSafeWindowActivity");
		activities.add("com.anzhi.usercenter.sdk.QQbindGuideActivity");
		activities.add("com.anzhi.usercenter.sdk.UpdateActivity");
		activities.add("com.anzhi.usercenter.sdk.NoticeActivtiy");
		activities.add("com.anzhi.usercenter.sdk.LoadingActivity");
		activities.add("com.anzhi.usercenter.sdk.VipActivity");
		activities.add("com.anzhi.usercenter.sdk.GiftDetailsActivity");
		activities.add("com.anzhi.usercenter.sdk.BigPtictureWebActivity");
		activities.add("com.anzhi.usercenter.sdk.LoginFailDailogActivity");
		activities.add("com.anzhi.usercenter.sdk.StrategyActivity");
		activities.add("com.anzhi.usercenter.sdk.MyFeedbackActivity");
		activities.add("com.anzhi.usercenter.sdk.VipFeedbackActivity");
		activities.add("com.anzhi.usercenter.sdk.OnlineFeedbackActivity");
		activities.add("com.anzhi.usercenter.sdk.GiftBagActivity");
		activities.add("com.anzhi.usercenter.sdk.GiftDetailActivity");
		activities.add("com.anzhi.usercenter.sdk.MoreGiftbagActivity");
		activities.add("com.anzhi.usercenter.sdk.ModifyPwdActivity");
		activities.add("com.anzhi.usercenter.sdk.ResetPwdActivity");
		activities.add("com.anzhi.usercenter.sdk.FindAccountFailActivity");
		activities.add("com.anzhi.usercenter.sdk.NoticeDetailActivity");
		activities.add("com.anzhi.usercenter.sdk.AnzhiGameBbsActivity");
		activities.add("com.anzhi.usercenter.sdk.RechargeRedPacketWebActivity");
		activities.add("com.anzhi.usercenter.sdk.GiftBagDetailActivity");
		activities.add("com.anzhi.usercenter.sdk.MessageActivitty");
		activities.add("com.anzhi.usercenter.sdk.GiftbagRecordActivity");
		activities.add("com.anzhi.usercenter.sdk.GiftDetailsActivity");
		activities.add("com.anzhi.usercenter.sdk.OutGameAdActivity");
		activities.add("com.anzhi.usercenter.sdk.NewLoginActivity");
		activities.add("com.anzhi.usercenter.sdk.RegisterActivity");
		activities.add("com.anzhi.usercenter.sdk.ForgetPwdwebActivity");
		activities.add("com.anzhi.usercenter.sdk.WebRegisterActivity");
		
		List<String> services = new ArrayList<String>();
		services.add("com.alipay.android.app.MspService");
		services.add("com.anzhi.usercenter.sdk.AppControlService");
        
		ManifestInfo info = new ManifestInfo();
		info.setStoreId(StoreId.CN_ANZHI);
		info.setMinSdkVersion(8);
		info.setPermissions(permissions);
		info.setActivities(activities);
		info.setServices(services);
		
		Log.d(TAG, info.toString());
		return checkAndroidManifest(context, info);
	}
	
	/**
	 * Runs six steps in order: SDK level, permissions, activities, receivers, services and
	 * meta-data. It returns false at the first failure, so later categories are never examined
	 * after an earlier one fails, and it returns true only after all six pass. A null list skips
	 * its step and an empty list passes it. Any other exception, such as one caused by a null
	 * context, is logged with its stack trace and becomes false.
	 */
	@SuppressLint("NewApi")
	private static boolean checkAndroidManifest(Context context,
			ManifestInfo info) {
		Log.d(TAG, "Started checkAndroidManifest. StoreId : " + info.getStoreId());

		try {
			// Check 1. SDK Version
			Log.d(TAG, "1. Check SDK Version");
			// A strict less-than, so a device exactly at the minimum passes. For example, SDK_INT
			// 8 with a minimum of 8 passes (8 < 8 is false), while the same device against a
			// minimum of 9 fails.
			if (Build.VERSION.SDK_INT < info.getMinSdkVersion()) {
				Log.e(TAG, "Need to use higher than SDK version "
						+ info.getMinSdkVersion());
				return false;
			}
			Log.d(TAG, "   ** Check SDK Version : OK");
			
			// Check 2. Permissions
			Log.d(TAG, "2. Check Permissions");
			List<String> permissions = info.getPermissions();
			if (permissions != null) {
				for (String p : permissions) {
					Log.d(TAG, "   * Check Permissions : " + p);
					// checkCallingOrSelfPermission reports a grant if either the current IPC
					// caller or this app holds the permission. Outside an IPC call this is this
					// app's own grant state, so a runtime permission that is declared but not yet
					// granted fails here.
					if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
						Log.e(TAG, "Not granted permission : " + p);
						return false;
					}
				}				
			} 
			Log.d(TAG, "   ** Check Permissions : OK");

			// Check 3. Activities
			Log.d(TAG, "3. Check Activities");
			// One PackageManager serves the activity, receiver, service and meta-data steps.
			PackageManager pManager = context.getPackageManager();
			List<String> activities = info.getActivities();
			if (activities != null) {
				for (String a : activities) {
					Log.d(TAG, "   * Check Activities : " + a);
					try {
						// The returned ActivityInfo is discarded; only whether the lookup throws
						// matters. A name not declared in this app's manifest throws
						// NameNotFoundException, which is logged and turned into false. The
						// GET_META_DATA flag only affects the discarded result.
						pManager.getActivityInfo(new ComponentName(context, a),
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "Not found Activity : " + a);
						return false;
					}
				}				
			} 
			Log.d(TAG, "   ** Check Activities : OK");

			// Check 4. Receivers
			Log.d(TAG, "4. Check Receivers");
			List<String> receivers = info.getReceivers();
			if (receivers != null) {
				for (String r : receivers) {
					Log.d(TAG, "   * Check Receivers : " + r);
					try {
						// Same lookup as the activity step, but against declared receivers. An
						// activity name placed in the receiver list would not be found here.
						pManager.getReceiverInfo(new ComponentName(context, r),
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "Not found Receiver : " + r);
						return false;
					}
				}				
			} 
			Log.d(TAG, "   ** Check Receivers : OK");

			// Check 5. Services
			Log.d(TAG, "5. Check Services");
			List<String> services = info.getServices();
			if (services != null) {
				for (String s : services) {
					Log.d(TAG, "   * Check Services : " + s);
					try {
						// Same lookup again, for declared services.
						pManager.getServiceInfo(new ComponentName(context, s),
								PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "Not found Service : " + s);
						return false;
					}
				}				
			} 
			Log.d(TAG, "   ** Check Services : OK");

			// Check 6. MetaDatas
			Log.d(TAG, "6. Check MetaDatas");
			List<String> metadatas = info.getMetadatas();
			if (metadatas != null) {
				for (String m : metadatas) {
					Log.d(TAG, "   * Check MetaData : " + m);
					try {
						// Application info is fetched again for every key in the list, with
						// GET_META_DATA so that the metaData bundle is populated. Without that
						// flag the bundle is not filled in and every key would fail at the null
						// check below.
						ApplicationInfo applicationInfo = pManager.getApplicationInfo(
								context.getPackageName(),
								PackageManager.GET_META_DATA);
						// metaData is null when the application declares no meta-data entries at
						// all, so any non-empty key list fails on such an app. This failure and
						// the NameNotFoundException below return false without an error log line,
						// unlike the earlier steps.
						if (applicationInfo == null || applicationInfo.metaData == null) {
							return false;
						}
						
						// the value itself is read but not validated
						applicationInfo.metaData.get(m);
					} catch (PackageManager.NameNotFoundException e) {
						// Looking up this app's own package name is not expected to fail, but if
						// it does, the result is false like any other unmet requirement.
						return false;
					}
				}				
			} 
			Log.d(TAG, "   ** Check MetaData : OK");
			
			Log.d(TAG, "Finished checkAndroidManifest. StoreId : " + info.getStoreId());
		} 
		catch (Exception e) {
			Log.e(TAG, "checkAndroidManifest exception", e);
			return false;
		}
		
		// Reached only when the try block finishes without returning, meaning every step found its
		// requirements met or had nothing to check.
		return true;
	}
	
}
