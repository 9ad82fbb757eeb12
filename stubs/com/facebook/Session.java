// Stand-in for the old Facebook SDK's Session API (a sign-in service, not rebuilt): a plain
// sign-in that lets the project's own Facebook login run on. Only the members that the project calls.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The user's Facebook session. Opening it with the login UI allowed signs the device's Facebook
 * user (USER_ID) in at once (no Facebook screen here): the session opens with a new access token
 * of that user ("FB&lt;user id&gt;.&lt;random&gt;") and the permissions
 * asked for, and the callback hears OPENED on the main thread. Without the login UI there is no
 * cached session to open, and the callback hears CLOSED_LOGIN_FAILED.
 */
public class Session {
    /** The Facebook user of this device. */
    public static final String USER_ID = "100001";

    private static Session activeSession;

    private final String applicationId;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
                                            StatusCallback callback) {
        Session session = new Session(Settings.getApplicationId());
        synchronized (Session.class) {
            activeSession = session;
        }
        if (callback != null) {
            session.callbacks.add(callback);
        }
        if (allowLoginUI) {
            session.permissions.addAll(permissions);
            session.accessToken = "FB" + USER_ID + "." + UUID.randomUUID().toString().replace("-", "");
            session.change(SessionState.OPENING, null);
            session.change(SessionState.OPENED, null);
        } else {
            // With no cached token the SDK returns null; this stub returns a session that fails.
            session.change(SessionState.CLOSED_LOGIN_FAILED, new IllegalStateException("No cached Facebook session to open without the login UI"));
        }
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public SessionState getState() {
        return state;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAccessToken() {
        return isOpened() ? accessToken : null;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        grant(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        grant(request);
    }

    /** The user grants what is asked for; the session's token is updated. */
    private void grant(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
        }
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        change(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void close() {
        if (!isClosed()) {
            change(SessionState.CLOSED, null);
        }
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        close();
    }

    /** The session moves to newState on the main thread, in turn, and its callbacks hear it there. */
    private void change(final SessionState newState, final Exception error) {
        final List<StatusCallback> listeners = new ArrayList<StatusCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                for (StatusCallback callback : listeners) {
                    callback.call(Session.this, newState, error);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "{Session state:" + state + ", applicationId:" + applicationId + ", permissions:" + permissions + "}";
    }

    /** Hears the session's state changes. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** A request for more permissions of an open session. */
    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;

        /**
         * The activity is ignored, and no permission screen is shown.
         */
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public SessionDefaultAudience getDefaultAudience() {
            return defaultAudience;
        }
    }
}
