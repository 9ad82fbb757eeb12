package com.ixrorio.hsp.util;

import android.content.Context;

/**
 * How the device ID is taken (DeviceInfoUtil loads the implementation by name). By default it is
 * the push UDID of the device.
 */
public abstract class DeviceIdAbstract {

	/**
	 * Subclasses override this to take the ID from another source.
	 */
	public String getDeviceId(Context context) {
		return DeviceInfoUtil.getPushUdid(context);
	}
}
