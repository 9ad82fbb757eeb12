/*
 * Boots the SDK in two stages. initialize(Context) sets up resources, version data and web client
 * handlers, checks the host app's manifest when the configuration is not a real launching zone,
 * and finally moves HSPInternalState to INITIALIZED. lncInitialize() later takes the context
 * stored by ResourceUtil, sets up views, picks one login service from the service domain and login
 * IdP, and starts the payment, item delivery and SNS addons. Every optional module is reached by
 * class name through invokeInitMethod, so modules absent from the build are skipped rather than
 * failing.
 */
package com.ixrorio.hsp.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiActivity;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.ViewInitializer;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.contact.ContactsWrapper;
import com.ixrorio.hsp.util.contact.ContactsWrapperImpl;
import com.ixrorio.hsp.webclient.HSPWebClientHandlerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to initialize HSP SDK.
 */
public final class HSPInitializer {

	private static final String TAG = "HSPInitializer";
	/**
	 * Name of the static init method invoked by reflection.
	 */
	private static final String INIT_METHOD_NAME = "initialize";

	private HSPInitializer() {
	}

	/**
	 * check SDK version, permissions, activities, services and receivers
	 * @param context
	 * @throws RuntimeException
	 */
	private static void checkAndroidManifest(Context context) {
		// Each check below throws RuntimeException at the first missing item, so initialize()
		// stops before HSPInternalState.initialize() and the state stays NOT_INITIALIZED.
		PackageManager packageManager = context.getPackageManager();
		
		/* check SDK Version */
		Log.d(TAG, "Check SDK Version");
        // API level 8 is the lowest accepted; a device on level 7 fails here before any permission
        // is checked.
        if (Build.VERSION.SDK_INT < 8) {
			throw new RuntimeException("Need to use higher than SDK version 8");
        }
		
		/* check required permissions */
		
		List<String> requiredPermissions = new ArrayList<String>();
		requiredPermissions.add("android.permission.INTERNET");
		requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
		requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
		
		// checkPermissions reads ResourceUtil's stored context, not this method's parameter, so
		// ResourceUtil.initialize must already have run, as it has in initialize().
		checkPermissions(requiredPermissions);
		
		/* check activities */
		Log.d(TAG, "Check Activities");
		List<String> activityNames = new ArrayList<String>();
		activityNames.add(HSPUiActivity.class.getName());

		for (String activityName : activityNames) {
			Log.d(TAG, "Check activity : " + activityName);
			try {
				// getActivityInfo throws NameNotFoundException when the component is not declared
				// in the app's manifest, and that becomes a RuntimeException naming the activity.
				packageManager.getActivityInfo(
						new ComponentName(context, activityName),
						PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Not found Activity : " + activityName);
			}
		}
		
		/* check services */
		List<String> serviceNames = new ArrayList<String>();
		Log.d(TAG, "Check Services");
		for (String serviceName : serviceNames) {
			Log.d(TAG, "Check Service : " + serviceName);
			try {
				// Same lookup as for activities, made against declared services.
				packageManager.getServiceInfo(
						new ComponentName(context, serviceName),
						PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Not found service : " + serviceName);
			}
		}
		
		/* check Receivers */
		List<String> receiverNames = new ArrayList<String>();
		Log.d(TAG, "Check Receivers");
		for (String receiverName : receiverNames) {
			Log.d(TAG, "Check Receiver : " + receiverName);
			try {
				packageManager.getReceiverInfo(
						new ComponentName(context, receiverName),
						PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Not found Receiver : " + receiverName);
			}
		}
	}
	
	/**
	 * Each permission gets two checks: getPermissionInfo fails when the permission is not defined
	 * on the device at all, such as a misspelled name, and checkPermission fails when it is
	 * defined but not granted to this package. The first failure throws; an empty list passes.
	 */
	public static void checkPermissions(List<String> permissions) {
		Log.d(TAG, "Check permissions");
		PackageManager packageManager = ResourceUtil.getContext().getPackageManager();
		
		for (String permission : permissions) {
			Log.d(TAG, "Check permission: " + permission);
			
			PermissionInfo permissionInfo = null;
			try {
				permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
			} catch (NameNotFoundException e) {
				throw new RuntimeException("Invalid permission : " + permission);
			}
			
			Log.d(TAG, "Check permission : " + permission + " protection level : " + permissionInfo.protectionLevel);
			
			if (packageManager.checkPermission(permission, ResourceUtil.getContext().getPackageName())
					!= PackageManager.PERMISSION_GRANTED) {
				throw new RuntimeException("Not granted permission : " + permission);
			}
		}
	}

	/**
	 * Initialize basic HSP SDK components
	 * @param context Context
	 */
	public static void initialize(Context context) {
		Log.d(TAG, "initialize()");
		
		// Must come first, because checkPermissions and lncInitialize read the context that
		// ResourceUtil stores.
		ResourceUtil.initialize(context);
		HSPVersion.initialize(context);
		HSPWebClientHandlerManager.initialize(context);

		// The manifest is checked only when isRealLaunchingZone() returns false.
		if (!HSPConfiguration.getInstance(context).isRealLaunchingZone()) {
			checkAndroidManifest(context);
		}

		// Runs last, so any exception above leaves isInitialized() false.
		HSPInternalState.initialize();
	}
	
	/**
	 * Branch order matters: the exact GLOBALGAME_CN checks come before isGlobalGame(), which
	 * matches any domain starting with GLOBALGAME. So "GLOBALGAME_CN" reaches a CN service and
	 * "GLOBALGAME_KR" reaches GlobalGameLoginService. A CN domain whose IdP is neither facebook,
	 * 91 nor 360 gets the same Qihoo service as 360. Exactly one login service is invoked per
	 * call.
	 */
	public static void lncInitialize() {
		Context context = ResourceUtil.getContext();

		// Views are set up before any login service or addon is loaded.
		viewInitialize(context);

		//Login
		if (HSPServiceDomain.isLineGame()) {
			// LINE
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.line.LineLoginService");
		} else if (HSPServiceDomain.isKakaoGame()) {
			// KAKAO
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.kakao.KakaoLoginService");
		} else if (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook")) {
			// GlobalGame CN - facebook
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalcngame.GlobalCnGameLoginService");
		} else if (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("91")) {
			// GlobalGame CN - 91
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.jiuhao.JiuhaoLoginService");
		} else if (HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("360")) {
			// GlobalGame CN - 360
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");
		} else if (HSPServiceDomain.isGlobalGameCN()) {
			// GlobalGame CN
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.qihoo.QihooLoginService");
			
		} else if (HSPServiceDomain.isGlobalGame()) {
			// GlobalGame
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.globalgame.GlobalGameLoginService");
		} else if (HSPServiceDomain.isGreeGame()) {
			// GreeGame
			invokeInitMethod(context, "com.ixrorio.hsp.auth.login.gree.GreeLoginService");
		} else if (HSPServiceDomain.isNeGame()) {
			// neGame
			if(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band")) {
				// naver band
				invokeInitMethod(context, "com.ixrorio.hsp.auth.login.band.BandLoginService");
			} else {
				// Any NEGAME-prefixed domain whose IdP is not band ends here; "NEIDGAME" does not
				// start with "NEGAME", so it falls to the final else branch.
				invokeInitMethod(context, "com.ixrorio.hsp.auth.login.negame.NegameLoginService");
			}
		} else {
			// Other service domains (e.g. IxroRio, ObdaNo)
			invokeInitMethod(context, "com.cynebex.hsp.auth.login.ToastLoginService");
		}

		//Addon
		addonInitialize(context);
	}

	/**
	 * Initialize Addons
	 * @param context Context
	 */
	private static void addonInitialize(Context context) {
		//Payment
		invokeInitMethod(context, "com.ixrorio.hsp.payment.core.PaymentService");
		//Item delivery
		invokeInitMethod(context, "com.ixrorio.hsp.itemdelivery.core.ItemDeliveryService");
        //SNS
        invokeInitMethod(context, "com.ixrorio.hsp.sns.core.SnsService");
	}

	/**
	 * Initialize View SDK
	 * @param context Context
	 */
	private static void viewInitialize(Context context) {
		// Runs for every domain. isObdaNo() also covers the exact GLOBALGAME_ROYAL domain,
		// which then gets no further view initializer.
		ViewInitializer.initialize(context);
		if (HSPServiceDomain.isObdaNo()) {
			// no additional view initializer for ObdaNo
		} else {
			// An IXRORIO domain whose LNC info reports ObdaNo gets the ObdaNo view initializer
			// instead of the global one.
			if(HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
                invokeInitMethod(context, "com.obdano.hsp.ui.view.ToastViewInitializer");
            } else {
				invokeInitMethod(context, "com.ixrorio.hsp.ui.view.GlobalViewInitializer");

				// JP views are added on top of the global ones, and only when the configured
				// locale matches HSP_LOCALE_JP ignoring case.
				if(HSPConfiguration.HSP_LOCALE_JP.equalsIgnoreCase(HSPConfiguration.getInstance(context).getLocale())) {
					invokeInitMethod(context, "com.ixrorio.hsp.ui.view.jp.JpViewInitializer");
				}
			}
		}
		
		// Set for every domain, after the reflective view initializers.
		ContactsWrapper.setImpl(new ContactsWrapperImpl());
	}

	/**
	 * Call initialize methods of other SDKs
	 * @param context Context
	 * @param className Fully qualified name of the class to initialize
	 */
	private static void invokeInitMethod(Context context, String className) {
		Log.d(TAG, "invokeInitMethod: " + className);
		
		try {
			// The target needs a public static initialize(Context): getMethod finds public methods
			// only, and invoke is given null as its receiver.
			Class<?> targetClass = Class.forName(className);
			Method method = targetClass.getMethod(INIT_METHOD_NAME, Context.class);
			method.invoke(null, context);
		} catch (ClassNotFoundException e) {
			// A missing class or method is only logged at debug level, so modules left out of the
			// build are skipped without error.
			Log.d(TAG, e.toString());
		} catch (NoSuchMethodException e) {
			Log.d(TAG, e.toString());
		} catch (SecurityException e) {
			// Access and argument problems are logged as errors and swallowed, and initialization
			// goes on with the next module.
			Log.e(TAG, e.toString(), e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.toString(), e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.toString(), e);
		} catch (InvocationTargetException e) {
			Log.e(TAG, e.toString(), e);
			Throwable cause = e.getCause();
			// An exception thrown inside the target's initialize is unwrapped and rethrown as
			// IllegalStateException, which aborts the caller and skips any later modules.
			throw new IllegalStateException(cause);
		}
	}

}
