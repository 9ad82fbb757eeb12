/*
 * Stores the Unity game object name as shared static state. setGameObjectName rejects null or
 * empty names, logs an error and keeps the previous value, and getGameObjectName reads it back.
 */
package com.milevo.hsp.unity;

import android.util.Log;

public class HspUnity {
    
    final static String TAG = "HSP Unity SDK";
    
    static String unityObjectName = "";
    
    public static boolean setGameObjectName(String objectName) {
        
        if (objectName == null || objectName.isEmpty()) {
            Log.e(TAG, "Game object is empty.");
            return false;
        }
        
        HspUnity.unityObjectName = objectName;
        return true;
    }
    
    public static String getGameObjectName() {
        
        return unityObjectName;
    }

}
