/*
 * Entry point for in-app payment: initialize reads the store, gambling and confirm-popup settings
 * from the HSP configuration into CacheManager, checks the manifest and may create the store
 * action ahead of time. getInstance then builds the singleton, whose constructor needs the store
 * ID that initialize stored. purchase and redeem only queue a command on the HSP thread pool and
 * report through their callbacks. The store action is a static field shared by the singleton and
 * the static methods, taken from StoreActionFactory's cache, and isInitialized turns true only
 * after login, once unfinished transactions have been restored.
 */
package com.ixrorio.hsp.payment.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.command.PurchaseCommand;
import com.ixrorio.hsp.payment.core.command.RedeemCommand;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.RestoreTransactionManager;
import com.ixrorio.hsp.payment.core.util.PaymentAndroidManifestValidator;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.view.payment.handler.CheckIdPwdHandler;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;
import com.ixrorio.hsp.webclient.hsp.CloseAllViewHandler;

import java.util.List;

/**
 * Payment API
 */
public class PaymentService {
	private static final String TAG = "PaymentService";
	private static PaymentService instance = null;

	/**
	 * Static, so it outlives the singleton; it is set by initialize for some stores or by the
	 * constructor, and read by closePaymentService and getStoreAction.
	 */
	private static StoreAction mStoreAction = null;
	private static String storeId;

	/**
	 * Kept for the life of the process so the manifest is validated once; after a failed check it
	 * stays false and the next initialize checks again.
	 */
	private static boolean isCheckedXml = false;
	/**
	 * Set by the after-login listener and cleared by closePaymentService and
	 * unregisterPaymentService.
	 */
	private static boolean isInitialized = false;

	/**
	 * API를 수행하기 이전에 미리 호출되어야 하는 함수이다.
	 * 
	 * @param context
	 */
	public static void initialize(final Context context) throws Exception {
		Log.d(TAG, "Payment initialize started.");

		// 스토어 아이디를 설정한다.
		storeId = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID");
		// Only a null setting falls back to Google; an empty string is kept and stored as the
		// store ID.
		if (storeId == null) {
			Log.w(TAG, "Payment initializing fail because the store ID is empty. " + "Default Store set(GG)");
			storeId = StoreId.GOOGLE_CHECKOUT.getValue();
		}

		CacheManager.setStoreId(storeId);

		// 갬블링 옵션을 설정한다.
		String gamblingOption = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_GAMBLING");
		// A missing setting or any value other than "true", ignoring case, turns gambling off.
		if ((gamblingOption != null) && gamblingOption.equalsIgnoreCase("true")) {
			CacheManager.setGambling(true);
		} else {
			CacheManager.setGambling(false);
		}

		// 프리퍼런스에 값이 있으면 갬블링 옵션을 강제로 설정한다.
		if (isContainPreferenceGamblingOption()) {
			boolean option = getPreferenceGamblingOption();
			Log.w(TAG, "Set gambling option because gambling option exist in preference. " + "option:(" + option + ")");
			CacheManager.setGambling(option);
		}

		// 구매 확인 팝업 사용 여부를 설정한다.
		String useConfirmPopup = HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_USE_CONFIRM_POPUP");
		// Opposite default to gambling: the popup stays on unless the setting is "false", ignoring
		// case.
		if ((useConfirmPopup != null) && useConfirmPopup.equalsIgnoreCase("false")) {
			CacheManager.setUseConfirmPopup(false);
		} else {
			CacheManager.setUseConfirmPopup(true);
		}

		// 과금 내부 웹뷰 전용 핸들러들을 등록한다.
		HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billClose", new CloseAllViewHandler());
		HSPWebClientHandlerManager.setWebClientHandler("nspcsp", "billCancel", new CloseAllViewHandler());
		HSPWebClientHandlerManager.setWebClientHandler("HSPLSP", "ProcessCompletionCheckIDPPwd", new CheckIdPwdHandler());

		// 매니패스트의 유효성을 확인한다. 한번만 수행한다.
		if (!isCheckedXml) {
			Log.d(TAG, "PaymentAndroidManifestValidator Check");
			// Throws before any store action is created or the login listener is added, so a
			// failed check leaves initialization unfinished.
			if (!PaymentAndroidManifestValidator.check(context, CacheManager.getStoreId())) {
				Log.e(TAG, "Fail to check PaymentAndroidManifestValidator.\nPlease check the AndroidManifest.xml file again.");
				throw new Exception("Fail to check PaymentAndroidManifestValidator.");
			}
			isCheckedXml = true;
		}

		// 일부 스토어는 스토어 액션을 미리 생성한다.
		if (StoreId.GOOGLE_CHECKOUT.getValue().equals(storeId) || StoreId.T_STORE.getValue().equals(CacheManager.getStoreId())
				|| StoreId.RAKUTEN.getValue().equals(storeId)) {
			mStoreAction = StoreActionFactory.getStoreAction(storeId);

			Log.d(TAG, "mStoreaction : " + mStoreAction);
		}

		// Unfinished transactions are restored only after login, and only then does isInitialized
		// become true; each call to initialize passes a new listener.
		HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
			@Override
			public void onAfterLogin() {
				// 미처리 트랜젝션을 복구한다.
				Log.d(TAG, "Payment restoreTransaction started.");
				RestoreTransactionManager.restoreTransaction(context);
				Log.d(TAG, "Payment restoreTransaction ended.");
				isInitialized = true;
			}
		});

		Log.d(TAG, "Payment initialize ended.");
	}

	/**
	 * True when the preference store holds a gamblingOption key, whatever its value.
	 */
	private static boolean isContainPreferenceGamblingOption() {
		SharedPreferences preference = PreferenceUtil.getPreferences();
		return preference.contains("gamblingOption");

	}

	private static boolean getPreferenceGamblingOption() {
		SharedPreferences preference = PreferenceUtil.getPreferences();
		String option = preference.getString("gamblingOption", "false");

		if (option.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * pay the item.
	 * 
	 * @return
	 */
	public boolean purchase(Activity activity, String itemID, HSPPayment.PurchaseCB callback) {
		// Delegates with presentId 0 and an empty developer payload.
		return purchase(activity, itemID, 0, "", callback);
	}

	/**
	 * 구매를 시작한다.
	 * 
	 * @param activity
	 * @param itemId
	 * @param presentId
	 *            선물 아이디
	 * @param callback
	 * @return
	 */
	public boolean purchase(Activity activity, String itemId, long presentId, HSPPayment.PurchaseCB callback) {

		Log.i(TAG, "Start purchase for present. productId : " + itemId);
		return purchase(activity, itemId, presentId, "", callback);
	}

	/**
	 * pay the item.
	 * 
	 * @return
	 */
	public boolean purchase(Activity activity, String itemID, String developerPayload, HSPPayment.PurchaseCB callback) {
		return purchase(activity, itemID, 0, developerPayload, callback);
	}

	/**
	 * 구매를 시작한다.
	 * 
	 * @param activity
	 * @param itemId
	 * @param presentId
	 *            선물 아이디
	 * @param callback
	 * @return
	 */
	public boolean purchase(Activity activity, String itemId, long presentId, String developerPayload, HSPPayment.PurchaseCB callback) {

		Log.i(TAG, "Start purchase for present. productId : " + itemId);

		try {
			// The purchase runs on a pool thread, so true means only that the command was queued
			// and its outcome comes through callback; false means creating or queuing it threw.
			Runnable task = new PurchaseCommand(activity, itemId, presentId, developerPayload, callback);
			HSPThreadPoolManager.execute(task);
			return true;

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * true : start redeem , false: fail
	 * 
	 * @return
	 */
	public boolean redeem(Activity activity, List<String> promoProductIds, HSPPayment.HSPRedeemCB callback) {
		// A null list throws here, outside the try, instead of returning false.
		Log.d(TAG, "Start redeem. promoProductIds : " + promoProductIds.toString());

		try {
			Runnable task = new RedeemCommand(activity, promoProductIds, callback);
			HSPThreadPoolManager.execute(task);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Close the PaymentService.
	 * 
	 */
	public boolean closePaymentService() {
		// With no store action nothing is reset and the singleton is kept, yet true is still
		// returned; mStoreAction and the factory cache stay set, unlike unregisterPaymentService.
		if (mStoreAction != null) {
			isInitialized = false;
			mStoreAction.closePaymentService();
			instance = null;
		}

		return true;
	}

	private PaymentService() {
		String storeId = CacheManager.getStoreId();
		// Stops getInstance from building the service before initialize has stored a store ID.
		if (storeId == null || storeId.length() == 0) {
			throw new RuntimeException("Payment Initializer has not been called. Please check the HSP Core Initializer");
		}
		CacheManager.setStoreId(storeId);
		Log.d(TAG, "Store ID set : " + storeId);

		// Returns the factory's cached action if initialize already created one, so nothing new
		// may be created here.
		mStoreAction = StoreActionFactory.getStoreAction(storeId);
	}

	/**
	 * Synchronized so concurrent first calls build one instance; if the constructor throws,
	 * instance stays null and the next call tries again.
	 */
	public synchronized static PaymentService getInstance() {
		if (instance == null) {
			instance = new PaymentService();
		}

		return instance;
	}

	/**
	 * 내부 리소스를 정리한다. (예: 잘못된 Context Leak 방지)
	 */
	public static void unregisterPaymentService() {
		// Releases the store singletons, mStoreAction and the factory's cached instance, so the next
		// getInstance creates a new store action.
		instance = null;
		mStoreAction = null;
		StoreActionFactory.releaseInstance();
		TStorePurchase.releaseInstance();
		GooglePlayPurchase.releaseInstance();

		isInitialized = false;
	}

	/**
	 * getStoreAction : return current StoreAction
	 * 
	 * @return
	 */
	public StoreAction getStoreAction() {
		return mStoreAction;
	}

	/**
	 * Stays false until the after-login listener added in initialize has run.
	 */
	public static boolean isInitialized(){
		return isInitialized;
	}

}
