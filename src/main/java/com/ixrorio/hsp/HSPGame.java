package com.ixrorio.hsp;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2ByGameNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetReleasedGameClient2List;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReleasedGameClient2ByGameNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetReleasedGameClient2List;
import com.ixrorio.hsp.xdr.hsp13.response.GameClient2;

import java.util.ArrayList;
import java.util.List;

/**
 * 출시된 게임 정보를 나타냅니다.
 *
 */
public final class HSPGame {
	/**
	 * Values are filled only by the loadGames response handlers, since the constructor is not
	 * public.
	 */
	private static final String TAG = "HSPGame";

	protected int mGameNo;
	protected String mGameID;
	protected String mGameName;
	protected String mGameIconURL;
	protected String mStatusCode;
	protected long mAdminMemberNo;
	protected String mRedirectionURL;
	protected String mBundleID;

	protected String mCustomURL;
	protected String mMarketURL;

	protected HSPGame() {
	}

	/**
	 * 게임 번호를 리턴합니다.
	 *
	 * @return 게임 번호값
	 */
	public int getGameNo() {
		return mGameNo;
	}

	/**
	 * 게임 ID를 리턴합니다.
	 *
	 * @return 게임 ID값
	 */
	public String getGameID() {
		return mGameID;
	}

	/**
	 * 게임 이름을 리턴합니다.
	 *
	 * @return 게임 이름값
	 */
	public String getGameName() {
		return mGameName;
	}

	/**
	 * 게임 아이콘 이미지 URL을 리턴합니다.
	 *
	 * @return 게임 아이콘 이미지 URL이 리턴됩니다.
	 */
	public String getGameIconURL() {
		return mGameIconURL;
	}

	/**
	 * 게임의 상태 코드를 리턴합니다.
	 *
	 * @return 게임의 상태 코드가 리턴됩니다.
	 * <br>
	 * "latest" - 지원되는 게임
	 */
	public String getStatusCode() {
		return mStatusCode;
	}

	/**
	 * 관리자 멤버 번호를 리턴합니다.
	 *
	 * @return 관리자 멤버 번호값
	 */
	public long getAdminMemberNo() {
		return mAdminMemberNo;
	}

	/**
	 * Redirection 하기 위한 URL을 리턴합니다.
	 *
	 * @return Redirection 하기 위한 URL
	 */
	public String getRedirectionURL() {
		return mRedirectionURL;
	}

	/**
	 * bundle ID를 나타냅니다.
	 *
	 * @return bundle ID
	 */
	public String getBundleID() {
		return mBundleID;
	}

	/**
	 * URL 스키마를 나타냅니다.
	 *
	 * @return URL 스키마 정보
	 */
	public String getCustomURL() {
		return mCustomURL;
	}

	/**
	 * 마켓 URL을 나타냅니다.
	 *
	 * @return 마켓 URL이 리턴됩니다.
	 */
	public String getMarketURL() {
		return mMarketURL;
	}

	/**
	 * 현재 게임이 지원되는지를 나타냅니다.<br>
	 *
	 * @see #getStatusCode()
	 */
	public boolean isSupported() {
		// Only the status code "latest", in any letter case, counts as supported; a null status
		// code gives false.
		return "latest".equalsIgnoreCase(this.mStatusCode);
	}

	/**
	 * 현재 게임이 설치되었는지를 나타냅니다.<br>
	 *
	 * @return 현재 게임이 설치되었으면 true를 리턴하고,설치되지 않았다면 false를 리턴합니다.
	 */
	public boolean isInstalled() {
		return AppUtil.isExistApp(mCustomURL, mBundleID);
	}

	/**
	 * 현재 게임을 실행합니다.<br>
	 *
	 * @param requesterURI 호출하는 위치 정보.
	 * null값이 들어오면 현재 최상위에 있는 뷰 화면이 적용됩니다.
	 * @return 게임 실행 성공 여부값
	 * @see #launchStore(String)
	 */
	public boolean launchApp(String requesterURI) {
		// A null requesterURI is replaced by the action of the current top view, or "" if no view
		// is shown.
		Log.i(TAG, "launchApp(requesterURI="+requesterURI+")");
		if( requesterURI == null ){
			requesterURI = getCurrentViewName();
		}
		return AppUtil.launchApp(mGameNo, mCustomURL, mBundleID, requesterURI);
	}

	/**
	 * 현재 게임의 마켓 페이지로 이동합니다.<br>
	 *
	 * @param requesterURI 호출하는 위치 정보.
	 * null값이 들어오면 현재 최상위에 있는 뷰 화면이 적용됩니다.
	 * @return 마켓 실행 성공 여부값
	 */
	public boolean launchStore(String requesterURI) {
		Log.i(TAG, "launchStore(requesterURI="+requesterURI+")");
		if( requesterURI == null ){
			requesterURI = getCurrentViewName();
		}

		// The redirection URL is passed on as the stamp parameter of the store launch.
		String marketURL = mMarketURL;
		String stampParam = mRedirectionURL;

		return AppUtil.launchStore(mGameNo, marketURL, stampParam, requesterURI);
	}

	/**
	 * 현재 게임을 실행합니다.<br>
	 * 게임이 설치되었으면 해당 게임을 실행하고 설치되지 않았다면 마켓 페이지로 이동합니다.<br>
	 *
	 * @param activity activity 객체
	 * @param requesterURI 호출하는 위치 정보.
	 * null값이 들어오면 현재 최상위에 있는 뷰 화면이 적용됩니다.
	 * @return 게임 실행 성공 여부값
	 * @see #launchStore(String)
	 * @see #launchApp(String)
	 */
	public boolean  launchAppOrStore(Activity activity, String requesterURI) {
		Log.i(TAG, "launchAppOrStore(requesterURI="+requesterURI+")");
		if( requesterURI == null ){
			requesterURI = getCurrentViewName();
		}
		String marketURL = mMarketURL;
		String stampParam = mRedirectionURL;

		return AppUtil.launchAppOrStore(activity, mGameNo, mCustomURL, mBundleID, marketURL, stampParam, requesterURI);
	}

	/**
	 * 출시된 게임 리스트를 별도의 필터링없이 확인 합니다.<br>
	 *
	 * @param offset 시작 index입니다. 시작 index가 0이면 처음부터 리스트를 제공합니다.
	 * @param count 목록에서 가져올 게임의 수를 나타냅니다.
	 * @param callback 게임 목록을 전달 받을 콜백
	 */
	public static void loadGames(int offset, int count, final HSPLoadGamesCB callback) {
		// offset and count are passed to the server unchanged, without range checks.
		Log.i(TAG, "loadGames(index="+offset+",count="+count+")");
		HSPUiResHandler resHandler = new HSPUiResHandler() {
			public void onReceive(Object requestObj, HSPResult result, byte[] resBodyData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetReleasedGameClient2List resBody = new AnsGetReleasedGameClient2List();
						MashupMessageUtil.load(resBody, resBodyData);

						List<HSPGame> hspGameList = new ArrayList<HSPGame>();
						// Whether to cache is decided once per response, from the current time.
						boolean useCacheData = HSPCacheManager.useCacheData(System.currentTimeMillis());
						HSPGameCache gameCache = HSPGameCache.getInstance(ResourceUtil.getContext());
						// A transport success can still carry a nonzero server status; that status
						// is returned through the "MASHUP" result with a null list.
						if (resBody.header.status == 0) {
							for (Object gameClientObj : resBody.gameClientList) {
								HSPGame game = new HSPGame();
								GameClient2 gameClient = (GameClient2) gameClientObj;
								game.mGameNo = gameClient.info.gameNo;
								game.mGameID = gameClient.info.gameId;
								game.mGameName = gameClient.info.gameName;
								game.mGameIconURL = gameClient.info.gameIconS; // Game Icon (Small)
								game.mStatusCode = gameClient.statusCode;
								game.mAdminMemberNo = gameClient.info.adminMemberNo;
								game.mRedirectionURL = gameClient.info.redirectionUrl;
								game.mBundleID = gameClient.bundleId;
								game.mCustomURL = gameClient.customUrl;
								game.mMarketURL = gameClient.marketUrl;
								// Entries with game number 0 are dropped from both the result and
								// the cache.
								if (game.mGameNo != 0) {
									hspGameList.add(game);
								}
							}

							if (useCacheData) {
								gameCache.insert(hspGameList);
							}
							callback.onGamesLoad(hspGameList, result);
						} else {
							callback.onGamesLoad(null, HSPResult.getResult("MASHUP", resBody.header.status));
						}

					} else {
						callback.onGamesLoad(null, result);
					}
				}
			}
		};

		ReqGetReleasedGameClient2List reqBody = new ReqGetReleasedGameClient2List();
		MashupMessageUtil.makeHeader(reqBody.header);
		// osNo 2 is the same constant sent by every request in this class.
		reqBody.osNo = 2;
		reqBody.offset = offset;
		reqBody.count = count;
		reqBody.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();

		MashupMessageUtil.request(reqBody, resHandler);
	}

	/**
	 * 게임 번호 리스트로 게임정보를 확인 합니다.<br>
	 *
	 * @param gameNos 게임 번호의 리스트입니다.
	 * @param callback 게임 목록을 전달 받을 콜백
	 */
	public static void loadGames(final List<Integer> gameNos, final HSPLoadGamesCB callback) {
		// With caching on, games already in the local cache are not requested again; only the
		// missing numbers go to the server.
		Log.i(TAG, "loadGames(gameNos="+gameNos+")");

		// Evaluated when the call is made, not when the response arrives, so both the request and
		// the later cache insert follow the same decision.
		boolean isCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
		final HSPGameCache gameCache = HSPGameCache.getInstance(ResourceUtil.getContext());

		HSPUiResHandler resHandler = new HSPUiResHandler() {
			public void onReceive(Object requestObj, HSPResult result, byte[] resBodyData) {
				if (callback != null) {
					if (result.isSuccess()) {
						AnsGetReleasedGameClient2ByGameNo resBody = new AnsGetReleasedGameClient2ByGameNo();
						MashupMessageUtil.load(resBody, resBodyData);
						if (resBody.header.status == 0) {
							List<HSPGame> hspGameList = new ArrayList<HSPGame>();
							// Games listed in gameNoList but missing from gameClientMap are
							// skipped silently.
							for( Object gameNo : resBody.gameNoList ){
								GameClient2 gameClient = (GameClient2) resBody.gameClientMap.get((Integer) gameNo);
								HSPGame game = new HSPGame();
								if( gameClient != null ){
									game.mGameNo = gameClient.info.gameNo;
									game.mGameID = gameClient.info.gameId;
									game.mGameName = gameClient.info.gameName;
									game.mGameIconURL = gameClient.info.gameIconS; // Game Icon (Small)
									game.mStatusCode = gameClient.statusCode;
									game.mAdminMemberNo = gameClient.info.adminMemberNo;
									game.mRedirectionURL = gameClient.info.redirectionUrl;
									game.mBundleID = gameClient.bundleId;
									game.mCustomURL = gameClient.customUrl;
									game.mMarketURL = gameClient.marketUrl;
									if( game.mGameNo != 0 ){
										hspGameList.add(game);
									}
								}
							}
							if( isCache ){
								// gameNoList의 사이즈가 0보다 큰 경우 디비에 추가합니다.
								if( resBody.gameNoList.size() > 0 ){
									// After a successful insert the list is rebuilt from the cache
									// for the full gameNos, so it holds both the earlier cached
									// games and the newly fetched ones. Order then follows the
									// cache query, not the server.
									if( gameCache.insert( hspGameList ) ){
										hspGameList.clear();
										List<HSPGame> cacheGameList = gameCache.select(gameNos);
										hspGameList.addAll(cacheGameList);
									}
								}
							}
							// Without caching, or if the insert fails, only the games fetched from
							// the server are returned.
							callback.onGamesLoad(hspGameList,	result);
						}
						else{
							callback.onGamesLoad( null, HSPResult.getResult("MASHUP", resBody.header.status));
						}
					}
					else{
						callback.onGamesLoad( null, result);
					}
				}
			}
		};

		if( isCache ){
			// select may return null; in that case every requested number is fetched. Duplicates
			// in gameNos are removed only once per cached game, so a repeated number stays in the
			// request list.
			List<HSPGame> cacheGameList = gameCache.select(gameNos);
			List<Integer> addGameNoList = new ArrayList<Integer>();
			addGameNoList.addAll(gameNos);
			if( null != cacheGameList ){
				for( final HSPGame game : cacheGameList ){
					Log.i(TAG, "cache DB exist gameNo:"+game.mGameNo);
					if( null != game ){
						// remove(Object) is used through Integer.valueOf; remove(int) would remove
						// by index instead.
						addGameNoList.remove(Integer.valueOf(game.mGameNo));
					}
				}
			}

			// 서버에서 요청해야 할 게임 번호가 없는 경우
			// DB data를 전달하고, 서버 요청을 하지 않습니다.
			if( addGameNoList.isEmpty() ){
				Log.i(TAG, "All DB cache!!");
				if (callback != null) {
					// The callback is posted to the UI thread so cached results reach the caller
					// on the same thread as server responses.
					UiThreadUtil.runOnUiThread(new Runnable() {
						public void run() {
							callback.onGamesLoad(cacheGameList, HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});
				}
			}
			else{
				ReqGetReleasedGameClient2ByGameNo reqBody = new ReqGetReleasedGameClient2ByGameNo();
				MashupMessageUtil.makeHeader(reqBody.header);
				reqBody.osNo = 2;
				reqBody.gameNoList.addAll(addGameNoList);
				reqBody.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();

				MashupMessageUtil.request(reqBody, resHandler);
			}
		}
		else{
			ReqGetReleasedGameClient2ByGameNo reqBody = new ReqGetReleasedGameClient2ByGameNo();
			MashupMessageUtil.makeHeader(reqBody.header);
			reqBody.osNo = 2;
			// Without caching, all requested numbers are sent, including duplicates.
			reqBody.gameNoList.addAll(gameNos);
			reqBody.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();

			MashupMessageUtil.request(reqBody, resHandler);
		}
	}

	/**
	 * 게임 아이콘 이미지를 다운로드 합니다.
	 *
	 * @param callback 게임 아이콘 이미지를 전달받을 콜백
	 */
	public void downloadGameIcon(final HSPDownloadGameIconCB callback) {
		Log.i(TAG, "downloadGameIcon()");
		HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler() {
			public void onReceive(Object requestObj, HSPResult result, int statusCode, Object uiResBody) {
				if (callback != null) {
					if (result.isSuccess()) {
						Bitmap bmp = (Bitmap) uiResBody;
						callback.onIconDownload(bmp, HSPResult.getSuccessResult("ICONSERVICE"));
					} else {
						// A 404 for the icon is reported as success with a null bitmap, so callers
						// see that no icon exists rather than an error.
						if( statusCode == 404 ){
							callback.onIconDownload(null, HSPResult.getSuccessResult("ICONSERVICE"));
						} else {
							callback.onIconDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
						}
					}
				}
			}
		};

		HSPImageService.downloadIcon(mGameIconURL, resHandler);
	}

	@Override
	public String toString() {
		return "HSPGame [GameNo=" + mGameNo + ", GameID=" + mGameID
				+ ", GameName=" + mGameName + ", GameIconURL=" + mGameIconURL
				+ ", StatusCode=" + mStatusCode + ", AdminMemberNo="
				+ mAdminMemberNo + ", RedirectionURL=" + mRedirectionURL
				+ ", BundleID=" + mBundleID + ", CustomURL=" + mCustomURL + ", MarketURL=" + mMarketURL + "]";
	}

	/**
	 * Returns "" when no view is shown, so the launch methods never pass a null requester.
	 */
	private String getCurrentViewName()
	{
		String requestorURI = "";
		HSPUiUri uri = HSPUiLauncher.getInstance().getCurrentView();
		if( uri != null ){
			requestorURI = uri.getAction();
		}
		return requestorURI;
	}

	/**
	 * 출시된 게임 로딩 콜백
	 *
	 * @see HSPGame#loadGames(int, int, HSPGame.HSPLoadGamesCB)
	 * @see HSPGame#loadGames(List, HSPGame.HSPLoadGamesCB)
	 */
	public interface HSPLoadGamesCB {
		/**
		 * 출시된 게임 로딩이 완료된경우 호출됩니다.
		 *
		 * @param gameList 출시된 게임의 리스트입니다.
		 * @param result 결과값
		 */
		public void onGamesLoad(List<HSPGame> gameList, HSPResult result);
	}

	/**
	 * 게임의 아이콘 다운로드 콜백
	 *
	 * @see HSPGame#downloadGameIcon(HSPGame.HSPDownloadGameIconCB)
	 */
	public interface HSPDownloadGameIconCB {
		/**
		 * 게임 아이콘 이미지 다운로드가 완료된 경우 호출됩니다.<br>
		 *
		 * @param bitmap 게임 아이콘 이미지를 전달합니다.
		 * @param result 결과값
		 */
		public void onIconDownload(Bitmap bitmap, HSPResult result);
	}

}
