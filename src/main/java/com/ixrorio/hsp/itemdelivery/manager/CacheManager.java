/*
 * Builds the item delivery configuration once from the launch payment-info map and caches it in a
 * static field; the method is synchronized, so concurrent first calls build it only once.
 */
package com.ixrorio.hsp.itemdelivery.manager;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.itemdelivery.model.ItemDeliveryConfiguration;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

public class CacheManager {
	private static final String TAG = "CacheManager";

	private static ItemDeliveryConfiguration itemDeliveryConfiguration;

	public synchronized static ItemDeliveryConfiguration getItemDeliveryConfiguration() {
	
		if (itemDeliveryConfiguration != null) {
			return itemDeliveryConfiguration;
		}else {
			
			Map<String, Object> paymentInfoMap = LncInfoManager.getPaymentInfoMap();
			if (paymentInfoMap == null) {
				Log.d(TAG, "paymentInfoMap is null.");
				// Null is not cached, so a later call tries again once payment info is available.
				return null;
			}
			
			String biServerUrl = null;
			try{
				biServerUrl = (String) paymentInfoMap.get("biLogServerUrl");
			}catch(NullPointerException ne){
				Log.e(TAG, "Not exists biLogServerUrl info", ne);
			}
			
			// Cached even when the key is absent and the URL is null.
			itemDeliveryConfiguration = new ItemDeliveryConfiguration(biServerUrl);
			Log.d(TAG, itemDeliveryConfiguration.toString());
		}

		return itemDeliveryConfiguration;
	}

}
