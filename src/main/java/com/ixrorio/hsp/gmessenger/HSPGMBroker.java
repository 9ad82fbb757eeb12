/*
 * Forwards three messenger lifecycle calls to com.ixrorio.hsp.gmessenger.HSPGMCore through
 * reflection, so this class has no compile-time reference to it. Each public method reloads that
 * class by name into the shared gmCoreClass field, invokes a no-argument method of the same name
 * with a null receiver, and reports any failure as false after an info log.
 */
package com.ixrorio.hsp.gmessenger;

import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;

public final class HSPGMBroker {
    private static final String TAG = "HSPGMBroker";
    private static HSPGMBroker instance;
    private Class<?> gmCoreClass;

    /**
     * Lazily creates the single broker; synchronized so that concurrent first calls build only one
     * instance.
     */
    public static synchronized HSPGMBroker getInstance(){
        if( instance == null ) instance = new HSPGMBroker();
        return instance;
    }

    public boolean onRegisterAndGMsgLogin(){
        if(!initHSPGMCore())
            return false;
        try {
            Method method = gmCoreClass.getDeclaredMethod("onRegisterAndGMsgLogin");
            // A null receiver works only for a static method; otherwise invoke throws, and the
            // catch turns that into false.
            method.invoke(null);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return false;
        }
        return true;
    }

    public boolean onUnRegisterAndDeleteData(){
        if(!initHSPGMCore())
            return false;
        try {
            Method method = gmCoreClass.getDeclaredMethod("onUnRegisterAndDeleteData");
            method.invoke(null);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return false;
        }
        return true;
    }

    public boolean onDisconnect(){
        if(!initHSPGMCore())
            return false;
        try {
            Method method = gmCoreClass.getDeclaredMethod("onDisconnect");
            method.invoke(null);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Runs before every call, so a missing class makes each call log and return false instead of
     * throwing.
     */
    private boolean initHSPGMCore(){
        try {
            gmCoreClass = Class.forName("com.ixrorio.hsp.gmessenger.HSPGMCore");
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return false;
        }
        return true;
    }

}
