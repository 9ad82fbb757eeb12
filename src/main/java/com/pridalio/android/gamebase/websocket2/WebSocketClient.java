/*
 * Sends JSON requests over one MessageChannel and matches replies to callbacks by transaction id,
 * connecting on demand and retrying across a list of URLs. request filters parameter and payload
 * values, records the callback in pendingRequests, and passes the JSON to sendMessage. sendMessage
 * runs connect and sends once the connection reports no error. Failures come back through
 * ConnectionListener.onError, which retries each URL with growing connect timeouts before moving
 * to the next URL. When retries run out, the network is gone or the app is in the background,
 * every pending callback gets an error. Incoming text is either a server push forwarded to
 * GamebaseWebSocket or a reply handed to its waiting callback.
 */
package com.pridalio.android.gamebase.websocket2;

import android.content.Context;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.GamebaseWebSocket;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.crypto.EncryptHelperKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.channel.MessageChannel;
import com.pridalio.android.gamebase.channel.MessageChannel.MessageChannelListener;
import com.pridalio.android.gamebase.channel.MessageChannelErrorCallback;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.errorcheck.AppStateContract;
import com.pridalio.android.gamebase.stringloader.StringLoaderFactory;
import com.pridalio.android.gamebase.util.EncryptUtilKt;
import com.pridalio.android.gamebase.util2.PackageUtils;
import com.pridalio.android.gamebase.util2.StringUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {
    private final Context context;
    private final List<String> urls;
    /**
     * The one channel reused for every connection attempt; its listener is set once, in the
     * constructor.
     */
    private final MessageChannel webSocket;
    
    private final MessageChannelListener connectionListener = new ConnectionListener();
    
    /**
     * A single thread serialises connect work. Retries run on their own single thread, so a
     * connect waiting at the gate cannot block the retry that releases it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ExecutorService retryExecutor = Executors.newSingleThreadExecutor();
    /**
     * Maps a transaction id to its callback for requests not yet answered. Each entry is removed
     * under a lock on this map by whichever comes first: handleResponse, notifyAllDisconnected,
     * sendMessage's error path or request's JSON failure.
     */
    private final Map<String, ResponseCallback> pendingRequests = new ConcurrentHashMap<>();
    
    /**
     * Holds connect work between connect and the outcome that ConnectionListener later reports to
     * it through notifyCallback.
     */
    private final WebSocketConnectionGuard connectionGate = new WebSocketConnectionGuard();
    
    /**
     * Guards the calls on the channel: isConnected, sendDelayed, send and close.
     */
    private final Object lock = new Object();
    
    /**
     * Index into urls for the current round; it advances after every retry interval for one URL
     * has failed.
     */
    private int reconnectRound = 0;
    /**
     * Base 4000 and count 3 give [4000, 8000, 16000] ms, used as successive connect timeouts.
     */
    private final List<Long> retryIntervals = createRetryIntervals(4_000, 3);
    /**
     * Pause before each retry on retryExecutor.
     */
    private long retryDelayMillis = 500;
    /**
     * Index into retryIntervals for the next attempt on the current URL.
     */
    private int retryCount = 0;
    /**
     * Set when a round moves to the next URL, so the next onOpen reports onConnected once.
     */
    private boolean notifyConnected = false;
    
    /**
     * Substrings that reject a value when its key also matches a checking keyword; filled from the
     * bundled resource and from launching info.
     */
    private final List<String> invalidCharacters = new CopyOnWriteArrayList<>();
    private final List<String> checkingKeywords = new CopyOnWriteArrayList<>();
    
    /**
     * Set by the loader thread once the default lists have loaded or failed to load.
     */
    private boolean parameterListReady = false;
    
    private WebSocketClient(final Context context, final List<String> urls, MessageChannel webSocket) {
        this.context = context;
        this.urls = urls;
        this.webSocket = webSocket;
        
        // Registers the listener before anything can connect, then starts filling the check lists
        // on a background thread.
        webSocket.setListener(connectionListener);
        loadDefaultCheckList(context);
    }
    
    public boolean isParameterListReady() {
        return parameterListReady;
    }
    
    private boolean isUrlIndexInvalid(int index) {
        return index < 0 || index >= urls.size();
    }
    
    public boolean isConnected() {
        if (webSocket == null) {
            return false;
        }
        
        synchronized (lock) {
            return webSocket.isConnected();
        }
    }
    
    public void connect(final MessageChannelErrorCallback callback) {
        Logger.d("WebSocketClient", "connect()");
        // These resets run on the caller's thread before the queued work. Every connect, including
        // the one inside each sendMessage, therefore starts again from URL 0 with the first
        // timeout.
        reconnectRound = 0;
        retryCount = 0;
        notifyConnected = false;
        
        executor.execute(() -> {
            try {
                // An interrupt here is only printed, and the checks below still run.
                connectionGate.enter();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // Already connected: onFailure with a null error tells the caller to go ahead, which
            // is how sendMessage reads it.
            if (isConnected()) {
                Logger.d("WebSocketClient", "[" + webSocket.getId() + "] The socket is already connected.");
                if (callback != null) {
                    callback.onFailure(webSocket, null);
                }
                
                // Each early return calls exit before returning. The connecting path at the end
                // does not, leaving the gate to the notifyCallback calls in ConnectionListener.
                connectionGate.exit();
                return;
            }
            
            if (!isNetworkConnected(context)) {
                Logger.d("WebSocketClient", "[" + webSocket.getId() + "] The network is not connected.");
                if (callback != null) {
                    // Code 110 is the same code createError uses for network failures.
                    callback.onFailure(webSocket, GamebaseError.newError(
                            "com.pridalio.android.gamebase.websocket.WebSocketClient",
                            110
                    ));
                }
                connectionGate.exit();
                return;
            }
            
            if (isInBackground()) {
                Logger.d("WebSocketClient", "[" + webSocket.getId() + "] The application is in background.");
                if (callback != null) {
                    callback.onFailure(webSocket, GamebaseError.newError(
                            "com.pridalio.android.gamebase.websocket.WebSocketClient",
                            110
                    ));
                }
                connectionGate.exit();
                return;
            }
            
            // True only when urls is empty.
            if (isUrlIndexInvalid(0)) {
                String message = "[" + webSocket.getId() + "] The url index is invalid. (0)";
                Logger.w("WebSocketClient", message);
                if (callback != null) {
                    callback.onFailure(webSocket, GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.websocket.WebSocketClient",
                            9999,
                            message
                    ));
                }
                connectionGate.exit();
                return;
            }
            
            Logger.d("WebSocketClient", "connect(0)");
    
            if (callback != null) {
                connectionGate.setCallback(callback);
            }
    
            synchronized (lock) {
                String url = urls.get(0);
                // The first attempt always uses URL 0 with the 4000 ms timeout; onError moves on
                // from here.
                long timeout = retryIntervals.get(0);
                webSocket.sendDelayed(url, timeout);
            }
        });
    }
    
    private boolean isInBackground() {
        return AppStateContract.isInBackground();
    }
    
    public MessageChannel getWebSocket() {
        return webSocket;
    }
    
    public void disconnect2(final GamebaseCallback callback) {
        Logger.d("WebSocketClient", "disconnect()");
        
        if (webSocket != null) {
            synchronized (lock) {
                // Closing is asynchronous; the loop below waits for onClosed to clear the
                // connected flag.
                webSocket.close();
            }
        }
        
        if (callback == null) {
            return;
        }
        
        // Off the caller's thread, polls every 100 ms for up to 2000 ms, about 20 checks.
        new Thread(() -> {
            int timeout = 2_000;
            while (timeout > 0) {
                if (isConnected()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Ignore...
                    }
                    
                    timeout -= 100;
                } else {
                    break;
                }
            }
            
            if (isConnected()) {
                // Still connected after the wait: a close with code 999 is faked so every pending
                // request fails, then the error is reported.
                connectionListener.onClose(webSocket, 999, "Can't close invalid websocket!");
                callback.onCallback(GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.websocket.WebSocketClient",
                        999, "Can't close invalid websocket!"
                ));
            } else {
                callback.onCallback(null);
            }
        }).start();
    }
    
    private boolean isRetryIndexInvalid(int index) {
        return index < 0 || index >= retryIntervals.size();
    }
    
    /**
     * Package-private wrapper around NetworkManager, used by connect and by each retry.
     */
    boolean isNetworkConnected(Context context) {
        return NetworkManager.isNetworkConnected(context);
    }
    
    /**
     * Returns a new map with the same keys. A String value becomes null when it contains any
     * invalid character and its key contains any checking keyword, ignoring case. For example,
     * with keywords ["pass"] and characters ["%"], key "userPassword" with "a%b" becomes null,
     * while key "name" with "a%b" is kept. Nested maps are checked recursively; other values pass
     * through unchanged.
     */
    Map<String, Object> checkParameters(String apiId, Map<String, Object> parameterMap) {
        Map<String, Object> resultMap = new HashMap<>();
        // Null or empty input gives an empty map, never null.
        if (parameterMap == null || parameterMap.isEmpty()) {
            return resultMap;
        }
        
        for (String key : parameterMap.keySet()) {
            Object value = parameterMap.get(key);
            boolean isValueNull = false;
            if (value instanceof String) {
                for (String keyword : checkingKeywords) {
                    boolean keywordCheckResult = false;
                    for (String invalidChar : invalidCharacters) {
                        // Pattern.quote makes the keyword match literally, so regex characters in
                        // it have no special meaning.
                        if (((String) value).contains(invalidChar) && Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
                                .matcher(key)
                                .find()) {
                            String message = "The parameter '" + key + "' has a invalid character '" + invalidChar + "' : " + value;
                            Logger.e("WebSocketClient", "Exception when checking request parameters : " + message);
    
                            String finalMessage = message;
                            String finalApiId = apiId;
                            // Each rejected value is also reported as an internal error with code
                            // 33 through runOutsideTestPackages.
                            PackageUtils.runOutsideTestPackages(context, () -> {
                                GamebaseInternalReportKt.reportInternalError("WebSocket.request(" + finalApiId + ")", finalMessage, new GamebaseException(
                                        "com.pridalio.android.gamebase.websocket.WebSocketClient", 33, finalMessage)
                                );
                                return Unit.INSTANCE;
                            });
    
                            keywordCheckResult = true;
                            isValueNull = true;
                            // The first match ends both loops for this key; later keywords and
                            // characters are not checked.
                            break;
                        }
                    }
    
                    if (keywordCheckResult) {
                        break;
                    }
                }
            } else if (value instanceof Map) {
                try {
                    // The map is cast without a check; if the nested map's keys are not Strings,
                    // the failure is caught and the original value is kept.
                    value = checkParameters(apiId, (Map<String, Object>) value);
                } catch (Exception e) {
                    // do nothing
                }
            }
            
            // A rejected value keeps its key, with null as its value.
            resultMap.put(key, isValueNull ? null : value);
        }
        
        return resultMap;
    }
    
    public String getName() {
        return webSocket.getId();
    }
    
    /**
     * True once the round has passed the last URL; with two URLs, round 2 means none are left.
     */
    private boolean isNoMoreUrls(int reconnect_round) {
        return reconnect_round >= urls.size();
    }
    
    public void sendMessage(final String message, final ResponseCallback callback) {
        Logger.d("WebSocketClient", "send()");
        // connect is called from the executor thread and queues its own work on that same single
        // thread, so the connection check and the send happen only after this task returns.
        executor.execute(() -> connect((webSocket, error) -> {
            // A null error comes from connect when the socket is already connected, or through the
            // gate, which onOpen notifies with a null error.
            if (error == null) {
                synchronized (lock) {
                    WebSocketClient.this.webSocket.send(message);
                }
            } else {
                // notifyAllDisconnected may have told this callback already; it is told only once.
                boolean pending;
                synchronized (pendingRequests) {
                    // Removes the first entry whose value equals this callback.
                    pending = pendingRequests.values().remove(callback);
                }
                if (pending && callback != null) {
                    callback.onResponse(webSocket, null, error);
                }
            }
        }));
    }
    
    private GamebaseException createError(String domain, Exception exception) {
        GamebaseException gamebaseException;
        // SocketTimeoutException maps to code 101; anything else, including a null exception, maps
        // to 110.
        if (exception instanceof SocketTimeoutException) {
            gamebaseException = GamebaseError.newError(domain, 101, exception);
        } else {
            // Network error and others.
            gamebaseException = GamebaseError.newError(domain, 110, exception);
        }
        // trackingTime records when the error was created, in epoch milliseconds.
        gamebaseException.putExtra("trackingTime", String.valueOf(System.currentTimeMillis()));
        return gamebaseException;
    }
    
    private void notifyAllDisconnected(Exception exception) {
        int numberOfPending;
        Set<String> keySet;
        synchronized (pendingRequests) {
            numberOfPending = pendingRequests.size();
            // A live view of the concurrent map; iterating it later does not throw if entries
            // change in the meantime.
            keySet = pendingRequests.keySet();
        }
        Logger.d("WebSocketClient", "notifyDisconnectedAllRequests: " + numberOfPending);
    
        for (String transactionId : keySet) {
            ResponseCallback callback = null;
            synchronized (pendingRequests) {
                // containsKey and remove run together under the map lock, so this loop and a reply
                // arriving in handleResponse never both take the same callback.
                if (pendingRequests.containsKey(transactionId)) {
                    callback = pendingRequests.remove(transactionId);
                }
            }
            if (callback != null) {
                GamebaseException error = createError("com.pridalio.android.gamebase.websocket.WebSocketClient", exception);
                callback.onResponse(webSocket, null, error);
            }
        }
    }
    
    /**
     * Replaces each list wholesale when launching info provides it; a null list keeps the current
     * entries. If loadDefaultCheckList finishes later, it appends the bundled entries to these
     * lists.
     */
    public void applyLaunchingInfo(LaunchingInfo launchingInfo) {
        List<String> dict = launchingInfo.getEncryptionInvalidCharacters();
        if (dict != null) {
            Logger.v(
                    "WebSocketClient", "Encryption invalid character list from launching : " + StringUtils.joinToString(dict)
            );
            synchronized (invalidCharacters) {
                invalidCharacters.clear();
                invalidCharacters.addAll(dict);
            }
        } else {
            Logger.v("WebSocketClient", "Encryption invalid character list from launching : null");
        }
        
        List<String> list = launchingInfo.getEncryptionCheckingKeywords();
        if (list != null) {
            Logger.v(
                    "WebSocketClient", "Encryption checking keyword list from launching : " + StringUtils.joinToString(list)
            );
            synchronized (checkingKeywords) {
                checkingKeywords.clear();
                checkingKeywords.addAll(list);
            }
        } else {
            Logger.v("WebSocketClient", "Encryption checking keyword list from launching : null");
        }
    }
    
    public void setCallback(WebSocketCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Receives connection-level events; may stay null, and every use checks for that.
     */
    private WebSocketCallback callback;
    
    /**
     * Doubles base for each index: base 4000 with count 3 gives 4000, 8000, 16000. The long cast
     * keeps the product in long arithmetic.
     */
    static List<Long> createRetryIntervals(long base, int count) {
        List<Long> timeouts = new ArrayList<>();
        
        for (int i = 0; i < count; i++) {
            long timeout = base * (long) Math.pow(2, i);
            timeouts.add(timeout);
        }
        
        return timeouts;
    }
    
    /**
     * Runs on its own thread: loads the bundled file, decrypts it with AES, parses it as
     * LaunchingInfo and appends both lists. Entries are added, not replaced, so they sit beside
     * any list set by applyLaunchingInfo.
     */
    private void loadDefaultCheckList(Context context) {
        new Thread(() -> {
            try {
                LaunchingInfo launchingInfo = ValueObject.fromJson(
                        EncryptUtilKt.decryptAes(
                                StringLoaderFactory.Companion.getLoader(GamebaseStringSourceType.FILE)
                                        .loadString(
                                                context,
                                                "defaultrequestparameterschecklist.txt",
                                                true
                                        ),
                                new String(EncryptHelperKt.decodeHex("6b33363524255e325a65"), "UTF-8")
                        ),
                        LaunchingInfo.class
                );
        
                List<String> dict = launchingInfo.getEncryptionInvalidCharacters();
                Logger.printLogBeforeInitialize(
                        2,
                        "WebSocketClient",
                        "Encryption invalid character list from resource : " + StringUtils
                                .joinToString(dict)
                );
                synchronized (invalidCharacters) {
                    // A null list makes addAll throw; the catch logs it and the keyword list is
                    // then skipped.
                    invalidCharacters.addAll(dict);
                }
        
                List<String> list = launchingInfo.getEncryptionCheckingKeywords();
                Logger.printLogBeforeInitialize(
                        2,
                        "WebSocketClient",
                        "Encryption checking keyword list from resource : "
                                + StringUtils.joinToString(list)
                );
                synchronized (checkingKeywords) {
                    checkingKeywords.addAll(list);
                }
            } catch (Exception e) {
                Logger.printLogBeforeInitialize(
                        5,
                        "WebSocketClient",
                        "initializeParameterCheckList failed : " + e.getMessage()
                );
            }
    
            // Set whether loading succeeded or failed, so the flag means the attempt is over, not
            // that the lists are filled.
            parameterListReady = true;
        }).start();
    }
    
    public void request(final ApiRequest apiRequest, final ResponseCallback callback) {
        Logger.d("WebSocketClient", "send()");
        String deviceModel = GamebaseSystemInfo.getInstance().getDeviceModel();
        // A device model that is empty or the literal "null" fails the request with code 3 before
        // anything is stored or sent.
        if (StringUtils.isEmpty(deviceModel) || "null".equals(deviceModel)) {
            if (callback != null) {
                callback.onResponse(
                        webSocket,
                        null,
                        GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.websocket.WebSocketClient",
                                3,
                                "'deviceModel' is empty!"
                        )
                );
            }
            return;
        }

        // store the callback for receiver's handling
        String transactionId = apiRequest.getTransactionId();
        // Stored before sending so that a reply or a disconnect can find the callback.
        pendingRequests.put(transactionId, callback);

        // encapsulate to json
        String apiId = apiRequest.getApiId();
        // When the request has headers, this is the ApiRequest's own map, so the transaction id
        // header below is added to the request as well.
        Map<String, Object> headers = apiRequest.getHeaders();
        Map<String, Object> parameters = checkParameters(apiId, apiRequest.getParameters());
        Map<String, Object> payload = checkParameters(apiId, apiRequest.getPayload());
        if (headers == null) {
            headers = new HashMap<>();
        }
        // handleResponse looks callbacks up by the transaction id read from each reply.
        headers.put("X-TCGB-Transaction-Id", apiRequest.getTransactionId());

        // send the request over the WebSocket
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so missing fields are left out of the JSON. The payload
            // goes in as a JSON string, while parameters and headers are nested objects.
            jsonObject
                    .putOpt("productId", apiRequest.getProductId())
                    .putOpt("apiId", apiId)
                    .putOpt("version", apiRequest.getVersion())
                    .putOpt("appId", apiRequest.getAppId())
                    .putOpt("parameters", JsonUtil.toJSONObject(parameters))
                    .putOpt("headers", JsonUtil.toJSONObject(headers))
                    .putOpt("payload", JsonUtil.toJSONString(payload));
            
            String message = jsonObject.toString();
            sendMessage(message, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // Nothing was sent, so the registration is undone.
            pendingRequests.remove(transactionId);
            if (callback != null) {
                GamebaseException error = GamebaseError.newError(
                        "com.pridalio.android.gamebase.websocket.WebSocketClient",
                        4,
                        e
                );
                callback.onResponse(webSocket, null, error);
            }
        }
    }
    
    private class ConnectionListener implements MessageChannelListener {
    
        /**
         * Server pushes have no waiting callback; they go straight to the GamebaseWebSocket
         * singleton.
         */
        private void dispatchPush(MessageChannel webSocket, WebSocketResponse response) {
            GamebaseWebSocket tw = GamebaseWebSocket.getInstance();
            tw.onServerMessage(response);
        }
    
        @Override
        public void onOpen(final MessageChannel webSocket) {
            Logger.d("WebSocketClient", "[" + webSocket.getId() + "] onConnected");
            // Set only after moving to another URL, so onConnected fires once, with the retry
            // count of the new round.
            if (notifyConnected) {
                if (callback != null) {
                    callback.onConnected(webSocket, retryCount);
                }
                notifyConnected = false;
            }
    
            // Still on the first URL, but after at least one failure.
            if (reconnectRound == 0 && retryCount > 0) {
                if (callback != null) {
                    callback.onReconnected(webSocket, retryCount);
                }
            }
    
            // Reports success to the gate with a null error, which sendMessage's callback treats
            // as the go-ahead to send.
            connectionGate.notifyCallback(webSocket, null);
        }
        
        @Override
        public void onClose(MessageChannel webSocket, int code, String reason) {
            Logger.d(
                    "WebSocketClient", "[" + webSocket.getId() + "] onDisconnected(" + code + ") reason: "
                            + reason
            );
            
            // Every pending request fails with this close code and reason; nothing reconnects from
            // here.
            notifyAllDisconnected(new Exception("code: " + code + ", reason: " + reason));
        }
        
        @Override
        public void onError(final MessageChannel webSocket, final Exception exception) {
            if (exception != null) {
                Logger.e("WebSocketClient", "WebSocket Error is occurred.(message: " + exception.getMessage() + ")");
            }
            
            // Counts the failure and picks the next URL and timeout. With one URL, the first
            // failure gives retry 1 (8000 ms) and the second gives retry 2 (16000 ms). The third
            // goes past the three intervals, so the round becomes 1 and retryCount resets to 0;
            // with no URL 1, the retry task below reports onError.
            retryCount++;
            int attempt = retryCount;
            int roundSnapshot = reconnectRound;
            
            if (isRetryIndexInvalid(attempt)) {
                reconnectRound++;
                roundSnapshot = reconnectRound;
                notifyConnected = true;
                retryCount = 0;
                attempt = retryCount;
            }
    
            // Snapshots are taken now, so the queued task uses this failure's round and retry even
            // if another failure changes the fields first.
            final int splitRound = roundSnapshot;
            final int splitRetry = attempt;
            
            retryExecutor.execute(() -> {
                // Network loss or background state stops retrying: the gate and every pending
                // request get the error.
                if (!isNetworkConnected(context)) {
                    Logger.d("WebSocketClient", "[" + WebSocketClient.this.webSocket.getId() + "] The network is not connected.");
                    connectionGate.notifyCallback(webSocket, createError("com.pridalio.android.gamebase.websocket.WebSocketClient", exception));
                    notifyAllDisconnected(exception);
                    return;
                }
                
                if (isInBackground()) {
                    Logger.d("WebSocketClient", "[" + WebSocketClient.this.webSocket.getId() + "] The application is in background.");
                    connectionGate.notifyCallback(webSocket, createError("com.pridalio.android.gamebase.websocket.WebSocketClient", exception));
                    notifyAllDisconnected(exception);
                    return;
                }
    
                // All URLs used up: the WebSocketCallback learns the round reached, then the gate
                // and the pending requests fail.
                if (isNoMoreUrls(splitRound)) {
                    if (callback != null) {
                        callback.onError(createError("com.pridalio.android.gamebase.websocket.WebSocketClient", exception), splitRound);
                    }
                    connectionGate.notifyCallback(webSocket, createError("com.pridalio.android.gamebase.websocket.WebSocketClient", exception));
                    notifyAllDisconnected(exception);
                    return;
                }
    
                // Also catches a negative round.
                if (isUrlIndexInvalid(splitRound)) {
                    Logger.d("WebSocketClient", "[" + WebSocketClient.this.webSocket.getId() + "] The url index is invalid. (" + splitRound + ")");
                    connectionGate.notifyCallback(webSocket, createError("com.pridalio.android.gamebase.websocket.WebSocketClient", exception));
                    notifyAllDisconnected(exception);
                    return;
                }
    
                Logger.d("WebSocketClient", "Connection retry URL[" + splitRound + "] #" + splitRetry + " after 1 second...");
                try {
                    // Runs on retryExecutor, so this wait does not hold up the connect executor.
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
    
                // splitRetry is always below retryIntervals.size() here, because onError reset it
                // to 0 when it went past.
                long delayed = retryIntervals.get(splitRetry);
                Logger.d(
                        "WebSocketClient", "WebSocket Connection Timeout : " + (delayed / 1000) + "s"
                );
                synchronized (lock) {
                    String url = urls.get(splitRound);
                    WebSocketClient.this.webSocket.sendDelayed(url, delayed);
                }
            });
        }
        
        private void handleResponse(MessageChannel webSocket, WebSocketResponse response) {
            String transactionID = response.getTransactionId();
            // Non-push messages without a transaction id cannot be matched and are dropped.
            if (transactionID == null) {
                Logger.e("WebSocketClient", "The TransactionId is null, but it is not server push.");
                return;
            }
            ResponseCallback callback = null;
            boolean isFound = false;
            synchronized (pendingRequests) {
                if (pendingRequests.containsKey(transactionID)) {
                    callback = pendingRequests.remove(transactionID);
                    isFound = true;
                }
            }
            // A reply whose callback was already removed, for example by disconnect handling,
            // lands here and is only logged.
            if (isFound == false) {
                Logger.e(
                        "WebSocketClient",
                        "The TransactionId is " + transactionID + ", but there is no callback method corresponding this transactionId"
                );
                return;
            }
            
            if (callback != null) {
                callback.onResponse(webSocket, response, null);
            }
        }
        
        @Override
        public void onMessage2(final MessageChannel webSocket, final String json) {
            Logger.d("WebSocketClient", "[" + webSocket.getId() + "] onMessage()");
    
            try {
                // Malformed JSON throws in the constructor, and the message is dropped after
                // printing.
                WebSocketResponse response = new WebSocketResponse(json);
                if (response.isServerPush()) {
                    dispatchPush(webSocket, response);
                } else {
                    handleResponse(webSocket, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Only the context is required up front. urls must be set before build, since connect and
     * retries index into it; the channel defaults to OkHttpWebSocket.
     */
    public static final class Builder {
    
        public Builder(Context context) {
            this.context = context;
        }
    
        MessageChannel webSocket;
        List<String> urls;
        Context context;
        
        public WebSocketClient build() {
            if (webSocket == null) {
                webSocket = new OkHttpWebSocket();
            }
            
            return new WebSocketClient(context, urls, webSocket);
        }
        
        public Builder setUrls(final List<String> urls) {
            this.urls = urls;
            return this;
        }
        
        public Builder setWebSocket(final MessageChannel webSocket) {
            this.webSocket = webSocket;
            return this;
        }
    }
}
