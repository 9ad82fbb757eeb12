/*
 * Exposes an HSPGame held in ObjectManager through getters and launch calls, and offers two static
 * loads of game lists. When the index did not resolve to an HSPGame, the getters and launch calls
 * fall back to -1, 0, null or false. Both loads reply with the same "onGamesLoad" message name and
 * payload shape: the returned games as one object list, plus the result code.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGame;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspGame {
	/**
	 * Null unless the constructor found an HSPGame at the index, and checked by every instance
	 * method.
	 */
	HSPGame game = null;
	
	public HspGame(int objectIndex) {
		Object poNumber = ObjectManager.getObject(objectIndex);
		if (poNumber != null && poNumber instanceof HSPGame) {
			this.game = (HSPGame)poNumber;
		}
	}
	
	public int getGameNo() {
		return (game != null) ? game.getGameNo() : -1;
	}
	
	public String getGameID() {
		return (game != null) ? game.getGameID() : null;
	}

	public String getGameName() {
		return (game != null) ? game.getGameName() : null;
	}
	
	public String getGameIconURL() {
		return (game != null) ? game.getGameIconURL() : null;
	}
	
	public String getStatusCode() {
		return (game != null) ? game.getStatusCode() : null;
	}

	/**
	 * The fallback is 0 for the long member number.
	 */
	public long getAdminMemberNo() {
		return (game != null) ? game.getAdminMemberNo() : 0;
	}

	public String getRedirectionURL() {
		return (game != null) ? game.getRedirectionURL() : null;
	}
	
	public String getBundleID() {
		return (game != null) ? game.getBundleID() : null;
	}
	
	public String getCustomURL() {
		return (game != null) ? game.getCustomURL() : null;
	}

	public boolean isSupported() {
		return (game != null) ? game.isSupported() : false;
	}
	
	public boolean isInstalled() {
		return (game != null) ? game.isInstalled() : false;
	}

	public boolean launchApp(String activityName) {
		return (game != null) ? game.launchApp(activityName) : false;
	}
		
	public boolean launchStore(String activityName) {
		return (game != null) ? game.launchStore(activityName) : false;
	}
	
	/**
	 * Unlike launchApp and launchStore, this variant also passes UnityPlayer.currentActivity, the
	 * activity Unity is currently running in.
	 */
	public boolean launchAppOrStore(String activityName) {
		return (game != null) ? game.launchAppOrStore(UnityPlayer.currentActivity, activityName) : false;
	}
	
	/**
	 * Pages through games by limit and hitCount, and neither value is checked here before the
	 * call.
	 */
	public static void hspLoadGames(int limit, int hitCount, final int delegateHandle) {
		HSPGame.loadGames(limit, hitCount, new HSPGame.HSPLoadGamesCB() {
			@Override
			public void onGamesLoad(List<HSPGame> gameList, HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onGamesLoad");
				unityMessage.addObjectList(gameList);
				unityMessage.sendMessage(delegateHandle, resultCode);
			}
			
		});
	}
	
	/**
	 * Takes explicit game numbers instead of paging values, and Util.convertArrayToList turns the
	 * int array into a list before the request.
	 */
	public static void hspLoadGames2(int[] gameNoList, final int delegateHandle) {
		HSPGame.loadGames(Util.convertArrayToList(gameNoList), new HSPGame.HSPLoadGamesCB() {
			@Override
			public void onGamesLoad(List<HSPGame> gameList, HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onGamesLoad");
				unityMessage.addObjectList(gameList);
				unityMessage.sendMessage(delegateHandle, resultCode);
			}
			
		});
	}
}
