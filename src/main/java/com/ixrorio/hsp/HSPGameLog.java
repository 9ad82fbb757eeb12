/*
 * Holds one game's first and last play dates for a member and loads them through loadGameLogs.
 * That method either answers from HSPGameLogCache or sends a ReqGetPlayedGameLog and converts the
 * AnsGetPlayedGameLog reply. When HSPCacheManager.useCacheData allows it, the cache is read first,
 * and fresh server results are written back and read again, so the callback sees cache rows. With
 * a null callback nothing is reported on either path.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetPlayedGameLog;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetPlayedGameLog;
import com.ixrorio.hsp.xdr.hsp13.response.PlayedGameLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class HSPGameLog {
	private final static String TAG = "HSPGameLog"; 
	
	protected int mGameNo;	
	protected Date mFirstPlayedDate;
	protected Date mLastPlayedDate;

	/**
	 * Only code in this package can build instances, since the class is final. loadGameLogs builds
	 * them from server data and HSPGameLogCache builds them from rows.
	 */
	protected HSPGameLog()
	{	
	}

	public int getGameNo() { return mGameNo; }
	public Date getFirstPlayedDate() { return mFirstPlayedDate; }
	public Date getLastPlayedDate() { return mLastPlayedDate; }
	
	public static void loadGameLogs(List<Integer> gameNos, long memberNo, final HSPLoadGameLogsCB callback)
	{
		Log.i(TAG, "loadGameLogs(gameNos="+gameNos+",memberNo="+memberNo+")");
		// Decided once per call from the current time. It chooses the path below and, inside the
		// handler, decides whether the reply is written to the cache.
		boolean isUseDBCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
		
		HSPGameLogCache gameLogCache = HSPGameLogCache.getInstance(ResourceUtil.getContext());
		final HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			@SuppressWarnings("unchecked")
			public void onReceive(Object reqCmd, HSPResult result, byte[] data) {
				if(callback != null)
				{
					if (result.isSuccess()) {
						AnsGetPlayedGameLog ans = new AnsGetPlayedGameLog();
						MashupMessageUtil.load(ans, data);						
						List<HSPGameLog> gameLogList = new ArrayList<HSPGameLog>();
						
						// A header status of 0 is success. Any other status is reported as a
						// MASHUP result with a null list.
						if (ans.header.status == 0) {
							// Walks gameNoList rather than the map so the list keeps the server's
							// order. A number with no entry in gameLogMap is skipped.
							Iterator<Integer> it_n = ans.gameNoList.iterator();							
							while(it_n.hasNext())
							{
								int gameNo = it_n.next();
								PlayedGameLog gameLog = (PlayedGameLog)ans.gameLogMap
										.get(gameNo);
								HSPGameLog hspGameLog = new HSPGameLog();
								
								if (gameLog != null) {
									hspGameLog.mGameNo = gameLog.gameNo;
									hspGameLog.mFirstPlayedDate = CalendarUtil
											.convertString14ToDate(gameLog.firstLoginTime);
									hspGameLog.mLastPlayedDate = CalendarUtil
											.convertString14ToDate(gameLog.lastLoginTime);

									Log.i(TAG, "gameLog " + hspGameLog);
									gameLogList.add(hspGameLog);
								}
							}
							// After a successful insert, the list is replaced by the cache's rows
							// for the requested numbers, in gameNos order. If the insert reports
							// failure, the server list is passed on unchanged.
							if(isUseDBCache && ans.gameNoList.size() > 0) {
								// DB에 들어간 게임만 가져오자
								if(gameLogCache.insert(memberNo, gameLogList)) {
									gameLogList.clear();
									gameLogList.addAll( gameLogCache.select(memberNo, gameNos) );
								}
							}
							callback.onGameLogsLoad(gameLogList, result);
						} else {
							callback.onGameLogsLoad(null, HSPResult.getResult(
									"MASHUP",
									ans.header.status));
						}
					} else {
						callback.onGameLogsLoad(null, result);
					}
				}
			}			
		};
		
	    if(isUseDBCache) {
	    	final List<HSPGameLog> cacheGameList = gameLogCache.select(memberNo, gameNos);
	   		// select returns null when no cached row matches; the cache is used only when every
	   		// requested game has a cached row, otherwise all games are requested.
	   		if(cacheGameList != null && cacheGameList.size() >= gameNos.size()) {
	   			Log.i(TAG, "All DB cache!!");
	   			if(callback != null) 
	   			{
					// run on UI 
					UiThreadUtil.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() {
			   				callback.onGameLogsLoad(cacheGameList, HSPResult.getSuccessResult("HSPSERVICE"));
						}
					});
	   			}
	   		}
	   		else {
	   			ReqGetPlayedGameLog req = new ReqGetPlayedGameLog();
	   			MashupMessageUtil.makeHeader(req.header);
				req.memberNo = memberNo;
				req.gameNoList.addAll(gameNos);
	   			MashupMessageUtil.request(req, handler);	    			
	   		}
	    }
	    else {
			ReqGetPlayedGameLog req = new ReqGetPlayedGameLog();
			MashupMessageUtil.makeHeader(req.header);
			req.memberNo = memberNo;
			req.gameNoList.addAll(gameNos);
			MashupMessageUtil.request(req, handler);
	    }
	}
	
	@Override
	public String toString()
	{
		return "HSPGameLog [GameNo=" + mGameNo + ", FirstPlayedDate="
				+ mFirstPlayedDate + ", LastPlayedDate=" + mLastPlayedDate
				+ "]";
	}
	
	public interface HSPLoadGameLogsCB {
		void onGameLogsLoad(List<HSPGameLog> gamelogs, HSPResult result);
	}
	
}
