package com.cynovio.android.crash.session;

/**
 * Tells the session that a crash happens in.
 */
public interface SessionProvider {
    /**
     * @return true while the application's session is on
     */
    boolean isActive();

    /**
     * @return the session's ID
     */
    String getSessionId();
}
