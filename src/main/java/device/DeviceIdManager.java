/*
 * Supplies a device ID kept in push preferences, creating one on first use from the SDK core's ID.
 * When manifest meta-data holds a salt, the created ID becomes a name-based UUID of ID plus salt.
 * Both public methods are synchronized on the class, so reading, creating and storing do not
 * interleave across threads.
 */
package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cynovio.android.SdkCore;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.internal.PushPreferences;
import com.cynovio.android.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Device Id를 관리하는 Manager 클래스
 */
public class DeviceIdManager {
    private static final String TAG = "DeviceId";
    private static final String SALT_META_DATA_KEY = "com.cynovio.sdk.push.deviceId.salt";

    private DeviceIdManager() {
    }

    public synchronized static void setDeviceId(Context context, String deviceId) {
        // A null or empty argument is replaced by a newly created ID, so the stored value is
        // overwritten in every case.
        deviceId = TextUtil.isEmpty(deviceId) ? createDeviceId(context) : deviceId;
        PushPreferences prefs = PushPreferences.getPreferences(context);
        prefs.putDeviceId(deviceId);
    }

    public synchronized static String getDeviceId(Context context) {
        String deviceId;
        PushPreferences prefs = PushPreferences.getPreferences(context);
        deviceId = prefs.getDeviceId();
        // Only a missing value triggers creation; the new ID is saved so later calls return the
        // same one.
        if (deviceId == null) {
            deviceId = createDeviceId(context);
            prefs.putDeviceId(deviceId);
        }

        return deviceId;
    }

    private static String createDeviceId(Context context) {
        String deviceId = SdkCore.getInstance().getDeviceId(context);

        String salt = getSalt(context);
        if (salt != null) {
            // 실패 시 salt 없는 원래 Device Id를 유지한다.
            String saltedId = deviceId + "-" + salt;
            try {
                // Name-based (MD5) UUIDs are deterministic, so the same base ID and salt always
                // give the same 36-character string.
                deviceId = UUID.nameUUIDFromBytes(saltedId.getBytes("UTF-8")).toString();
            } catch (UnsupportedEncodingException e) {
                PushLog.e(TAG, "fail to create deviceId with salt", e);
            }
        }
        return deviceId;
    }

    private static String getSalt(Context context) {
        Context appContext = context.getApplicationContext();
        ApplicationInfo app;
        try {
            app = appContext.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        Bundle metaData = app.metaData;
        if (metaData == null) {
            return null;
        }

        return metaData.getString(SALT_META_DATA_KEY);
    }
}
