/*
 * A one-shot gate: lock() blocks until another thread calls unlock(), and a small map carries data
 * between the threads. The flag and the map are guarded by the monitor object, which callers can
 * share through createLock(Object). resetLock rearms the gate and empties the map.
 */
package com.ixrorio.hsp.util;

import java.util.HashMap;
import java.util.Map;

public class MutexLock {

	private static final String TAG = "MutexLock";

	private final Object lock;
	private boolean lockFlag;

    private Map<String, Object> dataMap =
            new HashMap<String, Object>();

	private MutexLock(Object lock) {
		this.lock = lock;
		this.lockFlag = true;
	}
	
	public void resetLock() {
	    Log.d(TAG, "resetLock : lockFlag : " + lockFlag + " dataMap : " + dataMap);

	    this.lockFlag = true;
	    this.dataMap.clear();
	}
	
	public static MutexLock createLock() {
		return new MutexLock(new Object());
	}
	
	public static MutexLock createLock(Object lock) {
		return new MutexLock(lock);
	}
	
	public void lock() {
        this.lock(Long.MAX_VALUE);
	}

    /**
     * Returns at once if already unlocked. It waits only once, so a timeout, interrupt or spurious
     * wakeup also returns; check isLock() afterwards. A value of 0 waits with no timeout.
     */
    public void lock(long msec) {
        Log.d(TAG, "lock IN: " + msec);
        synchronized(lock) {
            if (lockFlag) {
                try {
                    lock.wait(msec);
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString(), e);
                }
            } else {
                Log.w(TAG, "Lock is aleardy unlocked");
            }
        }
        Log.d(TAG, "lock OUT: " + msec);
    }

	public void unlock() {
        Log.d(TAG, "unlock IN");
		synchronized(lock) {
			if (lockFlag) {
				// The flag clears before notifyAll, so woken waiters and later lock() calls pass
				// straight through.
				lockFlag = false;
				lock.notifyAll();
			} else {
				Log.w(TAG, "Lock is aleardy unlocked");
			}
		}
        Log.d(TAG, "unlock OUT");
	}
	
	public boolean isLock() {
		synchronized(lock) {
			return lockFlag;
		}
	}
	
	public void setData(String key, Object obj) {
	    synchronized(lock) {
            dataMap.put(key, obj);
        }
    }

    public Object getData(String key) {
        synchronized(lock) {
            return dataMap.get(key);
        }
    }
}
