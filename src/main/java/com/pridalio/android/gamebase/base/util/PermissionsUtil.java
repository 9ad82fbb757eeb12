/*
 * Requests runtime permissions through a dedicated activity and reports the outcome to one stored
 * callback. requestPermissions saves the callback under a lock and starts GetPermissionsActivity
 * with the permission names. onRequestPermissionResult then delivers the outcome to that callback
 * once and clears it. Only one callback is held at a time, so a new request replaces any pending
 * one. Separate helpers check the granted state and whether permissions are declared by the
 * package.
 */
package com.pridalio.android.gamebase.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.activity.GetPermissionsActivity;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util3.PackageManagerKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsUtil {

    /**
     * Intent extra key under which the list of permission names travels to the activity.
     */
    public static final String PERMISSIONS_KEY = "permissions";

    /**
     * SUCCESS calls onSuccess; FAIL and DESTROY both produce the same failure.
     */
    public enum RequestResultType {SUCCESS, FAIL, DESTROY}

    public interface PermissionsCallback {
        void onSuccess();
        void onFailure(GamebaseException gamebaseException);
    }

    private static final Object callbackLock = new Object();
    /**
     * Callback of the latest request, guarded by callbackLock; it is replaced by each new request
     * and set to null once a result is delivered.
     */
    private static PermissionsCallback callback;

    public static void requestPermissions(Context context, final List<String> permissions, PermissionsCallback permissionsCallback) {
        Logger.d("PermissionsUtil", "requestPermission permissions : " + permissions);

        // Null or empty input fails at once with error code 3, without starting the activity or
        // replacing the stored callback.
        if (permissions == null || permissions.isEmpty()) {
            Logger.w("PermissionsUtil", "Please put permissions in array.");

            if (permissionsCallback != null) {
                permissionsCallback.onFailure(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.PermissionsUtil", 3, "Please put permissions in array."));
            }

            return;
        }

        synchronized (callbackLock) {
            // Stored before the activity starts so the result handler finds it.
            callback = permissionsCallback;
        }

        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        ArrayList<String> permissionArray = new ArrayList<>(permissions);
        Intent intent = new Intent(context, GetPermissionsActivity.class);
        intent.putStringArrayListExtra(PERMISSIONS_KEY, permissionArray);
        context.startActivity(intent);
    }

    public static boolean hasPermission(Context context, final String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Permission request result handling
     * @param requestResultType Permission request result
     * @param result Request result message
     */
    public static void onRequestPermissionResult(final RequestResultType requestResultType, final Exception result) {
        Logger.d("PermissionsUtil", "onRequestPermission(" + requestResultType.toString() + ")");

        // Delivering and clearing under the lock makes each callback fire at most once; a second
        // result with no new request finds null and is dropped.
        synchronized (callbackLock) {
            if (callback == null) {
                return;
            }

            if (requestResultType == RequestResultType.SUCCESS) {
                callback.onSuccess();
            } else {
                // Failure results become error code 5, wrapping the given exception.
                callback.onFailure(GamebaseError.newError("com.pridalio.android.gamebase.base.PermissionsUtil", 5, result));
            }

            callback = null;
        }
    }

    public static boolean checkPermissions(final Context context, final List<String> permissions) {
        Logger.d("PermissionsUtil", "checkPermissions ");

        // An empty list counts as not granted; the list itself must not be null.
        if (permissions.isEmpty()) {
            Logger.w("PermissionsUtil", "permissions are empty");
            return false;
        }

        // Stops at the first permission that is not granted: with [CAMERA, RECORD_AUDIO] and only
        // CAMERA granted, it logs RECORD_AUDIO and returns false.
        for (String p: permissions) {
            if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                Logger.w("PermissionsUtil", "requestPermissions : " + p);
                return false;
            }
        }

        return true;
    }

    /**
     * Checks the permissions the package declares, not whether they are granted; returns false
     * when none are declared or the package cannot be read.
     */
    public static Boolean containsPermission(final Context context, final String permission) {
        final List<String> permissions = getRequestedPermissions(context);
        if (permissions.isEmpty()) {
            return false;
        }
        return permissions.contains(permission);
    }

    private static List<String> getRequestedPermissions(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // The GET_PERMISSIONS flag makes PackageInfo fill requestedPermissions.
            final PackageInfo packageInfo = PackageManagerKt.getPackageInfoCompat(packageManager, context.getPackageName(), PackageManager.GET_PERMISSIONS);
            final String[] requestedPermissions = packageInfo != null ? packageInfo.requestedPermissions : null;
            if (requestedPermissions != null && requestedPermissions.length > 0) {
                return Arrays.asList(requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("PermissionsUtil", "PackageManager Name not found: " + e);
        }
        // An empty list covers a missing package, a null info and an empty declaration.
        return new ArrayList<>();
    }
}
