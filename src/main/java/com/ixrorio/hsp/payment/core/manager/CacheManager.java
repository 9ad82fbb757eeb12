/*
 * Process-wide static store for payment state that is shared across calls. Callback registrations
 * and client status records are kept per client transaction number, so a later response can be
 * matched to the request that started it. It also holds the active store id, a few UI and limit
 * flags, cookies and the billing page URL. A maintenance-aware PaymentConfiguration is built once
 * from the payment info map and then reused; building it reads the store id, so setStoreId must
 * run first.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.payment.core.constant.StoreId;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentConfiguration;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
	private static final String TAG = "CacheManager";

	/**
	 * Keyed by client transaction number; each value holds the API type, activity and listener
	 * that CallbackManager stores under keys 1, 2 and 3.
	 */
	private static Map<Long, Map<Integer, Object>> callbackMap = new HashMap<Long, Map<Integer, Object>>();
	/**
	 * Keyed by the client transaction number taken from each record's header, so a second record
	 * for the same number replaces the first.
	 */
	private static Map<Long, ClientStatusData> clientStatusDataMap = new HashMap<Long, ClientStatusData>();
	private static String storeId;
	private static String chinaTelecomName;
	private static boolean isGambling = false;  //게임도박 구분 실장화
	private static boolean useConfirmPopup = false;
	private static PaymentConfiguration paymentConfiguration;
	private static Map<String, String> hspCookieMap = new HashMap<String, String>();
	private static String billingPageUrl = null;
	
	
	public static boolean isUseConfirmPopup() {
		return useConfirmPopup;
	}
	public static void setUseConfirmPopup(boolean useConfirmPopup) {
		CacheManager.useConfirmPopup = useConfirmPopup;
	}
	public static String getBillingPageUrl() {
		return billingPageUrl;
	}
	public static void setBillingPageUrl(String billingPageUrl) {
		CacheManager.billingPageUrl = billingPageUrl;
	}
	public static void addHspCookie(String name, String value) {
		hspCookieMap.put(name, value);
	}
	public static String getHspCookie(String name) {
		return hspCookieMap.get(name);
	}
	public static boolean isGambling() {
		return isGambling;
	}
	public static void setGambling(boolean isGambling) {
		Log.w("============", "isPurchaseLimit: " + isGambling);
		CacheManager.isGambling = isGambling;
	}
	public static String getStoreId() {
		return storeId;
	}
	/**
	 * A value of "TS" in any case is replaced by the T_STORE constant, and any other value is kept
	 * as given; a null argument throws before anything is stored.
	 */
	public static void setStoreId(String storeId) {
		if (storeId.equalsIgnoreCase("TS")) {
			CacheManager.storeId = StoreId.T_STORE.getValue();
		} else {
			CacheManager.storeId = storeId;
		}
	}
	public static String getChinaTelecomName() {
		return chinaTelecomName;
	}
	public static void setChinaTelecomName(String chinaTelecomName) {
		CacheManager.chinaTelecomName = chinaTelecomName;
	}
	public static Map<Integer, Object> getCallback(Long clientTxNo) {
		return callbackMap.get(clientTxNo);
	}
	public static void removeCallback(Long clientTxNo) {
		callbackMap.remove(clientTxNo);
	}
	public static void addCallback(Long token, Map<Integer, Object> callback) {
		callbackMap.put(token, callback);
	}
	public static void removeAllCallback() {
		callbackMap.clear();
	}
	/**
	 * Returns the live map, so changes made by the caller affect the cache directly.
	 */
	public static Map<Long, ClientStatusData> getClientStatusDataMap() {
		return clientStatusDataMap;
	}
	public static ClientStatusData getClientStatusData(long clientTxno) {
		return clientStatusDataMap.get(clientTxno);
	}
	public static void addClientStatusData(ClientStatusData data) {
		long clientTxno = data.getHeader().getClientTxNo();
		clientStatusDataMap.put(clientTxno, data);
	}
	public static void removeClientStatusData(long clientTxno) {
		clientStatusDataMap.remove(clientTxno);
	}
	
	/**
	 * The result is cached only once a configuration is built; a missing payment info map or a
	 * parse failure returns null without caching, so the next call tries again.
	 */
	public synchronized static PaymentConfiguration getPaymentConfiguration() {
		if (paymentConfiguration != null) {
			return paymentConfiguration;
		}
		boolean isMaintenance = false;
		String message = "";
		Map<String, Object> paramData = LncInfoManager.getPaymentInfoMap();
		if (paramData == null) {
			Log.d(TAG, "paymentInfoMap is null.");
			return null;
		}
		
		List<Object> maintenances = null;
		
		try {
			Map<String, Object> maintenanceInfo = (Map<String, Object>) paramData.get("maintenanceInfo");
			if (maintenanceInfo != null) {
				maintenances = (List<Object>) maintenanceInfo.get("maintenances");
			}
		} catch (NullPointerException e) {
			Log.e(TAG, "Not exists maintenances info", e);
		}
		
		if (maintenances != null && maintenances.size() != 0) {
			try {
				Log.d(TAG, "Maintenance information size : " + maintenances.size());
				// Match key is the upper-cased store id: a store id of "ab" gives "AB", which
				// matches a maintenance type of "AB" or "XAB" because contains is used, not
				// equals. A null store id throws here and the catch below returns null.
				String typeKey = getStoreId().toUpperCase();
				Map<String, Object> maintenanceData = null;
				for(Object obj : maintenances) {					
					maintenanceData = (Map<String, Object>) obj;
					Log.d(TAG, "maintenanceData (type) : " + (String) maintenanceData.get("type"));
					// Every entry is checked with no early exit, so when several entries match,
					// the reason of the last one is the message used.
					if(((String) maintenanceData.get("type")).contains(typeKey)) {
						isMaintenance = true;
						message = (String) maintenanceData.get("reason");
					}
				}
			} catch (NullPointerException e) {
				Log.e(TAG, "Billing Server Info parsing error");
				return null;
			}
		}
		
		paymentConfiguration = new PaymentConfiguration(isMaintenance, message);
		Log.d(TAG, paymentConfiguration.toString());
		return paymentConfiguration;		
	}
}
