/*
 * Static entry points for in-game payments: most calls check a precondition, then either forward
 * to the shared PaymentService or its store action, or report failure at once through the caller's
 * callback. Purchase, close and explicit-code redeem calls need PaymentService.isInitialized()
 * first, and store-specific calls compare the configured HSP_PAYMENT_STORE_ID with a StoreId value
 * and return early on a mismatch. Product information comes from the server: a
 * ReqPaymentProductInfo is built from the cached store id, game number and language, and the
 * answer is converted into HSPPaymentProductInfo and HSPPaymentItemInfo objects inside a response
 * handler. The gambling flag is held in CacheManager and also saved as a preference.
 */
package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsPaymentProductInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ItemInfo;
import com.ixrorio.hsp.xdr.hsp13.response.ProductInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * HSP Payment API
 */
public class HSPPayment {

	
	private static final String TAG = "HSPPayment";
	
	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private HSPPayment() { 
	}
	
	/**
	 * Purchase payment result callback
	 */
	public static interface PurchaseCB {
		/**
		 * Receives the purchase outcome together with an object; the wrappers here pass the
		 * calling Activity when they fail early.
		 */
		public void onPurchase(HSPResult result, Object Activity);
	}
	

	
	/**
	 * When PaymentService is not initialized, the callback, if given, gets PAYMENTSERVICE 524291
	 * on the caller's thread and false is returned. Otherwise the service's own return value is
	 * passed back.
	 */
	public static boolean purchase(Activity activity, String productId, PurchaseCB cb) {
		if (PaymentService.isInitialized()) {
			return PaymentService.getInstance().purchase(activity, productId, cb);
		} else {
			if (cb != null) {
				cb.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 524291), activity);
			}
		}
		return false;
	}
	
	/**
	 * Executes an in-game purchase of a virtual item(product). It includes login and authentication processes as well.
	 * 
	 * @param activity
	 * 				The Parent Activity instance
	 * @param productId
	 * 				The ID of the item(product) that the user wants to purchase 
	 * @param productAmount
	 * 				The number of products
	 * @param cb
	 * 				The callback that should be invoked after completion of all purchase process
	 * 
	 * @return The purchase process request status if <code>true</code> or not <code>false</code> 
	 */
	public static boolean purchase(Activity activity, String productId, long productAmount, PurchaseCB cb) {
		if (PaymentService.isInitialized()) {
			return PaymentService.getInstance().purchase(activity, productId, productAmount, cb);
		} else {
			if (cb != null) {
				cb.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 524291), activity);
			}
		}
		return false;
	}


	/**
	 * Same guard as the other overloads; the payload string is handed to PaymentService as given.
	 */
	public static boolean purchase(Activity activity, String productId, String payload, PurchaseCB cb) {
		if (PaymentService.isInitialized()) {
			return PaymentService.getInstance().purchase(activity, productId, payload, cb);
		} else {
			if (cb != null) {
				cb.onPurchase(HSPResult.getResult("PAYMENTSERVICE", 524291), activity);
			}
		}
		return false;
	}

	
	/**
	 * Returns false without calling getInstance when the service was never initialized.
	 */
	public static boolean closePaymentService() {
		if (PaymentService.isInitialized()) {
			return PaymentService.getInstance().closePaymentService();
		} else {
			return false;
		}
	}

	/**
	 * Product information callback
	 */
	public static interface ProductInfosCB {
		/**
		 * This is the method to be implemented in order to receive information of a product to purchase.
		 * 
		 * @param productInfos The list of <code>HSPPaymentProductInfo</code>
		 * @return void
		 * @see HSPPaymentProductInfo
		 */
		public void onProductInfos(List<HSPPaymentProductInfo> productInfos, HSPResult result);
	}

	/**
	 * Request product information
	 * 
	 * @param callback
	 */
	public static void requestProductInfos(final ProductInfosCB callback) {
		// The handler has three outcomes: a failed transport result is passed through with a null
		// list, a non-zero header status becomes a MASHUP result with a null list, and status 0
		// yields the converted list with the original result.
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object handle, HSPResult result, byte[] body) {
				if (result.isSuccess()) {
					AnsPaymentProductInfo ansPaymentProductInfo = new AnsPaymentProductInfo();
					// The raw body must be decoded into the answer object before its header status
					// can be read.
					MashupMessageUtil.load(ansPaymentProductInfo, body);

					// A successful transport result can still carry an application error in
					// header.status; only 0 counts as success.
					if ( ansPaymentProductInfo.header.status == 0) {
					
						List<HSPPaymentProductInfo> productInfos = new ArrayList<HSPPaymentProductInfo>();

						Vector<ProductInfo> productInfoList = ansPaymentProductInfo.productInfoResult.productInfoList;
						// Each ProductInfo becomes one HSPPaymentProductInfo; an empty vector
						// gives an empty list rather than null.
						for (ProductInfo productInfo : productInfoList) {
							HSPPaymentProductInfo productInfoTmp = new HSPPaymentProductInfo();
							productInfoTmp.mProductID = productInfo.productId;
							productInfoTmp.mProductName = productInfo.productName;
							productInfoTmp.mProductDescription = productInfo.productDescription;
							productInfoTmp.mProductInformation = productInfo.productInformation;
							productInfoTmp.mCurrency = productInfo.currency;
							productInfoTmp.mPrice = productInfo.price;
							// Both validity fields go to the Date(long) constructor, so they are
							// read as milliseconds since the epoch.
							productInfoTmp.mValidStartDate = new Date(productInfo.validStartDate);
							productInfoTmp.mValidEndDate = new Date(productInfo.validEndDate);
							ArrayList<HSPPaymentItemInfo> itemInfos  = new ArrayList<HSPPaymentItemInfo>();
							for (ItemInfo itemInfo : (Vector<ItemInfo>) productInfo.itemInfoList) {
								HSPPaymentItemInfo itemInfoTmp = new HSPPaymentItemInfo();
								itemInfoTmp.mItemID = itemInfo.itemId;
								itemInfoTmp.mItemName = itemInfo.itemName;
								// Case-insensitive match: "coin" or "COIN" maps to COIN, and any
								// other value, null included, maps to ITEM, because
								// equalsIgnoreCase(null) is false.
								if ("COIN".equalsIgnoreCase(itemInfo.itemType)) {
									itemInfoTmp.mItemProvideType = HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN;
								} else {
									itemInfoTmp.mItemProvideType = HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM;
								}
								// Likewise "single" in any case means ONCE; every other value,
								// null included, means FOREVER.
								if ("Single".equalsIgnoreCase(itemInfo.itemEverlastingType)) {
									itemInfoTmp.mItemUseType = HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_ONCE;
								} else {
									itemInfoTmp.mItemUseType = HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_FOREVER;
								}
								itemInfoTmp.mItemDescription = itemInfo.itemDescription;
								itemInfoTmp.mItemInformation = itemInfo.itemInformation;
								itemInfoTmp.mItemQuantity = itemInfo.itemQuantity;
								itemInfos.add(itemInfoTmp);
							}
							productInfoTmp.mItemInfos = itemInfos;
	
							productInfos.add(productInfoTmp);
						}
						// The callback is optional; when it is null the converted list is dropped.
						if (callback != null) {
							callback.onProductInfos(productInfos, result);
						}
					} else {
						if (callback != null) {
							// The header status is reused as the result code, so a status of 5
							// becomes a MASHUP result with code 5.
							callback.onProductInfos(null, HSPResult.getResult("MASHUP", ansPaymentProductInfo.header.status));
						}
					}
				} else {
					if (callback != null) {
						callback.onProductInfos(null, result);
					}
				}
			}
		};
		// makeHeader fills the common header first; the store id comes from CacheManager, the game
		// number from HSPCore and the language from LocaleUtil.
		ReqPaymentProductInfo txProduct = new ReqPaymentProductInfo();
		MashupMessageUtil.makeHeader(txProduct.header);

		txProduct.storeId = CacheManager.getStoreId();
		txProduct.gameNo = HSPCore.getInstance().getGameNo();
		txProduct.language = LocaleUtil.getLanguage();
	
		// The reply is delivered to resHandler.onReceive.
		MashupMessageUtil.request(txProduct, resHandler);
	}


	// Google In-App Billing API
	public static void requestGoogleIabProductInfos(final List<String> skus, final GooglePlayPurchase.GoogleProductInfoCB cb) {
		
		// Only a Google Play configuration is accepted: the configured HSP_PAYMENT_STORE_ID must
		// equal StoreId.GOOGLE_CHECKOUT's value. Otherwise the callback gets null and nothing is
		// requested.
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			if (cb != null) {
				cb.onProductInfos(null);
			}
			return;
		}

		// A failed cast of the store action to GooglePlayPurchase, or any other exception, ends in
		// the catch, which reports null to the callback.
		try {
			((GooglePlayPurchase) PaymentService.getInstance().getStoreAction()).getSkuDetailsAsync(skus, cb);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + ex.getMessage());
			if (cb != null) {
				cb.onProductInfos(null);
			}
		}
	}
	// Google In-App Billing API
	public static void requestGoogleSubscriptInfos(final GooglePlayPurchase.GooglePurchaseCB cb) {
		
		// Same store guard as requestGoogleIabProductInfos, but the null is delivered through
		// onPurchaseInfos.
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			if (cb != null) {
				cb.onPurchaseInfos(null);
			}
			return;
		}

		// Any exception, including a failed cast, is reported as a null purchase list.
		try {
			((GooglePlayPurchase) PaymentService.getInstance().getStoreAction()).getSubscriptPurchases(cb);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + ex.getMessage());
			if (cb != null) {
				cb.onPurchaseInfos(null);
			}
		}
	}
	
	public interface HSPRedeemCB {
		public void onRedeem(HSPResult result);
	}
	
	
	/**
	 * Both failure paths, a non-Google store or an exception, return an empty string; otherwise
	 * the store action's receipt is returned as it is.
	 */
	public static String getPurchaseInfo() {
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			return "";
		}
		

		try {
			return ((GooglePlayPurchase) PaymentService.getInstance().getStoreAction()).getReceipt();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + ex.getMessage());
			return "";
		}
	}

	// Chu-Kong API
	public static void initialize(Activity activity) {
		// Returns early with a warning unless the configured store is CHU_KONG.
		if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			return;
		}
	}
	
	// Chu-Kong API
	public static void uninitialize() {
		if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			return;
		}
	}
	
	// Chu-Kong API
	public static void redeem(final String promotionCode, final HSPRedeemCB callback) {
		// On a store mismatch the error result PAYMENTSERVICE 4106, with a message naming the
		// cached store id, is posted to the callback through UiThreadUtil.runOnUiThread.
		if (!StoreId.CHU_KONG.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			if (callback != null) {
				UiThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						String errMessage = "Unsupported service store ID : " + CacheManager.getStoreId();
						Log.w(TAG, errMessage);
						callback.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 4106, errMessage));
					}
				});
			}
			return;
		}
	}
	
	/**
	 * Redeeming explicit codes works only for Google Play. A store mismatch gives 4106 and an
	 * uninitialized service gives 524291, both sent to the callback on the caller's thread with
	 * false returned. Otherwise PaymentService's result is returned.
	 */
	public static boolean redeem(Activity activity, List<String> promotionCodes, HSPRedeemCB cb) {
		if (StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			if (PaymentService.isInitialized()) {
				Log.d(TAG, "redeem(activity)");
				return PaymentService.getInstance().redeem(activity, promotionCodes,cb);
			} else {
				Log.d(TAG, "redeem return false");
				if (cb != null) {
					cb.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 524291, "redeem return false"));
				}
			}
		} else {
			Log.d(TAG, "redeem return false.");
			if (cb != null) {
				cb.onRedeem(HSPResult.getResult("PAYMENTSERVICE", 4106, "redeem return false."));
			}
			
		}

		return false;
	}
	
	/**
	 * Returns false for non-Google stores and on any exception; otherwise returns the Google Play
	 * store action's own flag.
	 */
	public static boolean isReceivedRedeemBroadcast() {
		if (!StoreId.GOOGLE_CHECKOUT.getValue().equals(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_PAYMENT_STORE_ID"))) {
			Log.w(TAG, "Unsupported service store ID : " + CacheManager.getStoreId());
			return false;
		}

		try {
			return ((GooglePlayPurchase) PaymentService.getInstance().getStoreAction()).isReceivedRedeemBroadcast();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.w(TAG, "Unexpected exception : " + ex.getMessage());
			return false;
		}
	}
	

	public static interface RequestVoidedPurchaseCB {
		void onReceieveResult(HSPResult result);
	}
	
	public static interface RequestAvailableAmountCB {
		void onReceieveResult(long availableAmount, HSPResult result);
	}
	
	/**
	 * Only gambling games may query; otherwise the callback gets -1 and PAYMENTSERVICE 4106 at
	 * once. cb is called without a null check, so it must not be null.
	 */
	public static void requestAvailableAmount(final String productId, final RequestAvailableAmountCB cb) {
		if (!CacheManager.isGambling()) {
			cb.onReceieveResult(-1, HSPResult.getResult("PAYMENTSERVICE", 4106, "This is not gambling game."));
			return;
		}
		// The member number comes from the current login, so the amount is queried for the
		// logged-in member.
		ServerRequestManager.requestAvailableAmount(HSPCore.getInstance().getGameNo(), HSPLoginService.getMemberNo(), productId, cb);		
	}
	
	/**
	 * Updates the in-memory flag read by isGambling and requestAvailableAmount, and saves it as
	 * the string "true" or "false" under gamblingOption.
	 */
	public static void setGambling(boolean isGambling) {
		CacheManager.setGambling(isGambling);
		PreferenceUtil.savePreference("gamblingOption", String.valueOf(isGambling));
		
	}

	public static boolean isGambling() {
		return CacheManager.isGambling();
	}
}
