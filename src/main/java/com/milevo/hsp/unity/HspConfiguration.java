/*
 * Maps integer function keys from Unity onto the HSPConfiguration instance for the current
 * activity. hspConfigGet reads one setting and returns it as a string. hspConfigCall parses a
 * string through UnityMessage and writes one setting. Both use the same key numbering, 0 to 10,
 * and other keys only log a warning.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPConfiguration;
import com.unity3d.player.UnityPlayer;

public class HspConfiguration {
	public static String hspConfigGet(int funcKey, String key) {
		HSPConfiguration config = HSPConfiguration
				.getInstance(UnityPlayer.currentActivity);
		String value = null;

		// Numeric and boolean settings are turned into text with String.valueOf, so a TCP timeout
		// of 5000 returns "5000" and a flag returns "true". Keys 5 and 6 both read the
		// version-check flag. An unsupported key returns null.
		switch (funcKey) {
		case 0:
			value = config.getLaunchingZone();
			break;
		case 1:
			value = config.getDebugLevel();
			break;
		case 2:
			value = config.getMarketCode();
			break;
		case 3:
			long valueOfLong = config.getTimeoutTCP();
			value = String.valueOf(valueOfLong);
			break;
		case 4:
			long valueOfLong2 = config.getTimeoutHTTP();
			value = String.valueOf(valueOfLong2);
			break;
		case 5:
		case 6:
			boolean bool = config.isShowUiVersionCheck();
			value = String.valueOf(bool);
			break;
		case 7:
			boolean bool2 = config.isShowUiMaintenance();
			value = String.valueOf(bool2);
			break;
		case 8:
			boolean bool3 = config.isUsePush();
			value = String.valueOf(bool3);
			break;
		case 9:
			boolean bool4 = config.isWebviewHardwareAccelerate();
			value = String.valueOf(bool4);
			break;
		case 10:
			value = config.getConfigurationItem(key);
			break;
		default:
			Log.w("hspConfigGet",
					String.format("funcKey %d is not supported.", funcKey));
			break;
		}

		return value;
	}

	public static void hspConfigCall(int funcKey, String value) {
		HSPConfiguration config = HSPConfiguration
				.getInstance(UnityPlayer.currentActivity);
		UnityMessage msg = new UnityMessage();
		msg.setMessage(value);

		switch (funcKey) {
		case 0:
			config.setLaunchingZone(msg.getStringValue());
			break;
		case 1:
			config.setDebugLevel(msg.getStringValue());
			break;
		case 2:
			config.setMarketCode(msg.getStringValue());
			break;
		case 3:
			config.setTimeoutTCP(msg.getLongValue());
			break;
		case 4:
			config.setTimeoutHTTP(msg.getLongValue());
			break;
		// Key 5 has no setter here, so its value is ignored.
		case 5:
			break;
		case 6:
			config.setShowUiVersionCheck(msg.getBoolValue());
			break;
		case 7:
			config.setShowUiMaintenance(msg.getBoolValue());
			break;
		case 8:
			config.setIsUsePush(msg.getBoolValue());
			break;
		case 9:
			config.setWebviewHardwareAccelerate(msg.getBoolValue());
			break;
		case 10:
			// Java evaluates arguments left to right, so the first getStringValue call supplies
			// the item name and the second supplies its value.
			config.setConfigurationItem(msg.getStringValue(),
					msg.getStringValue());
			break;
		default:
			Log.w("hspConfigCall",
					String.format("funcKey %d is not supported.", funcKey));
			break;
		}
	}
}
