/*
 * Resolves a device identifier and caches it per process in the static mDeviceId. It tries
 * TelephonyManager.getDeviceId first, then a value saved in the package preferences, then
 * DeviceInfoUtil.getPushUdid. Each id newly obtained from telephony or getPushUdid is written to
 * preferences, so a later run without the telephony id reuses it.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdUtil extends DeviceIdAbstract {
    
    private static final String TAG = "DeviceIdUtil";
    private static final String DEVICE_ID = "DeviceId";
    
    private static String mDeviceId;
   
    @Override
    public String getDeviceId(Context context) {
        Log.d(TAG, "getDeviceId");
        // An empty cached value is not returned, so an earlier lookup that produced nothing is
        // retried on the next call.
        if(!StringUtil.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        String deviceId = null;
        try {
            // Any exception here, such as a missing telephony service or a permission failure, is
            // swallowed and treated like an empty id.
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // ignored.
        }
        
        if (StringUtil.isEmpty(deviceId)) {
            Log.d(TAG, "user don't let we use getDeviceId");
            deviceId = PreferenceUtil.getValPreferenceWithPackg(context, DEVICE_ID);
            if (StringUtil.isEmpty(deviceId)) {
                // device id 가져오기.
                // device 정보 push udid로 얻어오기.
                deviceId = DeviceInfoUtil.getPushUdid(context);
                PreferenceUtil.savePreferenceWithPackg(context, DEVICE_ID, deviceId);
            } else {
                Log.d(TAG, "we reuse getDeviceId");
            }            
        } else {
            PreferenceUtil.savePreferenceWithPackg(context, DEVICE_ID, deviceId);
        }

        Log.d(TAG, "getDeviceId : " + deviceId);
        mDeviceId = deviceId;
        return deviceId;
    }

}
