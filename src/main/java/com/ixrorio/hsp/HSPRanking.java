/*
 * Gives a game client access to server-side rankings: it loads ranking definitions, reports
 * scores, and queries score lists for one ranking. The static loaders build HSPRanking objects
 * from RankingInfo records, either from HSPRankingInfoCache or from a ReqGetRankingInfoList
 * request whose answer also fills that cache. Each returned HSPRanking keeps its factor, game
 * number, periods and per-period reserved strings. Its instance query methods use these to fill
 * the ranking key of every request. Every network call builds a request header with
 * MashupMessageUtil.makeHeader and then answers asynchronously through a handler. That handler
 * turns transport or server-status failures into a null payload plus a failing HSPResult.
 */
package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * One ranking factor of a game together with every period the server defines for it. Instances are
 * built only inside this class, by convertRankingInfoList2HSPRankingList or the network path of
 * loadRanking, so mGameNo and mFactor are always set before any instance query can run.
 */
public final class HSPRanking {

	private static final String TAG = "HSPRanking";

	/**
	 * Ranking factor id; it is copied into rankingKey.rankingFactor of every instance query and is
	 * the grouping key when RankingInfo records are merged.
	 */
	protected int mFactor;
	protected String mName;
	protected String mUnit;
	/**
	 * Periods this ranking supports. The conversion path sorts them from daily to total by
	 * HSPRankingPeriod.order; the network path of loadRanking keeps them in the order the server
	 * listed them.
	 */
	protected List<HSPRankingPeriod> mPeriods = new ArrayList<HSPRanking.HSPRankingPeriod>();
	/**
	 * Raw reserved string the server sent for each period. getResetDate reads it by period and
	 * getResetTime parses it as JSON. A period listed twice keeps only the last string put here.
	 */
	protected Map<HSPRankingPeriod, String> mReservedMap = new LinkedHashMap<HSPRankingPeriod, String>();
	/**
	 * Game number the ranking was loaded for; instance queries send it rather than the core's
	 * current game number.
	 */
	protected int mGameNo;

	/**
	 * Receives every ranking of a game. factor and period name the default ranking. On failure
	 * rankings is null, factor is -1 and period is daily.
	 */
	public static interface HSPLoadRankingsCB {
		public void onRankingsLoad(List<HSPRanking> rankings, int factor, HSPRankingPeriod period, HSPResult result);
	}

	public static interface HSPLoadRankingCB {
		public void onRankingLoad(HSPRanking rankingInfo, HSPResult result);
	}

	public static interface HSPQueryScoresAroundMemberNoCB {
		public void onScoresReceive(List<HSPScore> scores, HSPResult result);
	}

	public static interface HSPQueryScoresByScopeCB {
		public void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result);
	}

	public static interface HSPQueryScoresCB {
		public void onScoresReceive(List<HSPScore> score, HSPResult result);
	}

	public static interface HSPReportRankingCB {
		public void onRankingReport(HSPResult result);
	}

	/**
	 * Pairs a factor with a period for queryScores. It can only be made through getRankingKey,
	 * which stores both values unchecked, so a null period fails later when queryScores reads its
	 * byte value.
	 */
	public static class HSPRankingKey {
		private int mFactor;
		private HSPRankingPeriod mPeriod;

		private HSPRankingKey() {
		}

		public int getFactor() {
			return mFactor;
		}

		public HSPRankingPeriod getPeriod() {
			return mPeriod;
		}

		public static HSPRankingKey getRankingKey(int factor, HSPRankingPeriod period) {
			HSPRankingKey key = new HSPRankingKey();
			key.mFactor = factor;
			key.mPeriod = period;

			return key;
		}
	}

	/**
	 * Ranking periods. value is the byte written into rankingKey.rankingPeriod and matched by
	 * getRankingPeriod; order decides how convertRankingInfoList2HSPRankingList sorts mPeriods.
	 */
	public static enum HSPRankingPeriod {
		HSP_RANKINGPERIOD_DAILY((byte) 0x44, 0), // D
		HSP_RANKINGPERIOD_WEEKLY((byte) 0x57, 1), // W
		HSP_RANKINGPERIOD_MONTHLY((byte) 0x4D, 2), // M
		HSP_RANKINGPERIOD_TOTAL((byte) 0x54, 3); // T

		private final byte value;
		private final int order; // sort 정렬을 위하여 선언

		/**
		 * Private, yet reachable from the enclosing class, which is the only code that turns a
		 * period into its request byte.
		 */
		private byte getValue() {
			return value;
		}

		private HSPRankingPeriod(byte value, int order) {
			this.value = value;
			this.order = order;
		}
	}

	public static enum HSPRankingScope {
		HSP_RANKINGSCOPE_ALL, HSP_RANKINGSCOPE_FRIEND, HSP_RANKINGSCOPE_GAMEMATE
	}

	protected HSPRanking() {
	}

	public int getFactor() {
		return mFactor;
	}

	public String getName() {
		return mName;
	}

	public List<HSPRankingPeriod> getPeriods() {
		return mPeriods;
	}

	public String getUnit() {
		return mUnit;
	}

	/**
	 * Reads the reset time out of a reserved string. The string must parse to a JSON object with a
	 * string "resetTime" field, which CalendarUtil.convertString14ToDate converts. An empty or
	 * null input, JSON that is not an object, or a missing or empty field all give null.
	 */
	private Date getResetTime(String reserved) {
		Log.d(TAG, "getResetTime: " + reserved);

		if (TextUtils.isEmpty(reserved)) {
			return null;
		}

		Object object = JSONValue.parse(reserved);
		if (object instanceof JSONObject) {
			// The cast assumes the field is a JSON string; a number or other type there would
			// throw ClassCastException rather than return null.
			String resetTime = (String) ((JSONObject) object).get("resetTime");
			if (!TextUtils.isEmpty(resetTime)) {
				return CalendarUtil.convertString14ToDate(resetTime);
			}
		}

		return null;
	}

	/**
	 * Looks up the reserved string stored for the period. A period this ranking does not have
	 * gives a null string, and so a null date.
	 */
	public Date getResetDate(HSPRankingPeriod period) {
		return getResetTime(mReservedMap.get(period));
	}


	/**
	 * Ignores all stored data and returns null; per-period reset dates come from getResetDate.
	 */
	@Deprecated
	public Date getResetTime() {

		return null;
	}


	/**
	 * Delivers all rankings of gameNo. When HSPCacheManager allows cached data for the current
	 * time and the cache holds a list for the game, the rankings are built from it and posted to
	 * the UI thread with an "HSPSERVICE" success result, and no request is sent. Otherwise a
	 * ReqGetRankingInfoList is sent and the answer is handled by resHandler.
	 */
	public static void loadRankings(final int gameNo, final HSPLoadRankingsCB callback) {
		Log.i(TAG, "loadRankings(gameNo=" + gameNo + ")");

		// Decided once per call, so the same flag governs both reading the cache here and writing
		// it in the response handler.
		final boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());


		final HSPRankingInfoCache cacheDb = HSPRankingInfoCache.getInstance(ResourceUtil.getContext());

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object param1, HSPResult result, byte[] resData) {
				// With a null callback the answer is never parsed, so nothing is written to the
				// cache either.
				if (callback != null) {
					if (result.isSuccess()) {
						final AnsGetRankingInfoList ansMsg = new AnsGetRankingInfoList();
						MashupMessageUtil.load(ansMsg, resData);
						List<RankingInfo> rankingInfoList = new ArrayList<RankingInfo>();
						if (ansMsg.header.status == 0) {
							byte defaultPeriod = ansMsg.defaultRanking.rankingPeriod;
							int defaultFactor = ansMsg.defaultRanking.rankingFactor;
							// Every record is cached, and rep marks the one whose factor and
							// period byte both equal the server's default ranking. The cached path
							// later reads that flag back through selectRepRanking.
							for (RankingInfo info : (Vector<RankingInfo>) ansMsg.rankingInfoList) {
								boolean rep = defaultFactor == info.rankingFactor
										&& defaultPeriod == info.rankingPeriod;
								if (useCache) {
									cacheDb.insert(info, gameNo, rep);
								}
								rankingInfoList.add(info);
							}
							List<HSPRanking> rankings = convertRankingInfoList2HSPRankingList(rankingInfoList, gameNo);
							callback.onRankingsLoad(rankings, defaultFactor, getRankingPeriod(defaultPeriod), result);
						}
						else {
							// A non-zero server status becomes a "MASHUP" result carrying that
							// status, and a stability error is reported when the service domain
							// permission allows it.
							callback.onRankingsLoad(null, -1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY,
									HSPResult.getResult("MASHUP", ansMsg.header.status));
		                      if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                    	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
			              	  }
						}
					}
					else {
						callback.onRankingsLoad(null, -1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
			    	 }
					}
				}
			}
		};

		if (useCache) {
			final List<RankingInfo> cachedRankingList = cacheDb.select(gameNo);
			// Only null sends a request. An empty non-null list converts to an empty ranking list
			// and is delivered as a success without going to the network.
			if (cachedRankingList != null) {
				final List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(cachedRankingList, gameNo);
				final RankingInfo repRankingInfo = cacheDb.selectRepRanking(gameNo);
				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Fallbacks used when the cache has no default-ranking row; they match
							// what the failure paths pass.
							int repFactor = -1;
							HSPRankingPeriod repPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
							if (repRankingInfo != null) {
								repFactor = repRankingInfo.rankingFactor;
								repPeriod = getRankingPeriod(repRankingInfo.rankingPeriod);
							}
							callback.onRankingsLoad(rankingList, repFactor, repPeriod,
									HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});
				}
			}
			else {
				ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
				MashupMessageUtil.makeHeader(reqMsg.header);
				reqMsg.gameNo = gameNo;
				MashupMessageUtil.request(reqMsg, resHandler);
			}
		}
		else {
			ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.gameNo = gameNo;
			MashupMessageUtil.request(reqMsg, resHandler);
		}

	}

	/**
	 * Delivers the single ranking for factor. The cache is checked first by game and factor; the
	 * network fallback fetches every ranking of the game, caches all of them, and builds only the
	 * matching one.
	 */
	public static void loadRanking(final int gameNo, final int factor, final HSPLoadRankingCB callback) {
		Log.i(TAG, "loadRanking(gameNo=" + gameNo + ",factor=" + factor + ")");

		final boolean useCache = HSPCacheManager.useCacheData(System.currentTimeMillis());

		final HSPRankingInfoCache cacheDb = HSPRankingInfoCache.getInstance(ResourceUtil.getContext());

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object param1, HSPResult result, byte[] resData) {
				// Stays null when no record has the requested factor, so the callback then gets
				// null with a success result.
				HSPRanking rankingInfo = null;
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetRankingInfoList ansMsg = new AnsGetRankingInfoList();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							byte defaultPeriod = ansMsg.defaultRanking.rankingPeriod;
							int defaultFactor = ansMsg.defaultRanking.rankingFactor;
							for (RankingInfo info : (Vector<RankingInfo>) ansMsg.rankingInfoList) {
								// Records of other factors skip this block but are still cached
								// below, so one request fills the cache for the whole game.
								if (info.rankingFactor == factor) {
									// The first matching record sets name, unit and game number;
									// later records with the same factor only add their period and
									// reserved string.
									if (rankingInfo != null) {
										HSPRankingPeriod period = getRankingPeriod(info.rankingPeriod);
										rankingInfo.mPeriods.add(period);
										rankingInfo.mReservedMap.put(period, info.reserved);
									}
									else {
										rankingInfo = new HSPRanking();
										rankingInfo.mFactor = info.rankingFactor;
										rankingInfo.mName = info.rankingName;
										rankingInfo.mUnit = info.unitTxt;
										rankingInfo.mGameNo = gameNo;

										HSPRankingPeriod period = getRankingPeriod(info.rankingPeriod);
										rankingInfo.mPeriods.add(period);
										rankingInfo.mReservedMap.put(period, info.reserved);
									}
								}
								boolean rep = defaultFactor == info.rankingFactor && defaultPeriod == info.rankingPeriod;
								if (useCache) {
									cacheDb.insert(info, gameNo, rep);
								}
							}
							callback.onRankingLoad(rankingInfo, result);
						}
						else {
							callback.onRankingLoad(null, HSPResult.getResult("MASHUP",
									ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
				    	     }
						}
					}
					else {
						callback.onRankingLoad(null, result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
			    	     }
					}
				}
			}
		};

		if (useCache) {
			List<RankingInfo> cachedRankingList = cacheDb.select(gameNo, factor);
			// The conversion returns an empty list for a null cache result, so both a null and an
			// empty cache fall through to the request.
			final List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(cachedRankingList, gameNo);
			if (!rankingList.isEmpty()) {
				if (callback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The cache was queried for one factor, so the first converted ranking
							// is the one requested.
							callback.onRankingLoad(rankingList.get(0), HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});
				}
			}
			else {
				ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
				MashupMessageUtil.makeHeader(reqMsg.header);
				reqMsg.gameNo = gameNo;
				MashupMessageUtil.request(reqMsg, resHandler);
			}
		}
		else {
			ReqGetRankingInfoList reqMsg = new ReqGetRankingInfoList();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.gameNo = gameNo;
			MashupMessageUtil.request(reqMsg, resHandler);
		}
	}

	/**
	 * Fetches memberNo's score for each ranking key in one ReqGetRankingListByMember. The scores
	 * come back in the server's list order, one HSPScore per RankingItem. rankingKeys must be
	 * non-null, and so must each key's period.
	 */
	public static void queryScores(final long memberNo, final int gameNo, final List<HSPRankingKey> rankingKeys,
			final HSPQueryScoresCB callback) {
		Log.i(TAG, "queryScores(memberNo=" + memberNo + "gameNo=" + gameNo + "rankingKeys=" + rankingKeys + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object param1, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						final AnsGetRankingListByMember ansMsg = new AnsGetRankingListByMember();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							List<HSPScore> scoreList = new ArrayList<HSPScore>();
							for (RankingItem item : (Vector<RankingItem>) ansMsg.rankingList) {
								HSPScore score = new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra);
								scoreList.add(score);
							}

							callback.onScoresReceive(scoreList, result);
						}
						else {
							callback.onScoresReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
			    	     }
						}
					}
					else {
						callback.onScoresReceive(null, result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
	                    		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
		    	     }
					}
				}
			}
		};

		ReqGetRankingListByMember reqMsg = new ReqGetRankingListByMember();
		MashupMessageUtil.makeHeader(reqMsg.header);
		// The requester is always the logged-in member, while memberNo is the member whose scores
		// are wanted; the two may differ.
		reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.memberNo = memberNo;
		reqMsg.gameNo = gameNo;
		for (HSPRankingKey key : rankingKeys) {
			RankingKey rankingKey = new RankingKey();
			rankingKey.rankingFactor = key.getFactor();
			rankingKey.rankingPeriod = key.getPeriod().getValue();
			reqMsg.rankingKeyList.add(rankingKey);
		}

		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * Sends a score for rankingFactor in the core's current game on behalf of the current member.
	 * When the configuration enables resending failed data, status code 4097 or 4098 counts as a
	 * deferred success. This applies whether the code comes from the server header or from the
	 * transport result.
	 */
	public static void reportRankingScore(final double rankingScore, final int rankingFactor,
			final String rankingExtra, final HSPReportRankingCB callback) {
		Log.i(TAG, "reportRankingScore(score=" + rankingScore + ",factor=" + rankingFactor + "extraData="
				+ rankingExtra + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object param1, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsSetRankingScore ansMsg = new AnsSetRankingScore();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							callback.onRankingReport(result);
						}
						else if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
							// Keep the score to resend it later
							if (ansMsg.header.status == 4097 || ansMsg.header.status == 4098) {
								FailedDataCacheManager.addRankingScore(rankingScore, rankingFactor, rankingExtra);
								callback.onRankingReport(HSPResult.getSuccessResult("MASHUP"));
							}
							else {
								callback.onRankingReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
								if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
				                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",Integer.toString(ansMsg.header.status));
					    	     }
							}
						}
						else {
							callback.onRankingReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",Integer.toString(ansMsg.header.status));
				    	     }
						}
					}
					else if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
						// Keep the score to resend it later
						if (result.getCode() == 4097 || result.getCode() == 4098) {
							FailedDataCacheManager.addRankingScore(rankingScore, rankingFactor, rankingExtra);
							callback.onRankingReport(HSPResult.getSuccessResult("MASHUP"));
						}
						else {
							callback.onRankingReport(result);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",Integer.toString(result.getCode()));
				    	     }
						}
					}
					else {
						// Resending is off, so the transport failure goes to the caller unchanged.
						callback.onRankingReport(result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",Integer.toString(result.getCode()));
			    	     }
					}
				}
			}
		};

		ReqSetRankingScore reqMsg = new ReqSetRankingScore();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.rankingFactor = rankingFactor;
		reqMsg.rankingScore = rankingScore;
		reqMsg.rankingExtra = rankingExtra;

		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * n등 이후의 랭킹 순위 목록을 받기 위해서 호출한다.
	 */
	public void queryScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int index, int count,
			HSPQueryScoresByScopeCB callback) {
		queryScoresByScope(scope, period, false, index, count, callback);
	}

	/**
	 * n등 이후의 지난 랭킹 순위 목록을 받기 위해서 호출한다.
	 */
	public void queryPreviousScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int index, int count,
			HSPQueryScoresByScopeCB callback) {
		queryScoresByScope(scope, period, true, index, count, callback);
	}

	/**
	 * Picks the request by scope. ALL needs two requests whose answers are joined by
	 * QueryScoresByAllHandler; FRIEND and GAMEMATE each need one request whose answer already
	 * holds the member's own ranking. A null scope matches no branch, so nothing is sent and the
	 * callback is never called. period must be non-null, since the log line already reads its
	 * value.
	 */
	private void queryScoresByScope(final HSPRankingScope scope, final HSPRankingPeriod period, final boolean past,
			final int index, final int count, final HSPQueryScoresByScopeCB callback) {
		Log.i(TAG, "queryScoresByScope(scope=" + scope + ",period=" + period.getValue() + ",index=" + index + ",count="
				+ count + ")");

		if (scope == HSPRankingScope.HSP_RANKINGSCOPE_ALL) {
			QueryScoresByAllHandler resHandler = new QueryScoresByAllHandler(callback);

			// With up and down both 0, the near-member request asks only for the caller's own row.
			// That row becomes myScore in the joined result.
			ReqGetRankingListNearMember2 reqMsg1 = new ReqGetRankingListNearMember2();
			MashupMessageUtil.makeHeader(reqMsg1.header);
			reqMsg1.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg1.memberNo = HSPCore.getInstance().getMemberNo();
			reqMsg1.gameNo = mGameNo;
			reqMsg1.rankingKey.rankingFactor = mFactor;
			reqMsg1.rankingKey.rankingPeriod = period.getValue();
			reqMsg1.past = past;
			reqMsg1.up = 0;
			reqMsg1.down = 0;

			ReqGetRankingListByRankingKey2 reqMsg2 = new ReqGetRankingListByRankingKey2();
			MashupMessageUtil.makeHeader(reqMsg2.header);
			reqMsg2.requesterMemberNo = HSPCore.getInstance().getMemberNo();
			reqMsg2.gameNo = mGameNo;
			reqMsg2.rankingKey.rankingFactor = mFactor;
			reqMsg2.rankingKey.rankingPeriod = period.getValue();
			reqMsg2.past = past;
			reqMsg2.offset = index;
			reqMsg2.count = count;

			// The numbers 1 and 2 come back as the handler's param and tell the two answers apart,
			// whichever arrives first.
			MashupMessageUtil.request(1, reqMsg1, resHandler);
			MashupMessageUtil.request(2, reqMsg2, resHandler);

		}
		else if (scope == HSPRankingScope.HSP_RANKINGSCOPE_FRIEND) {
			HSPUiResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object param1, HSPResult result, byte[] resData) {
					if (callback != null) {
						if (result.isSuccess()) {
							AnsGetFriendRankingListByRankingKey2 ansMsg = new AnsGetFriendRankingListByRankingKey2();
							MashupMessageUtil.load(ansMsg, resData);
							if (ansMsg.header.status == 0) {
								HSPScore myScore = new HSPScore(ansMsg.memberRanking.rankingScore,
										ansMsg.memberRanking.rankingGrade, ansMsg.memberRanking.rankChanged,
										ansMsg.memberRanking.profile.memberNo, ansMsg.memberRanking.rankingExtra);
								List<HSPScore> scores = new ArrayList<HSPScore>();
								for (RankingItem item : (Vector<RankingItem>) ansMsg.rankingList) {
									scores.add(new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra));
								}
								callback.onScoresReceive(myScore, scores, result);
							}
							else {
								callback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
								if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
				    	     }
							}
						}
						else {
							callback.onScoresReceive(null, null, result);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                    		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
			    	     }
						}
					}
				}
			};

			ReqGetFriendRankingListByRankingKey2 reqMsg = new ReqGetFriendRankingListByRankingKey2();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.gameNo = mGameNo;
			reqMsg.rankingKey.rankingFactor = mFactor;
			reqMsg.rankingKey.rankingPeriod = period.getValue();
			reqMsg.past = past;
			reqMsg.offset = index;
			reqMsg.count = count;

			MashupMessageUtil.request(reqMsg, resHandler);
		}
		else if (scope == HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE) {
			HSPUiResHandler resHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object param1, HSPResult result, byte[] resData) {
					if (callback != null) {
						if (result.isSuccess()) {
							AnsGetGameMateRankingListByRankingKey2 ansMsg = new AnsGetGameMateRankingListByRankingKey2();
							MashupMessageUtil.load(ansMsg, resData);
							if (ansMsg.header.status == 0) {
								HSPScore myScore = new HSPScore(ansMsg.memberRanking.rankingScore,
										ansMsg.memberRanking.rankingGrade, ansMsg.memberRanking.rankChanged,
										ansMsg.memberRanking.profile.memberNo, ansMsg.memberRanking.rankingExtra);
								List<HSPScore> scores = new ArrayList<HSPScore>();
								for (RankingItem item : (Vector<RankingItem>) ansMsg.rankingList) {
									scores.add(new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra));
								}
								callback.onScoresReceive(myScore, scores, result);
							}
							else {
								callback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
								if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
				    	     }
							}
						}
						else {
							callback.onScoresReceive(null, null, result);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                    		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
			    	     }
						}
					}
				}
			};

			ReqGetGameMateRankingListByRankingKey2 reqMsg = new ReqGetGameMateRankingListByRankingKey2();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
			reqMsg.gameNo = mGameNo;
			reqMsg.rankingKey.rankingFactor = mFactor;
			reqMsg.rankingKey.rankingPeriod = period.getValue();
			reqMsg.past = past;
			reqMsg.offset = index;
			reqMsg.count = count;

			MashupMessageUtil.request(reqMsg, resHandler);
		}
	}

	/**
	 * Joins the two answers of an ALL-scope query. A fresh instance is made per query, so the
	 * stored results belong to one call only. The callback fires only once both results are
	 * stored, whatever order they arrive in.
	 */
	private class QueryScoresByAllHandler implements HSPResHandler {
		HSPQueryScoresByScopeCB mCallback;
		HSPResult mResult1;
		byte[] mResData1;
		HSPResult mResult2;
		byte[] mResData2;

		QueryScoresByAllHandler(HSPQueryScoresByScopeCB callback) {
			this.mCallback = callback;
		}

		@Override
		public void onReceive(Object param, HSPResult result, byte[] resData) {
			// With a null callback neither result is stored, so onScoresReceive never runs.
			if (mCallback != null) {
				int requestIndex = (Integer) param;
				if (requestIndex == 1) {
					mResult1 = result;
					mResData1 = resData;
					if (mResult2 != null)
						onScoresReceive();
				}
				else if (requestIndex == 2) {
					mResult2 = result;
					mResData2 = resData;
					if (mResult1 != null)
						onScoresReceive();
				}
			}

		}

		/**
		 * Runs once both results are present. Both transports must succeed, and the callback is
		 * posted through UiThreadUtil.runOnUiThread from inside this handler. When both transports
		 * fail, only the first result is reported.
		 */
		private void onScoresReceive() {

			if (mResult1.isSuccess() && mResult2.isSuccess()) {
				final AnsGetRankingListNearMember2 ansMsg1 = new AnsGetRankingListNearMember2();
				final AnsGetRankingListByRankingKey2 ansMsg2 = new AnsGetRankingListByRankingKey2();

				MashupMessageUtil.load(ansMsg1, mResData1);
				MashupMessageUtil.load(ansMsg2, mResData2);

				// For the own-row request, status 458763 is accepted like 0; the page request
				// needs exactly 0. When both statuses fail, the near-member status is the one
				// reported.
				if ((ansMsg1.header.status != 0 && ansMsg1.header.status != 458763) || ansMsg2.header.status != 0) {
					if (ansMsg1.header.status != 0) {
						if (mCallback != null) {
							UiThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mCallback.onScoresReceive(null, null, HSPResult.getResult("MASHUP",
											ansMsg1.header.status));
									if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
					                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg1.header.status));
						    	     }
								}
							});
						}
					}
					else if (ansMsg2.header.status != 0) {
						if (mCallback != null) {
							UiThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mCallback.onScoresReceive(null, null, HSPResult.getResult("MASHUP",
											ansMsg2.header.status));
									if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
					                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg2.header.status));
						    	     }
								}
							});
						}
					}
				}
				else {
					HSPScore myScore = null;
					// An empty own-row list gives an all-zero score with null extra, so the
					// callback always gets a non-null myScore on success.
					if (ansMsg1.rankingList.size() > 0) {
						RankingItem myItem = (RankingItem) ansMsg1.rankingList.get(0);
						myScore = new HSPScore(myItem.rankingScore, myItem.rankingGrade, myItem.rankChanged, myItem.profile.memberNo, myItem.rankingExtra);
					}
					else {
						myScore = new HSPScore(0, 0, 0, 0, null);
					}

					final List<HSPScore> scoreArray = new ArrayList<HSPScore>();
					for (RankingItem rankingItem : (Vector<RankingItem>) ansMsg2.rankingList) {
						scoreArray.add(new HSPScore(rankingItem.rankingScore, rankingItem.rankingGrade, rankingItem.rankChanged,
								rankingItem.profile.memberNo, rankingItem.rankingExtra));
					}

					if (mCallback != null) {
						final HSPScore mine = myScore;
						UiThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The page request's result is passed on as the overall result.
								mCallback.onScoresReceive(mine, scoreArray, mResult2);
							}
						});
					}
				}
			}
			else if (!mResult1.isSuccess()) {
				if (mCallback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mCallback.onScoresReceive(null, null, mResult1);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(mResult1.getCode()));
				    	     }
						}
					});
				}
			}
			else if (!mResult2.isSuccess()) {
				if (mCallback != null) {
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCallback.onScoresReceive(null, null, mResult2);
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(mResult2.getCode()));
				    	     }
						}
					});
				}
			}

		}

	}

	/**
	 * 지정한 회원번호 기준으로 주변 랭킹 순위 목록을 받기 위해서 호출한다.
	 */
	public void queryScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int upCount, int downCount,
			HSPQueryScoresAroundMemberNoCB callback) {
		queryScoresAroundMemberNo(memberNo, period, false, upCount, downCount, callback);
	}

	/**
	 * 지정한 회원번호 기준으로 주변 지난 랭킹 순위 목록을 받기 위해서 호출한다.
	 */
	public void queryPreviousScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int upCount, int downCount,
			HSPQueryScoresAroundMemberNoCB callback) {
		queryScoresAroundMemberNo(memberNo, period, true, upCount, downCount, callback);
	}

	/**
	 * Sends one ReqGetRankingListNearMember2 centred on memberNo, with upCount rows above and
	 * downCount rows below. The scores keep the server's order, which may include memberNo's own
	 * row.
	 */
	private void queryScoresAroundMemberNo(final long memberNo, final HSPRankingPeriod period, final boolean past,
			final int upCount, final int downCount, final HSPQueryScoresAroundMemberNoCB callback) {
		Log.i(TAG, "queryScoresAroundMemberNo(memberNo=" + memberNo + ",period=" + period.getValue() + ",upCount="
				+ upCount + ",downCount=" + downCount + ")");

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object param1, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetRankingListNearMember2 ansMsg = new AnsGetRankingListNearMember2();
						MashupMessageUtil.load(ansMsg, resData);
						// Status 458763 is handled like 0 here too, so the callback can get a
						// list, possibly empty, with the transport's success result.
						if (ansMsg.header.status == 0 || ansMsg.header.status == 458763) {
							List<HSPScore> scores = new ArrayList<HSPScore>();
							for (RankingItem item : (Vector<RankingItem>) ansMsg.rankingList) {
								scores.add(new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra));
							}
							callback.onScoresReceive(scores, result);
						}
						else {
							callback.onScoresReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
				    	     }
						}
					}
					else {
						callback.onScoresReceive(null, result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
			    	     }
					}
				}
			}
		};

		ReqGetRankingListNearMember2 reqMsg = new ReqGetRankingListNearMember2();

		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.requesterMemberNo = HSPCore.getInstance().getMemberNo();
		reqMsg.memberNo = memberNo;
		reqMsg.gameNo = mGameNo;
		reqMsg.rankingKey.rankingFactor = mFactor;
		reqMsg.rankingKey.rankingPeriod = period.getValue();
		reqMsg.past = past;
		reqMsg.up = upCount;
		reqMsg.down = downCount;

		MashupMessageUtil.request(reqMsg, resHandler);
	}

	/**
	 * memberNoList에 실려진 회원들의 랭킹 순위 목록을 받기 위해서 호출한다.
	 */
	public void queryScoresByScopeInMembers(List<Long> memberNoList, HSPRankingPeriod period, int index, int count,
			HSPQueryScoresByScopeCB callback) {
		queryScoresByScopeInMembers(memberNoList, period, false, index, count, callback);
	}

	/**
	 * 지정한 회원번호의 이전주기 랭킹 순위 조회하는데 이용합니다.
	 */
	public void queryPreviousScoresByScopeInMembers(List<Long> memberNoList, HSPRankingPeriod period, int index,
			int count, HSPQueryScoresByScopeCB callback) {
		queryScoresByScopeInMembers(memberNoList, period, true, index, count, callback);
	}

	/**
	 * Ranks only the members in memberNoList and pages through them with offset index and count.
	 * The logged-in member is sent as the target, and the target's own ranking becomes myScore.
	 * memberNoList must be non-null because it is copied with addAll.
	 */
	private void queryScoresByScopeInMembers(final List<Long> memberNoList, final HSPRankingPeriod period,
			boolean bPrevious, final int index, final int count, final HSPQueryScoresByScopeCB callback) {

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object param1, HSPResult result, byte[] resData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetRankingListByMemberNoList ansMsg = new AnsGetRankingListByMemberNoList();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							HSPScore myScore = new HSPScore(ansMsg.targetMemberRanking.rankingScore,
									ansMsg.targetMemberRanking.rankingGrade, ansMsg.targetMemberRanking.rankChanged,
									ansMsg.targetMemberRanking.profile.memberNo,
									ansMsg.targetMemberRanking.rankingExtra);
							List<HSPScore> scores = new ArrayList<HSPScore>();
							for (RankingItem item : (Vector<RankingItem>) ansMsg.rankingList) {
								scores.add(new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra));
							}
							callback.onScoresReceive(myScore, scores, result);
						}
						else {
							callback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
			                		HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(ansMsg.header.status));
				    	     }
						}
					}
					else {
						callback.onScoresReceive(null, null, result);
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()){
		                	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",Integer.toString(result.getCode()));
			    	     }
					}
				}
			}
		};

		ReqGetRankingListByMemberNoList reqMsg = new ReqGetRankingListByMemberNoList();

		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.targetMemberNo = HSPCore.getInstance().getMemberNo();
		// Member numbers are copied into the request's own list, so later changes to the caller's
		// list do not affect this request.
		reqMsg.memberNoList.addAll(memberNoList);
		reqMsg.gameNo = mGameNo;
		reqMsg.rankingKey.rankingFactor = mFactor;
		reqMsg.rankingKey.rankingPeriod = period.getValue();
		reqMsg.past = bPrevious;
		reqMsg.offset = index;
		reqMsg.count = count;

		MashupMessageUtil.request(reqMsg, resHandler);
	}

	@Override
	public String toString() {
		return "HSPRanking [Factor=" + mFactor + ", Name=" + mName + ", Periods=" + mPeriods + ", Unit=" + mUnit
				+ ", GameNo=" + mGameNo + ", Reserved=" + mReservedMap + "]";
	}

	/**
	 * Groups RankingInfo records into one HSPRanking per factor, in the order each factor first
	 * appears. A null list gives an empty list. Name and unit come from the first record of a
	 * factor. For example, records (factor 1, total), (factor 2, daily), (factor 1, daily) give
	 * factor 1 with periods [daily, total], then factor 2 with [daily].
	 */
	static List<HSPRanking> convertRankingInfoList2HSPRankingList(List<RankingInfo> infos, int gameNo) {
		Map<Integer, HSPRanking> rankingMap = new LinkedHashMap<Integer, HSPRanking>();

		if (infos == null) {
			return new ArrayList<HSPRanking>();
		}
		for (RankingInfo info : infos) {
			HSPRanking rankingInfo = rankingMap.get(info.rankingFactor);
			if (rankingInfo == null) {
				rankingInfo = new HSPRanking();

				rankingInfo.mFactor = info.rankingFactor;
				rankingInfo.mName = info.rankingName;
				rankingInfo.mUnit = info.unitTxt;
				rankingInfo.mGameNo = gameNo;

				HSPRankingPeriod period = getRankingPeriod(info.rankingPeriod);
				rankingInfo.mPeriods.add(period);
				rankingInfo.mReservedMap.put(period, info.reserved);

				rankingMap.put(info.rankingFactor, rankingInfo);
			}
			else {
				HSPRankingPeriod period = getRankingPeriod(info.rankingPeriod);
				rankingInfo.mPeriods.add(period);
				rankingInfo.mReservedMap.put(period, info.reserved);
			}
		}

		List<HSPRanking> rankings = new ArrayList<HSPRanking>(rankingMap.values());
		for (HSPRanking ranking : rankings) {
			// Sorts ascending by order, so every list runs daily, weekly, monthly, total.
			Comparator<HSPRankingPeriod> comparator = new Comparator<HSPRankingPeriod>() {
				@Override
				public int compare(HSPRankingPeriod ranking1, HSPRankingPeriod ranking2) {
					return (ranking1.order > ranking2.order ? 1 : -1);
				}
			};
			Collections.sort(ranking.mPeriods, comparator);
		}

		return rankings;
	}

	/**
	 * Maps a period byte from the server to its enum constant by comparing it with each constant's
	 * value.
	 */
	static HSPRankingPeriod getRankingPeriod(int curPeriod) {
		if (curPeriod == HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL.getValue()) {
			return HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;
		}
		else if (curPeriod == HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY.getValue()) {
			return HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY;
		}
		else if (curPeriod == HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY.getValue()) {
			return HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
		}
		else if (curPeriod == HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY.getValue()) {
			return HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
		}

		// A byte that matches no constant also yields daily, so callers cannot tell it apart from
		// a real daily period.
		return HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;

	}

}
