/*
 * Locates the single push module class compiled into the app and forwards subscription and ad-push
 * agreement calls to its static methods by reflection. The constructor probes every PushType class
 * name, so the first getInstance call fails with RuntimeException unless exactly one loads. The
 * field stays null after such a failure, so later calls probe again. Each forwarding method looks
 * up a declared method by exact name and parameter types and invokes it with a null receiver,
 * which means the module's methods must be static. Every reflection failure is rethrown as
 * RuntimeException.
 */
package com.ixrorio.hsp.push;

import android.content.Context;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PushBroker {
    private static final String TAG = PushBroker.class.getSimpleName();
    private static PushBroker instance;
    private HSPPushManager.PushType pushType;
    /**
     * Set once in the constructor; every forwarding method dereferences it.
     */
    private Class<?> mTCPushModuleClass;


    public static synchronized PushBroker getInstance() {
        if (instance == null) {
            instance = new PushBroker();
        }
        return instance;
    }

    private PushBroker() {
        setupPushTypeOnlyExist();
    }

    /**
     * Finding no loadable module class, or more than one, is a configuration error and throws.
     * Example: with only the FCM register class on the classpath, the list holds TCPush_FCM alone
     * and that class is stored.
     */
    private void setupPushTypeOnlyExist() {
        List<HSPPushManager.PushType> pushTypeList = new ArrayList<HSPPushManager.PushType>();
        HSPPushManager.PushType[] pushTypeValues = HSPPushManager.PushType.values();
        for(HSPPushManager.PushType tmpPushType : pushTypeValues){
            if(isExistPushTypeClass(tmpPushType)){
                pushTypeList.add(tmpPushType);
            }
        }

        if(pushTypeList.size() > 1){
            throw new RuntimeException("Push Module can not be exist multiple.");
        }

        if(pushTypeList.size() == 0){
            throw new RuntimeException("Push Module is not exist. If this message is shown, You choose the use of the push module, But push module is not imported.");
        }

        // The chosen class is loaded a second time here to keep its Class object. A failure at
        // this point also throws.
        if(!initTCPush(pushTypeList.get(0))){
            throw new RuntimeException("Push Module can not be exist multiple.");
        }else{
            pushType = pushTypeList.get(0);
        }


    }

    /**
     * Class.forName also initializes the class, so a module's static initializer runs during
     * probing. Only Exception is caught, so a linkage Error propagates out of the constructor.
     */
    private boolean isExistPushTypeClass(HSPPushManager.PushType pushType) {
        boolean result = true;

        String className = pushType.getClassName();
        try{
            Class.forName(className);
        }catch(Exception e){
            Log.i(TAG, "There does not exist the class :"+pushType.getType());
            result = false;
        }
        return result;
    }
    private boolean initTCPush(HSPPushManager.PushType pushType){
        boolean result = true;

        String className = pushType.getClassName();
        try{
            mTCPushModuleClass = Class.forName(className);
            Log.i(TAG, "There is the push module:" + pushType.getClassName() + " class");
        }catch(Exception e){
            result = false;
            Log.i(TAG, "this does not exist "+pushType.getClassName()+" class.("+e.getMessage()+")");
        }

        return result;
    }

    boolean requestSubscription(Context context) {
        Log.d(TAG, "requestSubscription");

        boolean result = true;

        // The try covers the lookup, the invocation and the unboxing of the Boolean result. A null
        // return or an exception thrown by the module is rethrown as RuntimeException, so the
        // initial true is never returned on failure.
        try {
            // 지정된 Method 존재 확인.
            Class<?>[] methodParamClasses = {};
            // getDeclaredMethod looks only at methods declared on that class itself, not inherited
            // ones. The empty parameter array selects the no-argument overload.
            Method method = mTCPushModuleClass.getDeclaredMethod("requestSubscription", methodParamClasses);

            // Method 실행
            result = (Boolean)method.invoke(null);

        } catch(Exception e) {
            Log.e(TAG, "requestSubscription is occured exception." + e.getMessage());
            throw new RuntimeException("Push library requestSubscription failed");
        }

        return result;
    }

    /**
     * Uses the same reflective pattern as requestSubscription, calling the static no-argument
     * requestUnsubscription. Here the cause is not logged before the RuntimeException is thrown.
     */
    boolean requestUnsubscription(Context context) {
        Log.d(TAG, "requestUnsubscription");

        boolean result = true;

        try {
            // 지정된 Method 존재 확인.
            Class<?>[] methodParamClasses = {};
            Method method = mTCPushModuleClass.getDeclaredMethod("requestUnsubscription", methodParamClasses);

            // Method 실행
            result = (Boolean)method.invoke(null);

        } catch(Exception e) {
            throw new RuntimeException("Push library requestUnsubscription failed");
        }

        return result;
    }

    /**
     * The outcome comes back through callback, which the module receives as its only argument. The
     * lookup requires that exact callback interface as the parameter type.
     */
    public void getAdPushAgreement(HSPMessage.HSPAlertAdPushAgreementCB callback){
        try{
            // 지정된 Method 존재 확인.
            Class<?>[] methodParamClasses = { HSPMessage.HSPAlertAdPushAgreementCB.class };
            Method method = mTCPushModuleClass.getDeclaredMethod("getAdPushAgreement", methodParamClasses);

            // Method 실행
            method.invoke(null, callback);
        } catch(Exception e) {
            Log.w(TAG, "getAdPushAgreement::Push library init failed. : " + e);
            throw new RuntimeException("getAdPushAgreement::Push library init failed.");
        }
    }

    /**
     * invoke boxes the three flags, and they are unboxed to the module's primitive boolean
     * parameters in push, night, terms order.
     */
    public void setAdPushAgreement(boolean push, boolean night, boolean terms, HSPMessage.HSPAlertAdPushAgreementCB callback){
        try{
            // 지정된 Method 존재 확인.
            Class<?>[] methodParamClasses = { boolean.class, boolean.class, boolean.class, HSPMessage.HSPAlertAdPushAgreementCB.class};
            Method method = mTCPushModuleClass.getDeclaredMethod("setAdPushAgreement", methodParamClasses);

            // Method 실행
            method.invoke(null, push, night, terms, callback);
        } catch(Exception e) {
            Log.w(TAG, "setAdPushAgreement::Push library init failed. : " + e);
            throw new RuntimeException("setAdPushAgreement::Push library init failed.");
        }
    }
}
