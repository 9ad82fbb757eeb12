/*
 * Fetches a package's size statistics synchronously. It calls PackageManager.getPackageSizeInfo
 * through reflection and blocks the calling thread up to one second for the observer callback. The
 * result is null on any reflection failure, on interruption, or when no callback arrives in time.
 */
package com.cynovio.android.pm;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PackageStatsLoader {

    public static PackageStats getPackageStats(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            //noinspection JavaReflectionMemberAccess
            Method method = packageManager.getClass().getMethod
                    ("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            // A one-element array lets the anonymous observer hand its result back to this method.
            final PackageStats[] stats = {null};
            final Object lock = new Object();

            IPackageStatsObserver.Stub statsObserver = new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    // Writing and notifying under the same lock as the wait makes the stored stats
                    // visible to the waiting thread.
                    synchronized (lock) {
                        stats[0] = pStats;
                        lock.notify();
                    }
                }
            };

            method.invoke(packageManager, packageName, statsObserver);
            synchronized (lock) {
                // If the callback already ran before this wait starts, the notify is missed and
                // the full second elapses, but stats[0] is already set and still returned.
                lock.wait(1000);
            }

            return stats[0];
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
