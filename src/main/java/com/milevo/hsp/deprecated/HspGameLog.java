/*
 * Reads fields of an HSPGameLog stored in ObjectManager through static per-index accessors rather
 * than through a wrapper instance. It also loads the game logs for a member and posts the result
 * back as an "onGameLogsLoad" message. Each accessor repeats the lookup and type check on every
 * call, and returns -1 or null when the index does not hold an HSPGameLog.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPGameLog;
import com.ixrorio.hsp.HSPResult;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.milevo.hsp.unity.Util;

import java.util.List;

public class HspGameLog {
	public static int hspGetGameLogGameNo(int objectIndex) {
		Object poGameLog = ObjectManager.getObject(objectIndex);
		if (poGameLog != null && poGameLog instanceof HSPGameLog) {
			HSPGameLog gameLog = (HSPGameLog)poGameLog;
			
			return gameLog.getGameNo();
		}
		return -1;
	}
	
	public static String hspGetGameLogFirstPlayedDate(int objectIndex) {
		Object poGameLog = ObjectManager.getObject(objectIndex);
		if (poGameLog != null && poGameLog instanceof HSPGameLog) {
			HSPGameLog gameLog = (HSPGameLog)poGameLog;
			
			// Dates cross to the caller as strings built by Util.convertDateToString, not as Date
			// objects.
			return Util.convertDateToString(gameLog.getFirstPlayedDate());
		}
		return null;
	}
	
	public static String hspGetGameLogLastPlayedDate(int objectIndex) {
		Object poGameLog = ObjectManager.getObject(objectIndex);
		if (poGameLog != null && poGameLog instanceof HSPGameLog) {
			HSPGameLog gameLog = (HSPGameLog)poGameLog;
			
			return Util.convertDateToString(gameLog.getLastPlayedDate());
		}
		return null;
	}
	
	public static void hspLoadGameLogs(int[] gameNoList, long memberNo, final int delegateHandle) {
		// Game numbers arrive as an int array and are converted to a list first; the logs go back
		// as one object list.
		HSPGameLog.loadGameLogs(Util.convertArrayToList(gameNoList), memberNo, new HSPGameLog.HSPLoadGameLogsCB() {

			@Override
			public void onGameLogsLoad(List<HSPGameLog> gameLogArray, HSPResult resultCode) {
				UnityMessage unityMessage = new UnityMessage("onGameLogsLoad");
				unityMessage.addObjectList(gameLogArray);
				unityMessage.sendMessage(delegateHandle, resultCode);
			}});
	}
}
