/*
 * Maps a store ID to one store-action class and keeps a single cached instance of it.
 * getStoreAction returns the cache when set; otherwise it picks a class name by comparing the ID,
 * ignoring case, with each StoreId value, and createInstance loads that class by name,
 * instantiates it and stores what its getInstance returns. Failures are logged and leave the cache
 * null, so callers get null and the next call tries again. releaseInstance clears the cache for
 * PaymentService.
 */
package com.ixrorio.hsp.payment.core;

import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.util.Log;

public class StoreActionFactory {
	/** Log tag */
	private static final String TAG = StoreActionFactory.class.getSimpleName();

	/**
	 * Holds one action; once set, later calls return it whatever storeId they pass, until
	 * releaseInstance drops it.
	 */
	private static StoreAction mStoreActionInstance = null;

	public static StoreAction getStoreAction(String storeId) {
		// Not synchronized, so two threads may both pass this check; createInstance rechecks under
		// the class lock, so only one action is stored.
		if(mStoreActionInstance != null){
			return mStoreActionInstance;
		}
		
		String actionClassName = null;
		try {
			// A null storeId throws here; the exception is caught below and null is returned.
			if (storeId.equalsIgnoreCase(StoreId.GOOGLE_CHECKOUT.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.T_STORE.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.tstore.TStorePurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.KAKAO_GAMESHOP.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.kakao.KakaoPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.RAKUTEN.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.rakuten.RakutenPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.AMAZON.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.amazon.AmazonPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.TEST_STORE.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.teststore.TestStorePurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.ONESTORE_3RD.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.onestore3rd.OneStore3rdPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.GALAXY.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.galaxy.GalaxyPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.ONESTORE_V17.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.onestorev17.OneStoreV17Purchase";
			} else if (storeId.equalsIgnoreCase(StoreId.APPGALLERY.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.appgallery.AppGalleryPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_MI.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.mi.MIPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_BAIDU.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.baidu.BaiduPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_360.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.toast360.Toast360Purchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_37.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment._37._37Purchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_UC.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.uc.UCPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_BILIBILI.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.bilibili.BiliBiliPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_FLYME.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.flyme.FlymePurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_HUAWEI.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.huawei.HuaweiPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OPPO.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.oppo.OppoPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_LENOVO.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.lenovo.LenovoPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_ANZHI.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.anzhi.AnzhiPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_WANDOU.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.wandou.WandouPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OTAKU.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.otaku.OtakuPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_OTACKU_CHANNEL.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.otakuchannel.OtakuChannelPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_XINDONG.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.xindong.XindongPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_VIVO.getValue())) {
				actionClassName = "com.ixrorio.hsp.payment.vivo.VivoPurchase";
			} else if (storeId.equalsIgnoreCase(StoreId.CN_ACFUN.getValue())) {
				// An ID that matches no branch leaves actionClassName null, so createInstance
				// returns at once and this method returns null.
				actionClassName = "com.ixrorio.hsp.payment.acfun.AcFunPurchase";
			}
			createInstance(actionClassName);

		} catch (Exception e) {
			Log.e(TAG, "Cannot get the Store Action class.", e);
		}
		// Returns whatever createInstance stored, which is null after any failure.
		return mStoreActionInstance;
	}

	/**
	 * Drops the cached action, so that the next getStoreAction creates it again.
	 */
	synchronized static void releaseInstance() {
		mStoreActionInstance = null;
	}

	public synchronized static void createInstance(String actionClassName) {

		Log.d(TAG, "Payment initailized!!! " + actionClassName);

		if(actionClassName == null){
			return;
		}

		// Rechecked under the lock so that concurrent callers create at most one action.
		if (mStoreActionInstance == null) {
			try {
				// Classes are looked up by name at run time, so a store whose class is not
				// packaged in the app fails here with ClassNotFoundException, caught below.
				Class<?> genericClass = Class.forName(actionClassName);
				// newInstance needs an accessible no-argument constructor.
				Object createdObject = genericClass.newInstance();
				StoreAction newInstance = (StoreAction) createdObject;
				// The cache holds what getInstance returns, not this temporary object, so a
				// subclass may hand back its own shared instance; a subclass that keeps the base
				// method stores null.
				mStoreActionInstance = newInstance.getInstance();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				Log.i(TAG, "there is no class : " + actionClassName);
			}
		}
	}

}
