/*
 * Decides whether SDK debug logs are shown by combining a remote log policy from launching info
 * with a local SDK flag delivered through onResult. Either input changing re-runs the same
 * decision: ON forces logging on, OFF forces it off, and SDK follows the local flag. Before any
 * update, the policy is SDK and both flags are false, so logging starts off.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.callback2.StatusCallback;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;
import com.pridalio.android.gamebase.launching2.BaseService;

final class LogPolicyController  extends BaseService implements StatusCallback {
    public static final String LOG_PREFIX = "TCGB";
    public static final boolean DEBUG_LOG_DEFAULT = false;
    public static final String DEFAULT_REASON = "SDK";
    public static final LogPolicy DEFAULT_POLICY = LogPolicy.SDK;

    private boolean sdkLogEnabled = DEBUG_LOG_DEFAULT;
    private LogPolicy policy = DEFAULT_POLICY;
    private String reason = DEFAULT_REASON;
    private boolean logEnabled = DEBUG_LOG_DEFAULT;

    public static void initLogger() {
        Logger.setMessagePrefix("LogCat", LOG_PREFIX);
    }

    private void applyLogPolicy() {
        // Level 2 is set first so the Logger.d messages in the switch below run under it;
        // applyLogLevel then sets the final level.
        Logger.setLogLevel(2);

        boolean enableLog = false;
        switch (policy) {
            case ON:
                enableLog = true;
                Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy(" +
                        policy.name() + "), and It is because " + reason);
                break;
            case OFF:
                enableLog = false;
                Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy(" +
                        policy.name() + "), and It is because " + reason);
                break;
            case SDK:
                enableLog = sdkLogEnabled;
                Logger.d("GamebaseLogger", "Showing DebugLog would be set by Launching LogPolicy(" +
                        policy.name() + "), and It is because " + reason + ". " +
                        "EnableLog would be " + (sdkLogEnabled ? "ON by SDK" : "OFF by SDK"));
                break;
        }
        applyLogLevel(enableLog);
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        try {
            // Reason is stored before valueOf runs, so an unknown policy name still keeps the
            // newly read reason. valueOf is case-sensitive: "ON" maps to ON, while "on" throws
            // IllegalArgumentException and falls back to SDK. A missing settings chain or null
            // name throws NullPointerException, and that also falls back.
            String policyString =
                    launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy();
            reason = launchingInfo.getTcgbForceRemoteSettings().getLog().getReason();
            policy = LogPolicy.valueOf(policyString);
        } catch (AssertionError ae) {
            Logger.d("GamebaseLogger", "Failed to read policy: " +
                    launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy());
            policy = DEFAULT_POLICY;
        } catch (IllegalArgumentException iae) {
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " +
                    launchingInfo.getTcgbForceRemoteSettings().getLog().getPolicy());
            policy = DEFAULT_POLICY;
        } catch (NullPointerException npe) {
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");
            policy = DEFAULT_POLICY;
        }

        applyLogPolicy();
    }

    @Override
    public void onResult(boolean enabled) {
        sdkLogEnabled = enabled;
        applyLogPolicy();
    }

    /**
     * Enabled maps to level 2 and disabled to level 5.
     */
    private void applyLogLevel(boolean enableLog) {
        logEnabled = enableLog;
        if (logEnabled) {
            Logger.setLogLevel(2);
            return;
        }

        Logger.setLogLevel(5);
    }
}
