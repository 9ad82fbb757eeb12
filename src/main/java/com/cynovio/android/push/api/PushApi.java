/*
 * Runs push token and user tag operations off the caller's thread and reports each result through
 * a ResultCallback. Every public *Async method queues a Runnable on this instance's executor. That
 * Runnable calls a private worker, which builds a new PushClient from appKey, clientType and
 * serviceZone, then calls the client. The worker ends with onSuccess, or, for a PushApiException,
 * with an audit log entry and onFailure carrying a CynoVioPushException that keeps the same code
 * and message. Callbacks therefore run on the executor's thread, not on the thread that made the
 * call.
 */
package com.cynovio.android.push.api;

import android.content.Context;

import com.cynovio.android.CynoVioSdk;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.CynoVioPushAgreement;
import com.cynovio.android.push.CynoVioPushException;
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.api.client.PushClient;
import com.cynovio.android.push.api.client.PushClients;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.concurrent.NamedExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class PushApi {
    private static final String TAG = "nncic";

    /**
     * Chooses the client kind: "NOTIFICATION_HUB" selects the notification hub client, and any
     * other value, null included, selects the default client.
     */
    private final String clientType;
    private final Context context;
    /**
     * Created once per PushApi, so every async call made on this instance goes through the same
     * executor.
     */
    private final Executor executor;
    private final ServiceZone serviceZone;

    public PushApi(Context context, String clientType) {
        // Without an explicit zone the REAL service zone is used.
        this(context, clientType, ServiceZone.REAL);
    }

    public PushApi(Context context, String clientType, ServiceZone serviceZone) {
        this.context = context;
        this.clientType = clientType;
        this.serviceZone = serviceZone;
        // Each PushApi builds its own "push-api" executor; separate instances do not share one.
        this.executor = new NamedExecutor("push-api").getExecutor();
    }

    private static PushClient createClient(String appKey, String clientType, ServiceZone serviceZone) {
        // The literal is the receiver of equals, so a null clientType simply fails the match and
        // falls through to the default client.
        if ("NOTIFICATION_HUB".equals(clientType)) {
            return PushClients.createNotificationHubClient(appKey, serviceZone);
        }

        return PushClients.createPushClient(appKey, serviceZone);
    }

    /**
     * Drops deviceId, createdAt, updatedAt and lastActiveAt; only the fields TokenInfo takes are
     * passed on.
     */
    static TokenInfo toTokenInfo(final TokenDetails details) {
        // Several arguments are Strings and three are booleans, so a swapped pair would still
        // compile; keep this order aligned with TokenInfo's parameters.
        return new TokenInfo(details.getPushType(), details.getToken(),
            details.getUserId(), details.getCountry(), details.getLanguage(),
            details.getTimeZone(), details.isAllowNotifications(),
            details.isAllowAdvertisements(), details.isAllowNightAdvertisements(),
            details.getActivatedDateTime());
    }

    public void queryTokenAsync(final String appKey, final TokenIdentity tokenIdentity,
        final ResultCallback<TokenInfo> callback) {
        // Returns at once; the outcome reaches the callback later, on the executor's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queryToken(appKey, tokenIdentity, callback);
            }
        });
    }

    private void queryToken(String appKey, TokenIdentity tokenIdentity, ResultCallback<TokenInfo> callback) {
        // A client is built for every call, so each call may use a different appKey and no client
        // state carries over between calls.
        PushClient client = createClient(appKey, clientType, serviceZone);
        String pushType = tokenIdentity.getPushType();
        String userId = tokenIdentity.getUserId();
        String token = tokenIdentity.getToken();

        try {
            TokenDetails details = client.fetchTokenDetails(pushType, userId, token);

            callback.onSuccess(toTokenInfo(details));
        } catch (PushApiException e) {
            // The request's userId is logged only inside the JSON content string; the userId slot
            // is null, and logError adds the SDK's current user on its own.
            logError("QUERY", pushType, token, null, tokenIdentity.toString(), null,
                "Failed to query token info: " + e.getMessage(), e);

            // The server or local result code carries through unchanged into
            // CynoVioPushException.
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    private void registerToken(final String appKey, final TokenRegistration tokenRegistration,
        final ResultCallback<TokenInfo> callback) {
        PushClient client = createClient(appKey, clientType, serviceZone);
        String pushType = tokenRegistration.getPushType();
        String token = tokenRegistration.getToken();
        String oldToken = tokenRegistration.getOldToken();
        String userId = tokenRegistration.getUserId();
        // The agreement must be set on the registration: its three flags are read here, before the
        // try block, so only a failure inside the try reaches onFailure.
        CynoVioPushAgreement agreement = tokenRegistration.getAgreement();
        boolean allowNotifications = agreement.allowNotifications();
        boolean allowAdvertisements = agreement.allowAdvertisements();
        boolean allowNightAdvertisements = agreement.allowNightAdvertisements();
        String timeZone = tokenRegistration.getTimeZone();
        String country = tokenRegistration.getCountry();
        String language = tokenRegistration.getLanguage();
        String deviceId = tokenRegistration.getDeviceId();

        try {
            // oldToken is null unless the builder set it through setOldToken or setTokenInfo.
            TokenDetails details = client.registerToken(pushType, token, oldToken, userId,
                allowNotifications, allowAdvertisements, allowNightAdvertisements,
                timeZone, country, language, deviceId);

            callback.onSuccess(toTokenInfo(details));
        } catch (PushApiException e) {
            logError("REGISTER", pushType, token, null, tokenRegistration.toString(), null,
                "Failed to register token: " + e.getMessage(), e);

            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void registerTokenAsync(final String appKey, final TokenRegistration tokenRegistration,
        final ResultCallback<TokenInfo> callback) {
        // Same queuing pattern as queryTokenAsync; registration runs later on the executor's
        // thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                registerToken(appKey, tokenRegistration, callback);
            }
        });
    }

    /**
     * The server returns nothing to pass on, so success reports the token that was sent.
     */
    private void unregisterToken(String appKey, final UnregisterRequest unregisterRequest,
        final ResultCallback<String> callback) {
        PushClient client = createClient(appKey, clientType, serviceZone);
        String pushType = unregisterRequest.getPushType();
        String token = unregisterRequest.getToken();

        try {
            client.unregisterToken(pushType, token);

            callback.onSuccess(token);
        } catch (PushApiException e) {
            logError("UNREGISTER", unregisterRequest.getPushType(), unregisterRequest.getToken(), null,
                unregisterRequest.toString(), null,
                "Failed to unregister token: " + e.getMessage(), e);

            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void unregisterTokenAsync(final String appKey, final UnregisterRequest unregisterRequest,
        final ResultCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                unregisterToken(appKey, unregisterRequest, callback);
            }
        });
    }

    /**
     * A null tag set is sent as an empty list, yet onSuccess receives the original set, which may
     * still be null.
     */
    private void createTags(String appKey, UserTags tags, ResultCallback<Set<String>> callback) {
        PushClient client = createClient(appKey, clientType, serviceZone);
        String userId = tags.getUserId();
        Set<String> tagIds = tags.getTagIds();
        // The list follows the set's iteration order; the request sees no other ordering.
        ArrayList<String> addTagIds = (tagIds == null ? new ArrayList<String>() : new ArrayList<>(tagIds));

        try {
            client.createTagIds(userId, addTagIds);

            callback.onSuccess(tagIds);
        } catch (PushApiException e) {
            logTagError(null, tags, null, "Failed to add tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void addTagsAsync(final String appKey, final UserTags tags,
        final ResultCallback<Set<String>> callback) {
        // Add, delete and set share one shape and differ only in the client call: createTagIds,
        // deleteTagIds or updateTagIds.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                createTags(appKey, tags, callback);
            }
        });
    }

    private void removeTags(final String appKey, final UserTags tags, final ResultCallback<Set<String>> callback) {
        PushClient client = createClient(appKey, clientType, serviceZone);
        String userId = tags.getUserId();
        Set<String> tagIds = tags.getTagIds();
        ArrayList<String> removeTagIds = (tagIds == null ? new ArrayList<String>() : new ArrayList<>(tagIds));

        try {
            // Same null and copy rules as createTags, with deletion instead of creation.
            client.deleteTagIds(userId, removeTagIds);

            callback.onSuccess(tagIds);
        } catch (PushApiException e) {
            logTagError(null, tags, null, "Failed to remove tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void deleteTagsAsync(final String appKey, final UserTags tags,
        final ResultCallback<Set<String>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                removeTags(appKey, tags, callback);
            }
        });
    }

    private void updateTags(final String appKey, final UserTags tags, final ResultCallback<Set<String>> callback) {
        PushClient client = createClient(appKey, clientType, serviceZone);
        String userId = tags.getUserId();
        Set<String> tagIds = tags.getTagIds();
        ArrayList<String> updateTagIds = (tagIds == null ? new ArrayList<String>() : new ArrayList<>(tagIds));

        try {
            // Same null and copy rules as createTags; the client call replaces rather than adds.
            client.updateTagIds(userId, updateTagIds);

            callback.onSuccess(tagIds);
        } catch (PushApiException e) {
            logTagError(null, tags, null, "Failed to set tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void setTagsAsync(final String appKey, final UserTags tags,
        final ResultCallback<Set<String>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                updateTags(appKey, tags, callback);
            }
        });
    }

    /**
     * Only the userId is read from tags; its tag set is ignored when fetching.
     */
    private void fetchTags(String appKey, UserTags tags, ResultCallback<Set<String>> callback) {
        PushClient client = createClient(appKey, clientType, serviceZone);
        String userId = tags.getUserId();

        try {
            List<String> fetchedTags = client.fetchTagIds(userId);

            // The list becomes a HashSet, so duplicates and order are dropped: ["a", "b", "a"]
            // arrives as {"a", "b"}.
            callback.onSuccess(new HashSet<>(fetchedTags));
        } catch (PushApiException e) {
            logTagError(null, tags, null, "Failed to get tags with push server: " + e.getMessage(), e);
            callback.onFailure(new CynoVioPushException(e.getCode(), e.getMessage(), e));
        }
    }

    public void getTagsAsync(final String appKey, final UserTags tags, final ResultCallback<Set<String>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchTags(appKey, tags, callback);
            }
        });
    }

    /**
     * Besides the request's own userId, the logger also receives CynoVioSdk.getUserId() as a
     * separate argument.
     */
    private void logError(String operation, String pushType, String token, String userId, String content,
        String tag, String msg, Throwable t) {
        PushAuditLogger.traceErrorWithRequest(context, operation, msg, pushType, CynoVioSdk.getUserId(),
            token, userId, content, tag, t);
    }

    /**
     * Every caller passes null for pushType and token. The tags' userId goes into the slot where
     * logError puts the SDK's user, and the tags' JSON text is the logged content.
     */
    private void logTagError(String pushType, UserTags tags, String token, String msg, Throwable t) {
        PushAuditLogger.traceErrorWithRequest(context, "USER_TAG", msg, null, tags.getUserId(),
            null, pushType, tags.toString(), token, t);
    }
}
