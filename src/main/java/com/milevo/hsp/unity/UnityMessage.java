/*
 * Packs values into a single "$"-separated string and parses them back, then delivers the string
 * to a Unity game object. Each add method appends a value followed by the delimiter. Strings carry
 * a length prefix and lists carry a count prefix. Each get method consumes one value from the
 * front of the same buffer, so values must be read back in the order they were written.
 * sendMessage forwards the text to the game object named by HspUnity, or queues it with
 * CallbackManager while HSPCore is offline.
 */
package com.milevo.hsp.unity;

import android.util.Log;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityMessage {
	
	/**
	 * Every value is terminated by this delimiter, and the readers split on its first occurrence;
	 * strings are length-prefixed so that a "$" inside a string does not end it early.
	 */
	final String DELIMETER = "$";
	final String STRING_TRUE = "true";
	final String STRING_FALSE = "false";
	
	String methodName;
	/**
	 * Writers append at the end and readers delete from the front, so reading a message destroys
	 * its content and one instance should be either built or parsed, not both at once.
	 */
	StringBuilder message = new StringBuilder();
	
	public UnityMessage() {
	}
	
	public UnityMessage(String methodName) {
		this.methodName = methodName;
	}
	
	public String getMethodName() {
		return this.methodName;
	}

	/**
	 * set message object.
	 */
	public void setMessage(String message) {
		// Replaces any buffered content; the get methods then parse this text from its start.
		this.message = new StringBuilder(message);
	}
	
	public String getMessage() {
		return this.message.toString();
	}
	
	/**
	 * A missing game object name only logs and drops the message; an offline core queues the
	 * method name and text for later; otherwise the text goes straight to Unity.
	 */
	public void sendMessage() {
		if (HspUnity.getGameObjectName().isEmpty()) {
			Log.e("HSP Unity SDK", "Game object for HSP is empty. Failed to send unity message.");
		}
		else if (HSPCore.getInstance().getState() == HSPState.HSP_STATE_OFFLINE) {
			CallbackManager.getInstance().addCallbackForWaiting(this.methodName, this.message.toString());
		}
		else {
			UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), this.methodName, this.message.toString());
		}
	}
	
	public void sendMessage(int eventId, HSPResult result) {
		// Inserting the delimiter at 0 and then the id at 0 puts "id$" ahead of the values already
		// added: "3$abc$" with eventId 7 becomes "7$3$abc$", and the result fields then follow at
		// the end.
		this.message.insert(0, DELIMETER);
		this.message.insert(0, eventId);
				
		if(result != null) {
			addHSPResult(result);
		}
		
		sendMessage();
	}
	
	/**
	 * Frames the message like sendMessage(int, HSPResult) but skips the offline check, so the
	 * message is never queued.
	 */
	public void sendInstantMessage(int eventId, HSPResult result) {
		this.message.insert(0, DELIMETER);
		this.message.insert(0, eventId);
		
		if(result != null) {
			addHSPResult(result);
		}
		
		if (HspUnity.getGameObjectName().isEmpty()) {
			Log.e("HSP Unity SDK", "Game object is empty. Failed to send unity message.");
		}
		else {
			UnityPlayer.UnitySendMessage(HspUnity.getGameObjectName(), this.methodName, this.message.toString());
		}
	}
		
	public int getIntValue() {
		// Takes the text before the first "$" and removes it together with the delimiter: "12$5$"
		// yields 12 and leaves "5$"; with no delimiter the result is 0 and nothing is consumed,
		// and non-numeric text throws NumberFormatException.
		int delIndex = this.message.indexOf(DELIMETER);
		if(delIndex == -1) return 0;
		
		int retInt = Integer.valueOf(this.message.substring(0, delIndex));
		this.message.delete(0, delIndex+1);
		
		return retInt;
		
	}
	
	public long getLongValue() {
		int delIndex = this.message.indexOf(DELIMETER);
		if(delIndex == -1) return 0;
		
		long retLong = Long.valueOf(this.message.substring(0, delIndex));
		this.message.delete(0, delIndex+1);
		
		return retLong;
	}
	
	public double getDoubleValue() {
		int delIndex = this.message.indexOf(DELIMETER);
		if(delIndex == -1) return 0F;
		
		double retDouble = Double.valueOf(this.message.substring(0, delIndex));
		this.message.delete(0, delIndex+1);
		
		return retDouble;
	}
	
	public boolean getBoolValue() {
		int delIndex = this.message.indexOf(DELIMETER);
		if(delIndex == -1) return false;
		
		// Only the text "true", in any letter case, reads as true; every other token reads as
		// false but is still consumed.
		boolean retBool = this.message.substring(0, delIndex).equalsIgnoreCase(STRING_TRUE);
		this.message.delete(0, delIndex+1);
		
		return retBool;
	}
	
	public String getStringValue() {
		int delIndex = this.message.indexOf(DELIMETER);
		if(delIndex == -1) return "";
		
		// Reads the length token, then exactly that many characters, then drops one more for the
		// trailing delimiter: "3$a$b$" yields "a$b" and leaves an empty buffer.
		int strLength = Integer.valueOf(this.message.substring(0, delIndex));
		this.message.delete(0, delIndex+1);
		
		String retStr =  this.message.substring(0, strLength);
				
		this.message.delete(0, strLength+1);
		
		return retStr;
	}
		
	public List<Long> getLongList() {
		List<Long> list = new ArrayList<Long>();
		// The count is read first; a count of 0 or a missing delimiter gives an empty list.
		int count = getIntValue();
		for(int i=0;i<count;i++) {
			list.add(getLongValue());
		}
		
		return list;
	}
	
	public List<String> getStringList() {
		List<String> list = new ArrayList<String>();
		int count = getIntValue();
		for(int i=0;i<count;i++) {
			list.add(getStringValue());
		}
		
		return list;
	}
	
	public List<Integer> getIntList() {
		List<Integer> list = new ArrayList<Integer>();
		int count = getIntValue();
		for(int i=0;i<count;i++) {
			list.add(getIntValue());
		}
		
		return list;
	}
	

	public Map<String, String> getMap() {
		Map<String, String> map = new HashMap<String, String>();
		int count = getIntValue();
		for(int i=0;i<count;i++) {
			// Java evaluates arguments left to right, so the key is read before the value,
			// matching the order the pairs were written.
			map.put(getStringValue(), getStringValue());
		}

		return map;
	}
	
	public<T> void addObject(T object) {
		// The object is registered with ObjectManager and only its returned int handle travels in
		// the message.
		if(object != null) addIntValue(ObjectManager.addObject(object));
		else addIntValue(-1); // -1 means null object
	}
	
	public void addIntValue(int intValue) {
		this.message.append(intValue);
		this.message.append(DELIMETER);
	}
	
	public void addLongValue(long longValue) {
		this.message.append(longValue);
		this.message.append(DELIMETER);
	}
	
	public void addDoubleValue(double doubleValue) {
		this.message.append(doubleValue);
		this.message.append(DELIMETER);
	}
	
	public void addBoolValue(boolean boolValue) {
		this.message.append(boolValue?STRING_TRUE:STRING_FALSE);
		this.message.append(DELIMETER);
	}
	
	public void addStringValue(String stringValue) {
		// Null is written as "0$$", exactly like an empty string, so the reader gets "" back for
		// both.
		if(stringValue == null) stringValue = "";
		this.message.append(stringValue.length());
		this.message.append(DELIMETER);
		this.message.append(stringValue);
		this.message.append(DELIMETER);
	}
	
	public<T> void addObjectList(List<T> objectList) {
		if(objectList != null) {
			addIntValue(objectList.size());
			for(T object : objectList) {
				addIntValue(ObjectManager.addObject(object));
			}
		}
		else
			addIntValue(0);
	}
	
	public void addIntList(List<Integer> intList) {
		if(intList != null) {
			addIntValue(intList.size());
			for(Integer intValue : intList) {
				addIntValue(intValue);
			}
		}
		else
			addIntValue(0);
	}
	
	public void addLongList(List<Long> longList) {
		if(longList != null) {
			addIntValue(longList.size());
			for(Long longValue : longList) {
				addLongValue(longValue);
			}
		}
		else
			addIntValue(0);
	}
	
	public void addStringList(List<String> stringList) {
		if(stringList != null) {
			addIntValue(stringList.size());
			for(String str : stringList) {
				addStringValue(str);
			}
		}
		else
			addIntValue(0);
	}
	
	/**
	 * Appends domain, code, detail code and detail in this fixed order, so the receiving side must
	 * read them back in the same order.
	 */
	private void addHSPResult(HSPResult hspResult) {
		addStringValue(hspResult.getDomain());
		addIntValue(hspResult.getCode());
		addIntValue(hspResult.getDetailCode());
		addStringValue(hspResult.getDetail());
	}
}
