package com.cynovio.android.crash;

/**
 * Hooks the threads' uncaught exceptions.
 */
public interface UncaughtExceptionHook {
    /**
     * Hooks the uncaught exceptions; each reaches the listener, then the handler that was there
     * before.
     */
    void register(Listener listener);

    /**
     * @return true while an uncaught exception is being handled
     */
    boolean isEnabled();

    /**
     * Called synchronously; work the listener starts elsewhere may not finish before the thread
     * ends.
     */
    interface Listener {
        /**
         * Called on the thread of the uncaught exception, which ends when this returns.
         */
        void onUncaughtException(Throwable ex);
    }
}
