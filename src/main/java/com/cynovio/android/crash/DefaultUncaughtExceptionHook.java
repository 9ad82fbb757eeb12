/*
 * Installs a default uncaught-exception handler that first hands the exception to the listener,
 * then passes it to the handler that was installed before. isEnabled reports whether that listener
 * call is under way.
 */
package com.cynovio.android.crash;

/**
 * Hooks the uncaught exceptions as the default handler of all threads.
 */
public class DefaultUncaughtExceptionHook implements UncaughtExceptionHook {
    /**
     * Volatile, so other threads see the flag.
     */
    private volatile boolean handling;

    @Override
    public void register(final Listener listener) {
        // The previous handler is captured when register is called; a handler installed later
        // replaces this chain.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handling = true;
                try {
                    listener.onUncaughtException(ex);
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    handling = false;
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                } else {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return handling;
    }
}
