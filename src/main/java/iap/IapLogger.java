/*
 * Sends in-app-purchase SDK logs through a shared Logger and adds a fixed set of app and device
 * fields to each entry. getInstance creates one IapLogger per process under a lock, using the
 * first Context it receives. The constructor looks up the Logger and reads the app and device
 * details once, so later changes on the device are not reflected in the logs. If the Logger cannot
 * be obtained, log() does nothing.
 */
package iap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.application.ApplicationInfo;
import com.cynovio.android.device.DeviceInfo;
import com.cynovio.android.logger.LogEntry;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.logger.Logger;
import com.cynovio.android.logger.LoggerConfiguration;
import com.cynovio.android.logger.LoggerManager;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;

import java.util.Map;

public class IapLogger {

    private static final String APP_KEY = "YOUR_IAP_APP_KEY";
    /**
     * This key is used both to look up an existing Logger in LoggerManager and to configure a new
     * one.
     */
    private static final String LOGGER_APP_KEY = "YOUR_LOGGER_APP_KEY"; // App key of Logger service.

    // IAP specific data
    private static final String SDK_VERSION = "2.1.0";
    private static final String PLATFORM_OS = "Android";
    /**
     * Read once, when the class loads, from the running Android release.
     */
    private static final String OS_VERSION = Build.VERSION.RELEASE;

    // Logger related data
    private Logger logger;
    private final String appId;
    private final String appName;
    private final String appVersion;
    private final String deviceId;
    private final String countryCode;
    private final String deviceModel;

    private static IapLogger instance;

    private static final Object LOCK = new Object();

    /**
     * Later calls ignore their Context and return the instance made by the first call.
     */
    public static IapLogger getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new IapLogger(context);
            }
        }
        return instance;
    }

    private IapLogger(Context context) {
        logger = createLogger( context );
        appId = ApplicationInfo.getPackageName( context );
        appName = ApplicationInfo.getLabel( context );
        appVersion = ApplicationInfo.getVersionName( context );
        deviceId = CynoVioSdk.getDeviceId( context );
        String tempCountryCode = TelephonyInfo.getSimCountryIso( context );
        // The SIM country is preferred; when it is empty, for example with no SIM, the locale's
        // country is used.
        countryCode = TextUtils.isEmpty( tempCountryCode ) ? LocaleUtil.getCountry() : tempCountryCode;
        deviceModel = DeviceInfo.getDeviceModel();
    }

    private static Logger createLogger(Context context) {
        Logger ret;
        ServiceZone testZone = ServiceZone.REAL;
        try {
            // Reusing a Logger already registered for this key avoids creating a second Logger for
            // the same app key.
            if ( LoggerManager.getInstance().hasLogger( LOGGER_APP_KEY ) ) {
                ret = LoggerManager.getInstance().getLogger( LOGGER_APP_KEY );
            } else {
                LoggerConfiguration config = new LoggerConfiguration.Builder()
                        .setAppKey( LOGGER_APP_KEY )
                        .setServiceZone( testZone )
                        .build();

                // The application context is passed so the shared Logger does not hold on to the
                // caller's context.
                ret = LoggerManager.getInstance().newLogger( context.getApplicationContext(), config );
            }
        } catch ( Exception ex ) {
            // Any failure leaves the Logger null, and because it is set only here, every later
            // log() call does nothing for the life of the singleton.
            ret = null;
            ex.printStackTrace();
        }

        return ret;
    }

    public void log(String logType, LogLevel logLevel, String logMessage, Map<String, Object> userFields) {
        if ( logger != null ) {
            LogEntry.Builder builder = LogEntry.newBuilder()
                    .setLogType( logType )
                    .setLogLevel( logLevel )
                    .setLogMessage( logMessage )
                    .setUserField( "iapSdkVersion", SDK_VERSION )
                    .setUserField( "appID", appId )
                    .setUserField( "appName", appName )
                    .setUserField( "appVersion", appVersion )
                    .setUserField( "os", PLATFORM_OS )
                    .setUserField( "osVersion", OS_VERSION )
                    .setUserField( "deviceID", deviceId )
                    .setUserField( "countryCode", countryCode )
                    .setUserField( "deviceModel", deviceModel );

            // Caller fields are added after the fixed ones; with a null map, only the fixed set is
            // sent.
            if ( userFields != null ) {
                builder.setUserFields( userFields );
            }

            logger.log( builder.build() );
        }
    }
}
