/*
 * Runs one user tag action (GET, SET, ADD, REMOVE or REMOVE_ALL) for the instance's current user
 * against the push server and reports the outcome once through the callback. execute checks the
 * user ID, reads the app key, service type and zone from the configuration, and picks a branch.
 * ADD, REMOVE and a non-empty SET change the tags and then re-read them, so the callback gets the
 * server's full tag set. Clearing reads the current tags and deletes exactly those. Every outcome,
 * including each failure mapped by handleError, goes through deliverResult to the UI thread.
 */
package com.cynovio.android.push.flow;

import android.content.Context;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.CynoVioPushConfiguration;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.CynoVioPushInstance;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.api.ResultCallback;
import com.cynovio.android.push.api.PushApi;
import com.cynovio.android.push.api.UserTags;
import com.cynovio.android.push.tag.UserTagCallback;
import com.cynovio.android.util.TextUtil;
import com.cynovio.android.util.UiThreadHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * User tag flow.
 */
public class UserTagFlow implements Flow {
    private final Context context;
    private final CynoVioPushInstance instance;
    private final String action;
    private final Set<String> tags;
    /**
     * Receives exactly one onResult call per execute, always on the UI thread, with a null tag set
     * on any failure.
     */
    private final UserTagCallback callback;

    public UserTagFlow(Context context, CynoVioPushInstance instance, String action, Set<String> tags,
                       UserTagCallback callback) {
        this.context = context;
        this.instance = instance;
        this.action = action;
        this.tags = tags;
        this.callback = callback;
    }

    /**
     * A missing user ID is reported as result code 102 without any network call, which is the same
     * code handleError uses when the server reports an unknown user.
     */
    @Override
    public void execute() {
        String userId = this.instance.getUserId();
        if (TextUtil.isEmpty(userId)) {
            deliverResult(new PushResult(
                    102,
                    "User ID is not set."), null);
            return;
        }

        CynoVioPushConfiguration configuration = this.instance.getConfiguration();
        String appKey = configuration.getAppKey();
        String serviceType = configuration.getServiceType();
        ServiceZone serviceZone = configuration.getServiceZone();

        // Built once and shared by the branches; for REMOVE_ALL and an empty SET the requested
        // tags are not sent, because clearTags deletes whatever the server returns instead.
        UserTags userTags = new UserTags(userId, tags);

        // The action is compared with equals on the field itself, so it must not be null, and the
        // match is case-sensitive.
        if (action.equals("GET")) {
            getTags(appKey, serviceType, serviceZone, userTags);
        } else if (action.equals("SET")) {
            // A SET with a null or empty set is treated as clearing, so SET with {} ends with an
            // empty set delivered rather than an empty set being sent.
            if (this.tags == null || this.tags.size() <= 0) {
                clearTags(appKey, serviceType, serviceZone, userTags);
            } else {
                setTags(appKey, serviceType, serviceZone, userTags);
            }
        } else if (action.equals("ADD")) {
            addTags(appKey, serviceType, serviceZone, userTags);
        } else if (action.equals("REMOVE")) {
            removeTags(appKey, serviceType, serviceZone, userTags);
        } else if (action.equals("REMOVE_ALL")) {
            clearTags(appKey, serviceType, serviceZone, userTags);
        } else {
            // Unmatched actions are reported as code 106 without contacting the server.
            deliverResult(new PushResult(
                    106,
                    "Unknown user tag action."), null);
        }
    }

    /**
     * Reads the user's current tags through api.getTagsAsync and delivers them. Add, remove and set
     * call this on success, so the callback always gets the full tag set as read back from the
     * server rather than the mutation's own response.
     */
    private void getTags(String appKey, String serviceType, ServiceZone serviceZone, UserTags userTags) {
        PushApi api = new PushApi(context, serviceType, serviceZone);
        api.getTagsAsync(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                deliverResult(PushResult.newSuccess(), result);
            }

            @Override
            public void onFailure(CynoVioPushException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * The add response set is ignored; on success a second request reads the tags back, so one ADD
     * costs two calls and can fail at either one.
     */
    private void addTags(String appKey, String serviceType, ServiceZone serviceZone, UserTags userTags) {
        PushApi api = new PushApi(context, serviceType, serviceZone);
        api.addTagsAsync(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                getTags(appKey, serviceType, serviceZone, userTags);
            }

            @Override
            public void onFailure(CynoVioPushException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Like addTags but deletes the given tags; the delivered set is what remains after the delete,
     * as read back by getTags.
     */
    private void removeTags(String appKey, String serviceType, ServiceZone serviceZone, UserTags userTags) {
        PushApi api = new PushApi(context, serviceType, serviceZone);
        api.deleteTagsAsync(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                getTags(appKey, serviceType, serviceZone, userTags);
            }

            @Override
            public void onFailure(CynoVioPushException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Replaces the user's tags with the given non-empty set, then reads them back through getTags.
     */
    private void setTags(String appKey, String serviceType, ServiceZone serviceZone, UserTags userTags) {
        PushApi api = new PushApi(context, serviceType, serviceZone);
        api.setTagsAsync(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                getTags(appKey, serviceType, serviceZone, userTags);
            }

            @Override
            public void onFailure(CynoVioPushException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Two steps on one PushApi: read the current tags, then delete them. For example, server tags
     * {"a", "b"} are sent to deleteTagsAsync and an empty set is delivered.
     */
    private void clearTags(String appKey, String serviceType, ServiceZone serviceZone, final UserTags userTags) {
        final PushApi api = new PushApi(context, serviceType, serviceZone);
        api.getTagsAsync(appKey, userTags, new ResultCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                // With nothing stored, the delete request is skipped and success is reported at
                // once.
                if (result.size() == 0) {
                    deliverResult(PushResult.newSuccess(), new HashSet<String>());
                    return;
                }

                // Keeps the original user ID but swaps in the server's tags so the delete targets
                // exactly what exists.
                UserTags newUserTags = new UserTags(userTags.getUserId(), result);
                api.deleteTagsAsync(appKey, newUserTags, new ResultCallback<Set<String>>() {
                    @Override
                    public void onSuccess(Set<String> result) {
                        // An empty set is delivered directly instead of being re-read, trusting
                        // the delete to have removed everything.
                        deliverResult(PushResult.newSuccess(), new HashSet<String>());
                    }

                    @Override
                    public void onFailure(CynoVioPushException exception) {
                        handleError(exception);
                    }
                });
            }

            @Override
            public void onFailure(CynoVioPushException exception) {
                handleError(exception);
            }
        });
    }

    /**
     * Errors default to code 104 with the exception's own message; server code 40401 is reported
     * as 102 with a fixed message. The exception is attached to the result either way.
     */
    private void handleError(CynoVioPushException exception) {
        int resultCode = 104;
        String message = exception.getMessage();

        if (exception.getCode() == 40401) {
            resultCode = 102;
            message = "UserId not found.";
        } else if (exception.getCode() == 40401) {
            resultCode = 106;
        }
        deliverResult(new PushResult(resultCode, message, exception), null);
    }

    /**
     * Posts the callback to the UI thread, so callers get it there whichever thread the PushApi
     * callback arrived on.
     */
    private void deliverResult(final PushResult result, final Set<String> tags) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, tags);
            }
        });
    }
}
