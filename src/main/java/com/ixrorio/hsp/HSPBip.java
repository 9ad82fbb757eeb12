/*
 * Forwards the game's reports to HSP's services. Game log data is handed to HSPBIPService with no
 * callback, while meta info, inflow steps and connection info go there too and pass each reply's
 * HSPResult to the caller's optional callback. Stability indexes and plain logs first need HSPCore
 * initialized and a context from ResourceUtil, and then go to TLogService only when the
 * configuration's log type matches. The two payment sequences set by the setters are shared static
 * state that reportGameLogData copies into payment logs.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.nelo.NeloService;
import com.ixrorio.hsp.server.HSPBIPService;
import com.ixrorio.hsp.tlog.TLogService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

/**
 * The game's reports to HSP: game logs and meta info, inflow steps and connection info go to the
 * BIP servers of the launching info (HSPBIPService); stability indexes and logs go to the log
 * collector that the configuration selects (TLog, that is Log&Crash; Nelo no longer sends).
 */
public final class HSPBip {
	private static final String TAG = "HSPBip";
	/**
	 * Compared with HSPConfiguration's log type; any other value, null included, means no
	 * stability report is sent.
	 */
	private static final String LOGTYPE_TLOG = "logncrash";

	public enum HSPNeloLogLevel {
		HSP_NELOLOGLEVEL_DEBUG,
		HSP_NELOLOGLEVEL_INFO,
		HSP_NELOLOGLEVEL_WARN,
		HSP_NELOLOGLEVEL_ERROR,
		HSP_NELOLOGLEVEL_FATAL
	}

	public interface HSPReportGameMetaInfoCB {
		void onGameMetaInfoReport(HSPResult result);
	}

	public interface HSPReportInflowStepCB {
		void onInflowStepReport(HSPResult result);
	}

	public interface HSPReportConnectedInfoCB {
		void onConnectedInfoReport(HSPResult result);
	}

	/** The billing sequences of the last payment, sent with the payment game logs. */
	private static volatile String sPaySeq;
	/**
	 * Both sequences are volatile because a setter and reportGameLogData may run on different
	 * threads; each keeps its value until its setter is called again, and null means the key is
	 * not added.
	 */
	private static volatile String sPaytrPaySeq;

	private HSPBip() {
	}

	public static void setPaySeq(String paySeq) {
		sPaySeq = paySeq;
	}

	public static void setPaytrPaySeq(String paytrPaySeq) {
		sPaytrPaySeq = paytrPaySeq;
	}

	public static void reportStabilityIndex(String logLevel, String stabilityCode, String errorCode) {
		reportStabilityIndex(logLevel, stabilityCode, errorCode, "");
	}

	public static void reportStabilityIndex(String logLevel, String stabilityCode, String errorCode, String detailMessage) {
		Log.d(TAG, "reportStabilityIndex: " + logLevel + " " + stabilityCode + " " + errorCode + " " + detailMessage);
		// The debug log above is written even when this returns early, before HSPCore is
		// initialized or while no context is set.
		if (!HSPCore.isInitialized() || ResourceUtil.getContext() == null) {
			return;
		}
		if (LOGTYPE_TLOG.equals(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLogType())) {
			TLogService.getInstance(ResourceUtil.getContext()).reportTLog(logLevel, stabilityCode, detailMessage, errorCode, TAG);
		}
	}

	public static void reportLog(String stabilityCode, String detailMessage) {
		reportStabilityIndex("INFO", stabilityCode, "0", detailMessage);
	}

	public static void reportGameLogData(String logType, Map<String, String> parameterMap) {
		if (HSPBIPService.IndicatorKey_Type_Payment.equals(logType) && parameterMap != null) {
			// A value the caller already put in the map wins, and the caller's own map is changed
			// in place; a null map or a non-payment type passes through untouched.
			if (sPaySeq != null && !parameterMap.containsKey(HSPBIPService.IndicatorKey_PaySeq)) {
				parameterMap.put(HSPBIPService.IndicatorKey_PaySeq, sPaySeq);
			}
			if (sPaytrPaySeq != null && !parameterMap.containsKey("paytrPaySeq")) {
				parameterMap.put("paytrPaySeq", sPaytrPaySeq);
			}
		}
		HSPBIPService.requestGameLogData(logType, parameterMap);
	}

	public static void reportGameMetaInfo(String type, Map<String, String> parameter, final HSPReportGameMetaInfoCB callback) {
		// A null callback is allowed; the HTTP response code and body are dropped and only the
		// result is passed on.
		HSPBIPService.requestGameMetaInfo(type, parameter, new HSPHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int responseCode, Object response) {
				if (callback != null) callback.onGameMetaInfoReport(result);
			}
		});
	}

	public static void reportInflowStep(int step, final HSPReportInflowStepCB callback) {
		HSPBIPService.requestStabilityInfo(step, new HSPHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int responseCode, Object response) {
				if (callback != null) callback.onInflowStepReport(result);
			}
		});
	}

	public static void reportConnectedInfo(final HSPReportConnectedInfoCB callback) {
		HSPBIPService.requestRTAInfo(new HSPHttpResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, int responseCode, Object response) {
				if (callback != null) callback.onConnectedInfoReport(result);
			}
		});
	}

	public static void reportNeloLog(HSPNeloLogLevel level, String shortTab, String title, String detailTab, String detail) {
		NeloService.getInstance(ResourceUtil.getContext()).reportNeloLog(level, shortTab, title, detailTab, detail);
	}

	public static void reportNeloStabilityIndex(HSPNeloLogLevel level, String stabilityCode, String detail) {
		// The level's name without its prefix becomes the log level, so HSP_NELOLOGLEVEL_WARN is
		// sent as "WARN", always with error code "0".
		reportStabilityIndex(level.name().substring("HSP_NELOLOGLEVEL_".length()), stabilityCode, "0", detail);
	}
}
