/*
 * Wraps an HSPAchievement looked up in ObjectManager by index so its fields can be read, and
 * forwards achievement loads and reports to the SDK. The constructor resolves the index once, and
 * every getter then reads from that held instance or returns a fixed fallback. The static methods
 * need no instance. Each starts a request, and when its callback fires it builds a UnityMessage
 * named after the callback. It appends values in a fixed order and sends the message with the
 * result code to the delegate handle, so the receiving side must read the values back in the same
 * order.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

public class HspAchievement {
	/**
	 * Stays null when the index resolves to nothing or to another type, which switches every
	 * getter below to its fallback value.
	 */
	HSPAchievement achievement = null;
	
	public HspAchievement(int objectIndex) {
		Object poNumber = ObjectManager.getObject(objectIndex);
		if (poNumber != null && poNumber instanceof HSPAchievement)	{
			this.achievement = (HSPAchievement)poNumber;
		}
	}
	
	public String getAchievementID() {
		return (achievement != null) ? achievement.getAchievementID() : null;
	}
	
	public String getTitle() {
		return (achievement != null) ? achievement.getTitle() : null;
	}

	public String getDetail() {
		return (achievement != null) ? achievement.getDetail() : null;
	}

	public int getScore() {
		// The fallback here is -1, unlike the null or false fallbacks of the other getters.
		return (achievement != null) ? achievement.getScore() : -1;
	}
	
	public String getAchievedIconURL() {
		return (achievement != null) ? achievement.getAchievedIconURL() : null;
	}

	public String getUnachievedIconURL() {
		return (achievement != null) ? achievement.getUnachievedIconURL() : null;
	}
	
	public boolean isAchieved() {
		return (achievement != null) ? achievement.isAchieved() : false;
	}
	
	public static void hspLoadAchievements(final int gameNo, final long memberNo, final int delegateHandle) {
		HSPAchievement.loadAchievements(gameNo, memberNo, new HSPAchievement.HSPLoadAchievementsCB() {
			@Override
			public void onAchievementsLoad(List<HSPAchievement> achievementList, int achievedTotal, int totalAchievementsCount, int totalGameScore, int myGameScore, HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onAchievementsLoad");
				// Payload order is the contract with the reader: the object list first, then these
				// four ints exactly in the order they are appended.
				unityMessage.addObjectList(achievementList);
				unityMessage.addIntValue(achievedTotal);
				unityMessage.addIntValue(totalAchievementsCount);
				unityMessage.addIntValue(totalGameScore);
				unityMessage.addIntValue(myGameScore);
				unityMessage.sendMessage(delegateHandle, resultCode);
			}});
		
	}

	public static void hspLoadAchievedInfo(final int gameNo, final long memberNo, final int delegateHandle) {
		HSPAchievement.loadAchievedInfo(gameNo, memberNo, new HSPAchievement.HSPLoadAchievedInfoCB() {
			@Override
			public void onAchievedInfoLoad(int achievedTotal, int myGameScore, HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onAchievedInfoLoad");
				unityMessage.addIntValue(achievedTotal);
				unityMessage.addIntValue(myGameScore);
				unityMessage.sendMessage(delegateHandle, resultCode);
			}});
		
	}
	
	public static void hspReportAchievement(final String achievementID, final int delegateHandle) {
		HSPAchievement.reportAchievement(achievementID, new HSPAchievement.HSPReportAchievementCB() {
			@Override
			public void onAchievementReport(HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onAchievementReport");
				// The reply carries no values beyond the result code passed to sendMessage.
				unityMessage.sendMessage(delegateHandle, resultCode);
			}});
	}
}
