/*
 * Keeps achievement IDs and ranking scores that could not be sent, and resends them later. They
 * are stored in shared preferences as AES-encrypted strings inside a JSON array, one array per
 * kind, under a key built from the game and member numbers. The add methods run on the thread
 * pool, load the array, append the encrypted entry unless it is already there, and commit. The
 * report methods decrypt the entries and send requests; a success reply with header status 0
 * removes the sent entries through the private remove methods. Each kind has its own lock and
 * in-flight marker, which stop a second report pass while one is pending.
 */
package com.ixrorio.hsp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.AES128;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.RankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScoreList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 보내지 못한데이터(업적달성여부 ,랭킹등록)를 보관하고 요청성공시 제거한다. 
 * 
 */
final class FailedDataCacheManager {
	
	private static final String TAG = "FailedDataCacheManager";
	/**
	 * Seed given to AES128 for every encrypt and decrypt here; stored entries can only be read or
	 * matched with this same seed.
	 */
	private static final String sEncryptionSeed = "ENCRYPTION_SEED_PLACEHOLDER";
	/**
	 * Guards the achievement array in preferences and sAchievementFlag; the response callbacks
	 * take it too.
	 */
	private static final Object sAchievementLock = new Object[0]; // lock object
	private static final Object sRankingLock = new Object[0]; // lock object
	
	/**
	 * Count of achievement requests from the last report pass that have not yet finished; a new
	 * pass returns early while it is above zero.
	 */
	private static int sAchievementFlag = 0;
	/**
	 * True from the moment the ranking batch is sent until its callback runs.
	 */
	private static boolean sRankingFlag = false;
	
	private FailedDataCacheManager() {
		
	}
	
	/**
	 * Add the achievement id.
	 * 
	 * @param achievementID
	 *            achievement id which was failed to report to the server.
	 */
	static void addAchievementID(final String achievementID) {
		Log.i(TAG, "addAchievementID");
		
		// Runs on the pool so the caller does not wait on encryption or the synchronous commit.
		HSPThreadPoolManager.execute(new Runnable() {
			
			@Override
			public void run() {
				synchronized (sAchievementLock) {
					try {
						// Stored values are matched by string equality in contains and remove, so
						// an ID must encrypt to the same text each time for duplicates to be
						// skipped and removal to work.
						String encryptedAchievementID = AES128.encrypt(
								sEncryptionSeed, achievementID);
						
						SharedPreferences preferences = PreferenceUtil
								.getPreferences();
						String jsonString = preferences.getString(
								getAchievementKey(), null);
						
						JSONArray jsonArray = null;
						// A missing or empty stored value starts a fresh array.
						if (TextUtils.isEmpty(jsonString)) {
							jsonArray = new JSONArray();
						}
						else {
							jsonArray = (JSONArray) JSONValue.parse(jsonString);
						}
						
						// A repeated failure for the same ID keeps one entry.
						if (!jsonArray.contains(encryptedAchievementID)) {
							jsonArray.add(encryptedAchievementID);
						}
						
						SharedPreferences.Editor editor = preferences.edit();
						if (editor != null) {
							editor.putString(getAchievementKey(),
									jsonArray.toJSONString());
							editor.commit();
						}
					}
					catch (Exception e) {
						Log.e(TAG, e.toString(), e);
					}
				}
			}
		});
	}
	
	/**
	 * Remove the achievement id.
	 * 
	 * @param achievementID
	 *            achievement id.
	 */
	private static void removeAchievementID(String achievementID) {
		Log.i(TAG, "removeAchievementID");
		// Called from the response callback, which already holds this lock; Java monitors are
		// reentrant, so this does not block.
		synchronized (sAchievementLock) {
			String encryptedAchievementID = null;
			
			try {
				encryptedAchievementID = AES128.encrypt(sEncryptionSeed,
						achievementID);
			}
			catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				// If encryption fails nothing is removed, and the entry is resent on the next
				// pass.
				return;
			}
			SharedPreferences preferences = PreferenceUtil.getPreferences();
			String jsonString = preferences.getString(getAchievementKey(),
					null);
			
			JSONArray jsonArray = null;
			if (!TextUtils.isEmpty(jsonString)) {
				jsonArray = (JSONArray) JSONValue.parse(jsonString);
				
				jsonArray.remove(encryptedAchievementID);
				
				SharedPreferences.Editor editor = preferences.edit();
				if (editor != null) {
					// Writing null makes SharedPreferences remove the key, so the next report pass
					// finds nothing and sends nothing.
					if (jsonArray.size() == 0) {
						editor.putString(getAchievementKey(), null);
					}
					else {
						editor.putString(getAchievementKey(),
								jsonArray.toJSONString());
					}
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Report all cached achievement IDs.
	 */
	static void reportCachedAchievementIDs() {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (sAchievementLock) {
					// A previous pass still has replies pending; returning here keeps entries from
					// being sent twice.
					if (sAchievementFlag > 0) {
						return;
					}
					
					SharedPreferences preferences = PreferenceUtil
							.getPreferences();
					String jsonString = preferences.getString(
							getAchievementKey(), null);
					
					if (!TextUtils.isEmpty(jsonString)) {
						JSONArray jsonArray = (JSONArray) JSONValue
								.parse(jsonString);
						// JSONValue.parse returns null for malformed text, in which case nothing
						// is sent.
						if (jsonArray != null) {
							Log.i(TAG, "reportCachedAchievementIDs");
							
							// Set to the full list size before sending. An entry whose decrypt or
							// request throws never gets a callback, so it is counted down in the
							// catch instead.
							sAchievementFlag = jsonArray.size();
							Iterator<?> itr = jsonArray.iterator();
							while (itr.hasNext()) {
								try {
									final String achievementID = AES128.decrypt(
											sEncryptionSeed, (String) itr.next());
									HSPResHandler resHandler = new HSPResHandler() {
										@Override
										public void onReceive(Object request,
												HSPResult res, byte[] body) {
											// The count is changed under the lock so it cannot
											// race a new pass.
											synchronized (sAchievementLock) {
												if (res.isSuccess()) {
													AnsSetAchieved atv11ans = new AnsSetAchieved();
													MashupMessageUtil.load(
															atv11ans, body);
													
													Log.i(TAG,
															"reportCachedAchievementID result: "
																	+ res.getCode());
													
													// Only status 0 removes the entry. A failed result
													// or other status keeps it, but the count still
													// drops. Example: 3 stored gives a count of 3, one
													// decrypt throws (2), and two callbacks bring it to
													// 0, so the next pass may run.
													if (atv11ans.header.status == 0) {
														removeAchievementID(achievementID);
													}
												}
												
												--sAchievementFlag;
											}
										}
									};
									
									ReqSetAchieved atv11 = new ReqSetAchieved();
									MashupMessageUtil.makeHeader(atv11.header);
									atv11.gameNo = HSPCore.getInstance()
											.getGameNo();
									atv11.memberNo = HSPCore.getInstance()
											.getMemberNo();
									atv11.achieveId = achievementID;
									
									MashupMessageUtil.request(atv11, resHandler);
								}
								catch (Exception e) {
									Log.e(TAG, e.toString(), e);
									--sAchievementFlag;
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Add ranking score.
	 * 
	 * @param rankingScore
	 *            ranking score.
	 * @param rankingFactor
	 *            factor for ranking.
	 * @param rankingExtra
	 *            extra for ranking.
	 */
	static void addRankingScore(final double rankingScore,
			final int rankingFactor, final String rankingExtra) {
		Log.i(TAG, "addRankingScore");
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (sRankingLock) {
					SharedPreferences preferences = PreferenceUtil
							.getPreferences();
					String jsonString = preferences.getString(getRankingKey(),
							null);
					
					JSONArray jsonArray = null;
					if (TextUtils.isEmpty(jsonString)) {
						jsonArray = new JSONArray();
					}
					else {
						jsonArray = (JSONArray) JSONValue.parse(jsonString);
					}
					
					// The same score, factor and extra text give the same JSON and cipher text, so
					// a duplicate is stored once.
					RankingData rankingData = new RankingData(rankingScore,
							rankingFactor, rankingExtra);
					
					String encryptedRankingData = null;
					try {
						encryptedRankingData = AES128.encrypt(
								sEncryptionSeed, rankingData.toJSONString());
					}
					catch (Exception e) {
						Log.e(TAG, e.toString(), e);
						// If encryption fails the score is not cached.
						return;
					}
					
					if (!jsonArray.contains(encryptedRankingData)) {
						jsonArray.add(encryptedRankingData);
					}
					
					SharedPreferences.Editor editor = preferences.edit();
					if (editor != null) {
						editor.putString(getRankingKey(),
								jsonArray.toJSONString());
						editor.commit();
					}
				}
			}
		});
	}
	
	/**
	 * Remove ranking data.
	 * 
	 * @param rankingData
	 *            ranking data.
	 */
	private static void removeRankingScore(RankingData rankingData) {
		Log.i(TAG, "removeRankingScore");
		// The entry is found by re-encrypting the parsed data, so removal matches only if
		// toJSONString reproduces the stored plaintext exactly.
		synchronized (sRankingLock) {
			String encryptedRankingData = null;
			try {
				encryptedRankingData = AES128.encrypt(sEncryptionSeed,
						rankingData.toJSONString());
			}
			catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				return;
			}
			
			SharedPreferences preferences = PreferenceUtil.getPreferences();
			String jsonString = preferences.getString(getRankingKey(), null);
			
			JSONArray jsonArray = null;
			if (!TextUtils.isEmpty(jsonString)) {
				jsonArray = (JSONArray) JSONValue.parse(jsonString);
				
				jsonArray.remove(encryptedRankingData);
				
				SharedPreferences.Editor editor = preferences.edit();
				if (editor != null) {
					if (jsonArray.size() == 0) {
						editor.putString(getRankingKey(), null);
					}
					else {
						editor.putString(getRankingKey(),
								jsonArray.toJSONString());
					}
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Report all cached ranking scores.
	 */
	static void reportCachedRankingScores() {
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (sRankingLock) {
					// The ranking batch is still in flight.
					if (sRankingFlag) {
						return;
					}
					
					SharedPreferences preferences = PreferenceUtil
							.getPreferences();
					String jsonString = preferences.getString(getRankingKey(),
							null);
					
					if (!TextUtils.isEmpty(jsonString)) {
						Log.i(TAG, "reportCachedRankingScores");
						JSONArray jsonArray = (JSONArray) JSONValue
								.parse(jsonString);
						if (jsonArray != null) {
							List<RankingData> rankingDatas = new ArrayList<RankingData>();
							
							Iterator<?> itr = jsonArray.iterator();
							while (itr.hasNext()) {
								String decryptedRankingData = null;
								try {
									decryptedRankingData = AES128.decrypt(
											sEncryptionSeed, (String) itr.next());
								}
								catch (Exception e) {
									Log.e(TAG, e.toString(), e);
									// An entry that fails to decrypt is skipped and stays stored.
									continue;
								}
								
								RankingData rankingData = RankingData
										.parseJsonString(decryptedRankingData);
								// Entries whose JSON is not an object are left out of the batch.
								if (rankingData != null) {
									rankingDatas.add(rankingData);
								}
							}
							
							final List<RankingData> rankingDataList = rankingDatas;
							// One handler for the whole batch: on status 0 every sent entry is
							// removed, and the in-flight flag is cleared on any reply.
							HSPResHandler resHandler = new HSPResHandler() {
								@Override
								public void onReceive(Object request,
										HSPResult res, byte[] body) {
									synchronized (sRankingLock) {
										if (res.isSuccess()) {
											AnsSetRankingScoreList atv13ans = new AnsSetRankingScoreList();
											MashupMessageUtil.load(atv13ans,
													body);
											
											Log.i(TAG,
													"reportCachedRankingScores result: "
															+ res.getCode());
											
											if (atv13ans.header.status == 0) {
												for (RankingData rankingData : rankingDataList) {
													removeRankingScore(rankingData);
												}
											}
										}
										sRankingFlag = false;
									}
								}
							};
							
							ReqSetRankingScoreList atv13 = new ReqSetRankingScoreList();
							MashupMessageUtil.makeHeader(atv13.header);
							atv13.gameNo = HSPCore.getInstance().getGameNo();
							
							// Every score in the batch is sent under the current member number.
							for (RankingData rankingData : rankingDataList) {
								RankingScore rankingScore = new RankingScore();
								rankingScore.memberNo = HSPCore.getInstance()
										.getMemberNo();
								rankingScore.rankingFactor = rankingData.mFactor;
								rankingScore.rankingScore = rankingData.mScore;
								rankingScore.rankingExtra = rankingData.mExtraData;
								atv13.scoreList.add(rankingScore);
							}
							
							// Set under the lock before sending, so a pass waiting on the lock
							// sees it and returns.
							sRankingFlag = true;
							MashupMessageUtil.request(atv13, resHandler);
						}
					}
				}
			}
		});
	}
	
	private static String getAchievementKey() {
		// Example: game 10, member 20 gives "achievement_10_20", so each game and member pair has
		// its own list.
		return "achievement" + "_" + HSPCore.getInstance().getGameNo() + "_"
				+ HSPCore.getInstance().getMemberNo();
	}
	
	private static String getRankingKey() {
		return "ranking" + "_" + HSPCore.getInstance().getGameNo() + "_"
				+ HSPCore.getInstance().getMemberNo();
	}
	
	/**
	 * Writes null to both keys, which removes them, with a separate commit for each.
	 */
	private static void clear() {
		SharedPreferences preferences = PreferenceUtil.getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		if (editor != null) {
			editor.putString(getAchievementKey(), null);
			editor.commit();
		}
		
		if (editor != null) {
			editor.putString(getRankingKey(), null);
			editor.commit();
		}
	}
	
	/**
	 * Logs each stored array and its decrypted entries; a decryption error is logged and the loop
	 * goes on to the next entry.
	 */
	private static void dump() {
		SharedPreferences preferences = PreferenceUtil.getPreferences();
		String jsonString = preferences.getString(getAchievementKey(), null);
		Log.i(TAG, "Achievement: " + jsonString);
		if (!TextUtils.isEmpty(jsonString)) {
			JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonString);
			if (jsonArray != null) {
				sAchievementFlag = jsonArray.size();
				Iterator<?> itr = jsonArray.iterator();
				while (itr.hasNext()) {
					try {
						String decryptedAchievementID = AES128.decrypt(
								sEncryptionSeed, (String) itr.next());
						Log.i(TAG, "decryptAchievementID: "
								+ decryptedAchievementID);
					}
					catch (Exception e) {
						try {
							Log.e(TAG, e.toString(), e);
						}
						catch (Exception e2) {
							Log.e(TAG, e2.toString(), e2);
						}
					}
				}
			}
		}
		
		jsonString = preferences.getString(getRankingKey(), null);
		Log.i(TAG, "Ranking: " + jsonString);
		if (!TextUtils.isEmpty(jsonString)) {
			JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonString);
			if (jsonArray != null) {
				sAchievementFlag = jsonArray.size();
				Iterator<?> itr = jsonArray.iterator();
				while (itr.hasNext()) {
					try {
						String decryptedAchievementID = AES128.decrypt(
								sEncryptionSeed, (String) itr.next());
						Log.i(TAG, "decryptAchievementID: "
								+ decryptedAchievementID);
					}
					catch (Exception e) {
						try {
							Log.e(TAG, e.toString(), e);
						}
						catch (Exception e2) {
							Log.e(TAG, e2.toString(), e2);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Immutable triple that forms the plaintext of each cached ranking entry.
	 */
	private static class RankingData {
		
		private static final String SCORE_KEY = "score";
		
		private static final String FACTOR_KEY = "factor";
		
		private static final String EXTRA_DATA_KEY = "extraData";
		
		private final double mScore;
		
		private final int mFactor;
		
		private final String mExtraData;
		
		private RankingData(double rankingScore, int rankingFactor,
				String extraData) {
			mScore = rankingScore;
			mFactor = rankingFactor;
			mExtraData = extraData;
		}
		
		@SuppressWarnings("unchecked")
		private String toJSONString() {
			// LinkedHashMap keeps the keys in the order score, factor, extraData, so equal values
			// serialize to the same text that the encrypted lookup depends on.
			Map<String, Object> obj = new LinkedHashMap<String, Object>();
			obj.put(SCORE_KEY, this.mScore);
			obj.put(FACTOR_KEY, this.mFactor);
			obj.put(EXTRA_DATA_KEY, this.mExtraData);
			
			return JSONValue.toJSONString(obj);
		}
		
		private static RankingData parseJsonString(String jsonString) {
			JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);
			if (jsonObject != null) {
				// json-simple returns whole numbers as Long, so the factor is read as Long and
				// narrowed with intValue; the score was written from a double and is read back as
				// Double.
				return new RankingData((Double) jsonObject.get(SCORE_KEY),
						((Long) jsonObject.get(FACTOR_KEY)).intValue(),
						(String) jsonObject.get(EXTRA_DATA_KEY));
			}
			else {
				Log.e(TAG, "failed to parse ranking json string: " + jsonString);
			}
			
			return null;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof RankingData)) {
				return false;
			}
			RankingData rankingData = (RankingData) obj;
			
			// Comparing bit patterns makes NaN equal NaN, and makes 0.0 differ from -0.0.
			if (Double.doubleToLongBits(this.mScore) != Double
					.doubleToLongBits(rankingData.mScore)) {
				return false;
			}
			
			if (this.mFactor != rankingData.mFactor) {
				return false;
			}
			
			// A null extra value equals only another null.
			if (this.mExtraData == null) {
				return rankingData.mExtraData == null;
			}
			else {
				return this.mExtraData.equals(rankingData.mExtraData);
			}
		}
	}
}
