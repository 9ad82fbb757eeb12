package com.ixrorio.hsp.coin;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqAddCoin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAddCoinHistory;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCachedCoinBalance;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCoinBalance;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetCoinBalance2;
import com.ixrorio.hsp.xdr.hsp13.response.AddCoinHistory;
import com.ixrorio.hsp.xdr.hsp13.response.AnsAddCoin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAddCoinHistory;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCachedCoinBalance;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCoinBalance;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetCoinBalance2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * 코인 관리를 위한 클래스 입니다.
 * coinTypeCode에 따라 코인 충전과 사용을 할 수 있으며, ItemTypeCode에 따라 어떤 아이템을 구입하여 코인이 차감되었는지에 대한 로그를 남길 수 있습니다.<br>
 * <br>
 * The class for saving coin.
 * This class can add or use coin with coinTypeCode, and can save log with ItemTypeCode to know which item are sold with coin.<br>
 *
 */
public final class HSPCoin implements Serializable {
    private static final long serialVersionUID = 1L;

	private static final String TAG = "HSPCoin";

	private static final String ACTION_TYPE = "actionType";
	private static final String ADD_COIN_ACTION = "addCoin";
	private static final String REMOVE_COIN_ACTION = "removeCoin";
	private static final String SEND_COIN_ACTION = "sendCoin";
	private static final String RESET_COIN_ACTION = "resetCoin";
	private static final String RANDOM_KEY = "randomKey";

	// 코인 액션에 공통으로 사용 되는 key
	private static final String KEY_COIN_TYPE_CODE = "coinTypeCode";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_MEMO = "memo";

	// remove coin에만 사용 되는 key
	private static final String KEY_ITEM_TYPE_CODE = "itemTypeCode";

	// send coin에만 사용 되는 key
	private static final String KEY_RECEIVE_MEMBER_NO = "receiveMemberNo";
	
	/**
	 * Holds every request field under string keys. It is the only state, so serializing or copying
	 * it reproduces the same pending action.
	 */
	private final Map<String, Object> mCoinDataMap = new HashMap<String, Object>();

	private HSPCoin() {
		// XOR of halves taken from two independent UUIDs. The key is stored in the map, so every
		// copy made through getCoinDataMap and createCoinInstance sends the same randomKey and
		// yields the same checksum.
		long randomKey = UUID.randomUUID().getLeastSignificantBits() ^ UUID.randomUUID().getMostSignificantBits();

		Log.i(TAG, "create randomKey=" + randomKey);

		mCoinDataMap.put(RANDOM_KEY, randomKey);
	}

	private HSPCoin(Map<String, Object> coinDataMap) {
		Log.i(TAG, "HSPCoin Create " + coinDataMap);
		// Entries are copied, so later changes to the caller's map do not affect this coin.
		mCoinDataMap.putAll(coinDataMap);
	}

	/**
	 * 코인 객체를 생성합니다.<br>
	 * Create the coin object.
	 * @param coinDataMap 코인 데이터 맵
	 * @return 생성된 코인 객체
	 */
	public static HSPCoin createCoinInstance(Map<String, Object> coinDataMap) {
		Log.i(TAG, "createCoinInstance");
		// Any non-null map is accepted, but requestCoinAction needs actionType, coinTypeCode,
		// amount and randomKey with the types it casts to.
		if (coinDataMap == null) {
			throw new IllegalArgumentException("coinDataMap is null");
		}
		
		return new HSPCoin(coinDataMap);
	}

	/**
	 * 코인 객체에서 코인 데이터 맵의 복사본을 조회합니다.<br>
	 * Get a copy of the coin data map from the coin object.
	 * @return 생성된 코인 데이터 맵
	 */
	public Map<String, Object> getCoinDataMap() {
		Log.i(TAG, "getCoinDataMap()");
		// Returns a copy so that callers cannot change the keys used to build the request. Values
		// themselves are shared.
		Map<String, Object> result = new HashMap<String, Object>();
		result.putAll(mCoinDataMap);

		return result;
	}

	/**
	 * 코인 적립 정보를 담은 코인 객체를 생성합니다.<br>
	 * 이 메소드는 코인을 적립하지 않으며 객체만 생성한다.<br>
	 * 실제로 코인을 적립하기 위해서는 requestCoinAction 메소드를 별도로 호출해야 한다.<br>
	 * Append the coin data in coin object.
	 * This method only appends the coin object, so it does not change the amount of coin.
	 * @param coinTypeCode 코인 종류 코드
	 * @param amount 적립 코인 량
	 * @param memo 코멘트
	 * @return 명령(코인 적립)이 추가된 Coin 객체
	 */
	public static HSPCoin createAddCoin(String coinTypeCode, long amount, String memo) {
		Log.i(TAG, "createAddCoin(coinTypeCode=" + coinTypeCode + ", amount=" + amount + ", memo=" + memo + ")");

		HSPCoin coin = new HSPCoin();
		coin.mCoinDataMap.put(ACTION_TYPE, ADD_COIN_ACTION);
		coin.mCoinDataMap.put(KEY_COIN_TYPE_CODE, coinTypeCode);
		coin.mCoinDataMap.put(KEY_AMOUNT, amount);
		coin.mCoinDataMap.put(KEY_MEMO, memo);

		return coin;
	}
	
	/**
	 * 코인 사용 정보를 담은 코인 객체를 생성합니다.<br>
	 * 이 메소드는 코인을 소모하지 않으며 객체만 생성한다.<br>
	 * 실제로 코인을 소모하기 위해서는 requestCoinAction 메소드를 별도로 호출해야 한다.<br>
	 * Append the coin data in coin object.
	 * This method only appends the coin object, so it does not change the amount of coin.
	 * @param coinTypeCode 코인 종류 코드
	 * @param itemTypeCode 코인 사용된 아이템 타입 코드
	 * @param amount 사용 코인 량
	 * @param memo 코멘트
	 * @return 명령(코인 차감)이 추가된 Coin 객체, amount가 음수이면 null
	 */
	public static HSPCoin createRemoveCoin(String coinTypeCode, String itemTypeCode, long amount, String memo) {
		Log.i(TAG, "createRemoveCoin(coinTypeCode=" + coinTypeCode + ", itempTypeCode=" + itemTypeCode + ", amount=" + amount + ", memo=" + memo + ")");
		
		// A negative amount is rejected so that the negated value is never positive. A zero amount
		// is accepted and sent as 0.
		if (amount < 0) return null;

		HSPCoin coin = new HSPCoin();
		coin.mCoinDataMap.put(ACTION_TYPE, REMOVE_COIN_ACTION);
		coin.mCoinDataMap.put(KEY_COIN_TYPE_CODE, coinTypeCode);
		coin.mCoinDataMap.put(KEY_ITEM_TYPE_CODE, itemTypeCode);
		// Removal goes out on the same ReqAddCoin as an addition, with the amount negated. For
		// example, 30 is sent as -30.
		coin.mCoinDataMap.put(KEY_AMOUNT, -amount);
		coin.mCoinDataMap.put(KEY_MEMO, memo);

		return coin;
	}

	/**
	 * 송금 정보를 담은 코인 객체를 생성합니다.<br>
	 * 이 메소드는 코인을 이동하지 않으며 객체만 생성한다.<br>
	 * 실제로 코인을 송금하기 위해서는 requestCoinAction 메소드를 별도로 호출해야 한다.<br>
	 * Append the send coin data in coin object.
	 * This method only appends the coin object, so it does not change the amount of coin.
	 * @param receiveMemberNo 코인을 받을 유저 회원 번호
	 * @param coinTypeCode 코인 종류 코드
	 * @param amount 송금 코인 량
	 * @param memo 코멘트
	 * @return 명령(코인 송금)이 추가된 Coin 객체
	 */
	public static HSPCoin createSendCoin(long receiveMemberNo, String coinTypeCode, long amount, String memo) {
		Log.i(TAG, "createSendCoin(coinTypeCode=" + coinTypeCode + ", amount=" + amount + ", memo=" + memo + ")");

		HSPCoin coin = new HSPCoin();
		coin.mCoinDataMap.put(ACTION_TYPE, SEND_COIN_ACTION);
		coin.mCoinDataMap.put(KEY_RECEIVE_MEMBER_NO, receiveMemberNo);
		coin.mCoinDataMap.put(KEY_COIN_TYPE_CODE, coinTypeCode);
		coin.mCoinDataMap.put(KEY_AMOUNT, amount);
		coin.mCoinDataMap.put(KEY_MEMO, memo);

		return coin;
	}
	
	/**
	 * 실제 코인 적립 또는 차감을 요청합니다.<br>
	 * Append/Use coin against server at the same time.
	 * @param callback HSPCoinActionCB(the interface to get result).
	 */
	public void requestCoinAction(final HSPCoinActionCB callback) {
		Log.i(TAG, "requestCoinAction()");
		
		Object coinType = this.mCoinDataMap.get(ACTION_TYPE);
		if(coinType == null){
			Log.e(TAG, "requestCoinAction Error!! coinType is null");
			return ;
		}
		// actionType must be a String, or this cast throws ClassCastException. A map without
		// actionType is only logged, and no callback is made.
		final String type = (String)coinType;
		
		HSPUiResHandler handler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] body) {
				// Without a callback the request is still sent and the coin action still happens;
				// only the response is ignored.
				if (callback != null) {
					if (result.isSuccess()) {
						AnsAddCoin ans = new AnsAddCoin();
						MashupMessageUtil.load(ans, body);

						// A transport-level success can still carry a nonzero server status. In
						// that case the result is replaced by the MASHUP code for that status, and
						// the balance is reported as 0.
						if (ans.header.status == 0) {
							callback.onCoinAction(ans.totalCoinBalance, result);
						} else {
							result = HSPResult.getResult("MASHUP", ans.header.status);
							callback.onCoinAction(0, result);
							
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
								if(type.equals(ADD_COIN_ACTION)) {
									HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_ADD_FAILED", Integer.toString(ans.header.status));
								} else if(type.equals(REMOVE_COIN_ACTION)) {
									HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_REMOVE_FAILED", Integer.toString(ans.header.status));
								} else if(type.equals(SEND_COIN_ACTION)) {
									HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_SEND_FAILED", Integer.toString(ans.header.status));
								}
							}
					         
						}
					} else {
						callback.onCoinAction(0, result);
						
						HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi();
					}
				}
			}
		};

		ReqAddCoin req = new ReqAddCoin();
		MashupMessageUtil.makeHeader(req.header);
		req.targetMemberNo = HSPCore.getInstance().getMemberNo();
		req.coinTypeCode = (String) mCoinDataMap.get(KEY_COIN_TYPE_CODE);
		req.itemTypeCode = "";
		// amount must be stored as a Long. An Integer in a map given to createCoinInstance throws
		// ClassCastException here.
		req.amount = (Long) mCoinDataMap.get(KEY_AMOUNT);
		// Every action uses reason 1 except reset, which the branch below changes to 5.
		req.reasonTypeCode = 1;
		req.senderMemberNo = 0;
		Object memoObj = mCoinDataMap.get(KEY_MEMO);
		// A null memo is sent as an empty string, so the checksum appends "" rather than "null".
		if(memoObj == null){
			req.memo = "";
		}else{
			req.memo = (String)memoObj;
		}
		// The map must hold a Long under randomKey. A map given to createCoinInstance without one
		// fails here, because unboxing null throws NullPointerException.
		req.randomKey = (Long) mCoinDataMap.get(RANDOM_KEY);

		if (type.equals(ADD_COIN_ACTION)) {
			// same as initialize value
		} else if (type.equals(REMOVE_COIN_ACTION)) {
			if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
				req.itemTypeCode = (String) mCoinDataMap.get(KEY_ITEM_TYPE_CODE);
			}
		} else if (type.equals(SEND_COIN_ACTION)) {
			// For a send, the receiver becomes the target and the current member is recorded as
			// sender. For every other action, the current member is the target and the sender is
			// 0.
			req.targetMemberNo = (Long) mCoinDataMap.get(KEY_RECEIVE_MEMBER_NO);
			req.senderMemberNo = HSPCore.getInstance().getMemberNo();
		} else if(type.equals(RESET_COIN_ACTION)) {
			req.reasonTypeCode = 5;
		}
		
		// The checksum covers targetMemberNo, coinTypeCode, itemTypeCode, amount, reasonTypeCode,
		// senderMemberNo and randomKey. It must therefore stay after the action-specific branch,
		// which may change any of these.
		req.checksum = makeCheckSum(req);

		MashupMessageUtil.request(req, handler);
	}

	private String makeCheckSum(ReqAddCoin request) {
		String hexCheckSum = "";

		// memberNo를 상위 4byte에, amount의 하위 4byte를 하위 4byte에 둔 뒤 gameNo로 나눔
		long memberNo = request.targetMemberNo;
		long amount = request.amount;
		// Example with memberNo 5, amount -10 and gameNo 2: 5 << 32 is 21474836480 and the low 32
		// bits of -10 are 4294967286. OR gives 25769803766, and dividing by 2 gives 12884901883.
		// Bits of memberNo above the lowest 32 are shifted out.
		long innerKey = ((memberNo << 32) | (amount << 32 >>> 32)) / HSPCore.getInstance().getGameNo();

		StringBuffer buffer = new StringBuffer();
		buffer.append(request.targetMemberNo);
		buffer.append(HSPCore.getInstance().getGameNo());
		buffer.append(request.coinTypeCode);
		buffer.append(request.itemTypeCode);
		buffer.append(request.amount);
		buffer.append(request.reasonTypeCode);
		buffer.append(request.senderMemberNo);
		buffer.append(innerKey);
		buffer.append(request.randomKey);
		Log.i(TAG, "makeCheckSum() : input=" + buffer.toString() + " innerKey=" + innerKey);

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(buffer.toString().getBytes("utf-8"));

			StringBuffer hexBuffer = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				// Adding 0x100 and dropping the first character gives each byte exactly two
				// lowercase hex digits. For example, 0x0a becomes "10a" and then "0a", so the
				// result is always 64 characters.
				String hex = Integer.toString(((int) (hash[i] & 0xff)) + 0x100, 16).substring(1);
				hexBuffer.append(hex);
			}

			hexCheckSum = hexBuffer.toString();
			Log.i(TAG, "byte   : hex checksum=" + hexCheckSum);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// If SHA-256 or UTF-8 is unavailable, the exception is only printed and an empty checksum
		// is returned and sent with the request.
		return hexCheckSum;
	}

	/**
	 * Reset coin.
	 * Be carefull to use this! 
	 * @param coinTypeCode Coin type code
	 * @param callback HSPCoinActionCB(the interface to get result).
	 */
	public static void resetCoin(String coinTypeCode, final HSPCoinActionCB callback) {
		Log.i(TAG, "resetCoin(coinTypeCode=" + coinTypeCode + ")");
		
		HSPCoin coin = new HSPCoin();
		coin.mCoinDataMap.put(ACTION_TYPE, RESET_COIN_ACTION);
		coin.mCoinDataMap.put(KEY_COIN_TYPE_CODE, coinTypeCode);
		// Reset sends amount 0 and an empty memo through the same request path, differing only by
		// reason code 5.
		coin.mCoinDataMap.put(KEY_AMOUNT, (long)0);
		coin.mCoinDataMap.put(KEY_MEMO, "");
		
		coin.requestCoinAction(callback);
	}
	
	
	/**
	 * 현재 보유한 코인을 이관합니다.<br>
	 * 이 메소드는 서버로 보유 코인에 대한 balance값을 전송한다.<br>
	 * Migrate coin to Ixrorio server.
	 * This method sends the balance to the server.
	 * @param coinTypeCode Coin type code
	 * @param balance Balance
	 * @param callback HSPMigrateCoinCB(the interface to get result).
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void migrateCoin(String coinTypeCode, long balance, final HSPMigrateCoinCB callback) {
		Log.i(TAG, "migrateCoin(coinTypeCode=" + coinTypeCode + ", balance=" + balance + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] body) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetCoinBalance2 ans = new AnsGetCoinBalance2();
						MashupMessageUtil.load(ans, body);

						if (ans.header.status == 0) {
							// On failure, all three balances are reported as 0, together with
							// either the MASHUP status result or the transport result.
							callback.onCoinMigration(ans.freeCoinBalance, ans.paidCoinBalance, ans.totalCoinBalance, result);
						} else {
							result = HSPResult.getResult("MASHUP", ans.header.status);

							callback.onCoinMigration(0, 0, 0, result);
							
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_MIGRATE_FAILED", Integer.toString(ans.header.status));
							}
						}
					} else {
						callback.onCoinMigration(0, 0, 0, result);
						
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_MIGRATE_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}
		};

		ReqGetCoinBalance2 req = new ReqGetCoinBalance2();
		MashupMessageUtil.makeHeader(req.header);
		req.targetMemberNo = HSPCore.getInstance().getMemberNo();
		req.coinTypeCode = coinTypeCode;
		req.balance = balance;

		MashupMessageUtil.request(req, handler);
	}

	/**
	 * 회원번호와 코인 종류 코드로 해당 사용자의 현재 코인 잔량을 조회합니다.<br>
	 * Get the coin balance from server.
	 * @param coinTypeCode Coin type code
	 * @param callback HSPQueryCoinBalanceCB(the interface to get result).
	 */
	public static void queryCoinBalance(String coinTypeCode, final HSPQueryCoinBalanceCB callback) {
		Log.i(TAG, "queryCoinBalance(coinTypeCode=" + coinTypeCode + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] body) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetCoinBalance ans = new AnsGetCoinBalance();
						MashupMessageUtil.load(ans, body);

						if (ans.header.status == 0) {
							callback.onQueryCoinBalance(ans.freeCoinBalance, ans.paidCoinBalance, ans.totalCoinBalance, result);
						} else {
							result = HSPResult.getResult("MASHUP", ans.header.status);

							callback.onQueryCoinBalance(0, 0, 0, result);
							
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_GET_REMAIN_FAILED", Integer.toString(ans.header.status));
							}
						}
					} else {
						callback.onQueryCoinBalance(0, 0, 0, result);
						
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_GET_REMAIN_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}
		};

		ReqGetCoinBalance req = new ReqGetCoinBalance();
		MashupMessageUtil.makeHeader(req.header);
		req.targetMemberNo = HSPCore.getInstance().getMemberNo();
		req.coinTypeCode = coinTypeCode;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * [주의] 캐싱된 잔량을 조회하므로 이 메소드의 결과값과 실제 잔량은 불일치 가능성이 있다 <br>
	 * 회원번호와 코인 종류 코드로 해당 사용자의 현재 코인 잔량을 조회합니다.<br>
	 * Get the coin balance from mashup server.
	 * @param coinTypeCode Coin type code
	 * @param callback HSPQueryCoinBalanceCB(the interface to get result).
	 */
	public static void queryCachedCoinBalance(String coinTypeCode, final HSPQueryCoinBalanceCB callback) {
		Log.i(TAG, "queryCachedCoinBalance(coinTypeCode=" + coinTypeCode + ")");

		// Same flow as queryCoinBalance, but it uses the cached-balance request, so the totals may
		// lag behind the real balance.
		HSPUiResHandler handler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] body) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetCachedCoinBalance ans = new AnsGetCachedCoinBalance();
						MashupMessageUtil.load(ans, body);

						if (ans.header.status == 0) {
							callback.onQueryCoinBalance(ans.freeCoinBalance, ans.paidCoinBalance, ans.totalCoinBalance, result);
						} else {
							result = HSPResult.getResult("MASHUP", ans.header.status);

							callback.onQueryCoinBalance(0, 0, 0, result);
							
							if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
								HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_GET_REMAIN_FAILED", Integer.toString(ans.header.status));
							}
						}
					} else {
						callback.onQueryCoinBalance(0, 0, 0, result);
						
						if(HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
							HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_COIN_GET_REMAIN_FAILED", Integer.toString(result.getCode()));
						}
					}
				}
			}
		};

		ReqGetCachedCoinBalance req = new ReqGetCachedCoinBalance();
		MashupMessageUtil.makeHeader(req.header);
		req.targetMemberNo = HSPCore.getInstance().getMemberNo();
		req.coinTypeCode = coinTypeCode;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * 회원번호, 코인 종류키, 코인 내역 기준으로 코인 사용/적립 내역을 조회합니다.<br>
	 * Query history.
	 * @param coinTypeCode Coin type code
	 * @param historyTypeCode History type code
	 * @param sequenceOffset 코인 추가/차감이 일어난 순번 기준 조회 시작 위치
	 * @param count 콘텐츠에서 필요한 개수(Client가 원하는 개수).
	 * @param callback HSPQueryCoinHistoryCB(the interface to get result).
	 */
	public static void queryCoinHistory(String coinTypeCode, int historyTypeCode, long sequenceOffset, int count, final HSPQueryCoinHistoryCB callback) {
		Log.i(TAG, "queryCoinHistory(coinTypeCode=" + coinTypeCode + ", historyTypeCode=" + historyTypeCode + ", sequenceOffset=" + sequenceOffset + ", count=" + count + ")");

		HSPUiResHandler handler = new HSPUiResHandler() {
			public void onReceive(Object request, HSPResult result, byte[] body) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetAddCoinHistory ans = new AnsGetAddCoinHistory();
						MashupMessageUtil.load(ans, body);

						if (ans.header.status == 0) {
							List<HSPCoinHistory> history = new ArrayList<HSPCoinHistory>();

							// historyList is cast to Vector. Each item's targetMember and sender
							// are dereferenced for their member numbers.
							for (AddCoinHistory item : (Vector<AddCoinHistory>) ans.historyList) {
								HSPCoinHistory coinHistory = new HSPCoinHistory();
								coinHistory.mSequence = item.seq;
								coinHistory.mCheckSum = item.checksum;
								coinHistory.mGameNo = item.gameNo;
								coinHistory.mMemberNo = item.targetMember.memberNo;
								coinHistory.mCoinTypeCode = item.coinTypeCode;
								coinHistory.mItemTypeCode = item.itemTypeCode;
								coinHistory.mAmount = item.amount;
								coinHistory.mTotalCoinBalance = item.totalCoinBalance;
								coinHistory.mSenderMemberNo = item.sender.memberNo;
								coinHistory.mCountryCode = item.countryCode;
								coinHistory.mReasonTypeCode = item.reasonTypeCode;
								coinHistory.mMemo = item.memo;
								coinHistory.mRefundSequence = item.refundSeq;
								coinHistory.mRegisterTime = item.registerTime;
								coinHistory.mReserved = item.reserved;

								history.add(coinHistory);
							}

							// On success the list may be empty. On any failure it is null and all
							// balances are 0.
							callback.onQueryCoinHistory(history, ans.freeCoinBalance, ans.paidCoinBalance, ans.totalCoinBalance, result);
						} else {
							result = HSPResult.getResult("MASHUP", ans.header.status);

							callback.onQueryCoinHistory(null, 0, 0, 0, result);
						}
					} else {
						callback.onQueryCoinHistory(null, 0, 0, 0, result);
					}
				}
			}
		};

		ReqGetAddCoinHistory req = new ReqGetAddCoinHistory();
		MashupMessageUtil.makeHeader(req.header);
		req.targetMemberNo = HSPCore.getInstance().getMemberNo();
		req.coinTypeCode = coinTypeCode;
		req.historyTypeCode = historyTypeCode;
		req.seqOffset = sequenceOffset;
		req.count = count;
		MashupMessageUtil.request(req, handler);
	}

	/**
	 * 코인 차감/적립 결과를 담은 class.
	 */
	public static class HSPCoinHistory {
		private long mSequence;
		private String mCheckSum;
		private int mGameNo;
		private long mMemberNo;
		private String mCoinTypeCode;
		private String mItemTypeCode;
		private long mAmount;
		private long mTotalCoinBalance;
		private long mSenderMemberNo;
		private String mCountryCode;
		private int mReasonTypeCode;
		private String mMemo;
		private long mRefundSequence;
		private long mRegisterTime;
		private String mReserved;

		private HSPCoinHistory() {
		}

		public long getSequence() {
			return mSequence;
		}

		public String getCheckSum() {
			return mCheckSum;
		}

		public int getGameNo() {
			return mGameNo;
		}

		public long getMemberNo() {
			return mMemberNo;
		}

		public String getCoinTypeCode() {
			return mCoinTypeCode;
		}

		public String getItemTypeCode() {
			return mItemTypeCode;
		}

		public long getAmount() {
			return mAmount;
		}

		public long getTotalCoinBalance() {
			return mTotalCoinBalance;
		}

		public long getSenderMemberNo() {
			return mSenderMemberNo;
		}

		public String getCountryCode() {
			return mCountryCode;
		}

		public int getReasonTypeCode() {
			return mReasonTypeCode;
		}

		public String getMemo() {
			return mMemo;
		}

		public long getRefundSequence() {
			return mRefundSequence;
		}

		public long getRegisterTime() {
			return mRegisterTime;
		}

		public String getReserved() {
			return mReserved;
		}

		@Override
		public String toString() {
			return "HSPCoinHistory [Sequence=" + mSequence + ", CheckSum=" + mCheckSum + ", GameNo=" + mGameNo + ", MemberNo=" + mMemberNo + ", CoinTypeCode=" + mCoinTypeCode + ", ItemTypeCode=" + mItemTypeCode + ", Amount=" + mAmount + ", TotalCoinBalance=" + mTotalCoinBalance
					+ ", SenderMemberNo=" + mSenderMemberNo + ", CountryCode=" + mCountryCode + ", ReasonTypeCode=" + mReasonTypeCode + ", Memo=" + mMemo + ", RefundSequence=" + mRefundSequence + ", RegisterTime=" + mRegisterTime + ", Reserve=" + mReserved + "]";
		}

	}
	
	/**
	 * 코인 적립/차감/송금 프로세스가 끝날 때 성공 실패 여부를 전달하는 콜백.<br>
	 * A callback that is called after coin action.
	 */
	public interface HSPCoinActionCB {
		/**
		 * requestCoinAction 실행 결과를 전달합니다.<br>
		 * Callback to get result for requestCoinAction
		 * @param totalCoinBalance 최종 코인 잔액
		 * @param result HSPResult(the class to get resultCode).
		 */
		void onCoinAction(long totalCoinBalance, final HSPResult result);
	}

	/**
	 * 코인 차감/적립 내역을 조회하는 콜백.<br>
	 * A callback that is called after query showing coin histroy.
	 */
	public interface HSPQueryCoinHistoryCB {
		/**
		 * 코인내역조회 메소드의 실행 결과를 전달합니다.<br>
		 * Callback that is called after query showing coin histroy.
		 * @param coinHistory 코인 내역 리스트
		 * @param freeCoinBalance 무료 코인 잔량
		 * @param paidCoinBalance 유료 코인 잔량
		 * @param totalCoinBalance 총 코인 잔량
		 * @param result HSPResult(the class to get resultCode).
		 */
		void onQueryCoinHistory(List<HSPCoinHistory> coinHistory, long freeCoinBalance, long paidCoinBalance, long totalCoinBalance, final HSPResult result);
	}
	
	/**
	 * 코인 잔량을 조회하는 콜백.<br>
	 * A callback that is called after query showing coin balance.
	 */
	public interface HSPQueryCoinBalanceCB {
		/**
		 * 코인잔량조회 메소드의 실행 결과를 전달합니다.<br>
		 * Callback that is called after query showing coin uesful ammount.
		 * @param freeCoinBalance 무료 코인 잔량
		 * @param paidCoinBalance 유료 코인 잔량
		 * @param totalCoinBalance 총 코인 잔량
		 * @param result HSPResult(the class to get resultCode).
		 */
		void onQueryCoinBalance(long freeCoinBalance, long paidCoinBalance, long totalCoinBalance, final HSPResult result);
	}
	
	/**
	 * 코인 마이그레이션 결과를 알려주는 콜백.<br>
	 * A callback that return the result of the migration.
	 */
	public interface HSPMigrateCoinCB {
		/**
		 * 코인 마이그레이션 메소드의 성공 실패 여부를 전달합니다.<br>
		 * Callback for the result of the migration.
		 * @param freeCoinBalance 무료 코인 잔량
		 * @param paidCoinBalance 유료 코인 잔량
		 * @param totalCoinBalance 총 코인 잔량
		 * @param result HSPResult(the class to get resultCode).
		 */
		void onCoinMigration(long freeCoinBalance, long paidCoinBalance, long totalCoinBalance, final HSPResult result);
	}

}
