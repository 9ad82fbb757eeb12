// Stand-in for the Gamebase servers (a game's servers, not rebuilt): the one WebSocket endpoint
// (/lh) that the SDK's gateway client talks to, answering the launching, gateway (login, token
// login, logout, mapping, withdrawal, temporary withdrawal, transfer account, short-term tickets)
// and presence requests from what they carry, with members, tokens and transfer accounts kept in
// memory for the server's life. The launching data is encrypted with the app id, as the SDK reads
// it. Products of other parts (terms, iap, ...) are answered by handlers that they register with
// GatewayServer.handle. The operator's ban (GatewayServer.ban, called by a start line or a test)
// bars the member and sends the member's open socket the kickout server push.
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GatewayServer implements StandInServer.Part {
    /** The system property that GamebaseSystemInfo.getServerUrlList reads (comma-separated urls). */
    public static final String URL_PROPERTY = "gamebase.server.urls";

    /**
     * Answers one product's requests: the reply's result fields (a reply that holds its own
     * "header" goes out as it is), or a Failure.
     */
    public interface Handler {
        JSONObject answer(Call call) throws Exception;
    }

    /** A request as the SDK sends it. */
    public static final class Call {
        /** The whole request frame. */
        public final JSONObject frame;
        public final String productId;
        public final String apiId;
        public final String appId;
        public final JSONObject parameters;
        public final JSONObject headers;
        public final JSONObject payload;

        Call(JSONObject request) throws JSONException {
            frame = request;
            productId = request.optString("productId");
            apiId = request.optString("apiId");
            appId = request.optString("appId");
            parameters = request.optJSONObject("parameters") != null ? request.getJSONObject("parameters") : new JSONObject();
            headers = request.optJSONObject("headers") != null ? request.getJSONObject("headers") : new JSONObject();
            String text = request.optString("payload", "{}");
            payload = text.isEmpty() || "null".equals(text) ? new JSONObject() : new JSONObject(text);
        }

        public String accessToken() {
            return headers.optString("X-TCGB-Access-Token", null);
        }
    }

    /** A refused request: the server's result code and message. */
    public static final class Failure extends Exception {
        final int code;
        final JSONObject errorExtras;

        public Failure(int code, String message) {
            this(code, message, null);
        }

        public Failure(int code, String message, JSONObject errorExtras) {
            super(message);
            this.code = code;
            this.errorExtras = errorExtras;
        }
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, Member> members = new ConcurrentHashMap<>();
    private static final Map<String, String> userOfAuthKey = new ConcurrentHashMap<>();
    private static final Map<String, String> userOfToken = new ConcurrentHashMap<>();
    private static final Map<String, String> userOfTransferId = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> forcingTickets = new ConcurrentHashMap<>();
    /** The socket on which each member last logged in, while it stays open and logged in. */
    private static final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The game's app at the cynovio IAP stand-in (CynoVioIapServer). */
    private static final String IAP_APP_KEY = "kingdom-iap-app-key";

    static {
        // The Gamebase IAP backend's stand-in (gbpay's) answers its frames whole.
        handle("iap-backend", call -> GamebaseIapServer.answer(call.frame));
    }

    /** Lets another part's stand-in answer its product's requests on this endpoint. */
    public static void handle(String productId, Handler handler) {
        handlers.put(productId, handler);
    }

    /** The operator's ban for good. */
    public static void ban(String userId) throws JSONException {
        ban(userId, 0);
    }

    /**
     * The operator's ban until the given time (0: for good); the member's open socket gets the
     * kickout push, which tells the SDK to stop the heartbeat, log out, disconnect and show its popup.
     */
    public static void ban(String userId, long endDate) throws JSONException {
        Member member = members.get(userId);
        if (member == null) {
            return;
        }
        member.banEndDate = endDate == 0 ? Long.MAX_VALUE : endDate;
        WebSocket socket = sockets.remove(userId);
        if (socket != null) {
            JSONObject push = new JSONObject().put("type", "appKickout").put("version", "1").put("stamp", newToken())
                    .put("disconnect", true).put("stopHeartbeat", true).put("popup", true).put("logout", true);
            JSONObject text = new JSONObject().put("title", "Kicked out").put("message", "This account is banned.");
            socket.send(new JSONObject()
                    .put("header", header(true, 0, "SUCCESS", null).put("serverPush", push))
                    .put("result", banExtras(member.appId, member).getJSONObject("ban").toString())
                    .put("popup", new JSONObject().put("defaultLanguage", "en").put("messages", new JSONObject().put("en", text)))
                    .toString());
        }
    }

    /** The member behind a Gamebase access token, for other parts' stand-ins (null if none). */
    public static String userOfAccessToken(String accessToken) {
        return accessToken == null ? null : userOfToken.get(accessToken);
    }

    private static final class Member {
        final String userId;
        String appId = "";
        final long regDate = System.currentTimeMillis();
        long lastLoginDate;
        final List<JSONObject> authList = new ArrayList<>();
        boolean withdrawn;
        long gracePeriodDate;
        long banEndDate;
        JSONObject transferAccount;

        Member(String userId) {
            this.userId = userId;
        }

        boolean banned() {
            return banEndDate > System.currentTimeMillis();
        }

        JSONObject auth(String idPCode) {
            for (JSONObject auth : authList) {
                if (auth.optString("idPCode").equalsIgnoreCase(idPCode)) {
                    return auth;
                }
            }
            return null;
        }

        JSONObject toJson(String appId) throws JSONException {
            JSONArray auths = new JSONArray();
            for (JSONObject auth : authList) {
                auths.put(new JSONObject(auth.toString()));
            }
            JSONObject json = new JSONObject()
                    .put("userId", userId)
                    .put("appId", appId)
                    .put("valid", "Y")
                    .put("regDate", regDate)
                    .put("lastLoginDate", lastLoginDate)
                    .put("authList", auths);
            if (gracePeriodDate > 0) {
                json.put("temporaryWithdrawal", new JSONObject().put("gracePeriodDate", gracePeriodDate));
            }
            return json;
        }
    }

    @Override
    public void point(String host, int port) {
        System.setProperty(URL_PROPERTY, "ws://" + host + ":" + port + "/lh");
    }

    @Override
    public MockResponse answer(RecordedRequest request) {
        if (!"/lh".equals(request.getRequestUrl().encodedPath())) {
            return null;
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                String answer = reply(text);
                webSocket.send(answer);
                keepSocket(webSocket, text, answer);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.values().remove(webSocket);
                webSocket.close(code, reason);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
            }
        });
    }

    /** Keeps the socket of a member who logged in on it, and forgets it at the logout. */
    private static void keepSocket(WebSocket webSocket, String text, String answer) {
        try {
            JSONObject reply = new JSONObject(answer);
            if (!reply.getJSONObject("header").optBoolean("isSuccessful")) {
                return;
            }
            JSONObject member = reply.optJSONObject("member");
            String apiId = new JSONObject(text).optString("apiId");
            if (member != null && reply.has("token")) {
                sockets.put(member.getString("userId"), webSocket);
            } else if ("logout".equals(apiId) || "withdraw".equals(apiId)) {
                sockets.values().remove(webSocket);
            }
        } catch (JSONException e) {
            // Not a member's answer.
        }
    }

    /** The reply to one request text. */
    static String reply(String text) {
        String transactionId = null;
        String productId = "gateway";
        String apiId = "";
        try {
            JSONObject request = new JSONObject(text);
            Call call = new Call(request);
            transactionId = call.headers.optString("X-TCGB-Transaction-Id", null);
            productId = call.productId;
            apiId = call.apiId;
            JSONObject body = dispatch(call);
            if (body.has("header")) {
                return body.toString();
            }
            return body.put("header", header(true, 0, "SUCCESS", transactionId)).toString();
        } catch (Failure failure) {
            return failure(productId, apiId, transactionId, failure.code, failure.getMessage(), failure.errorExtras);
        } catch (Exception e) {
            return failure(productId, apiId, transactionId, -5000001, "Internal error: " + e, null);
        }
    }

    private static JSONObject header(boolean successful, int code, String message, String transactionId) throws JSONException {
        JSONObject header = new JSONObject()
                .put("isSuccessful", successful)
                .put("resultCode", code)
                .put("resultMessage", message);
        if (transactionId != null) {
            header.put("transactionId", transactionId);
        }
        return header;
    }

    private static String failure(String productId, String apiId, String transactionId, int code, String message, JSONObject extras) {
        try {
            JSONObject header = header(false, code, message, transactionId)
                    .put("traceError", new JSONObject()
                            .put("productId", productId)
                            .put("throwPoint", productId + "." + apiId)
                            .put("resultCode", code)
                            .put("resultMessage", message));
            JSONObject body = new JSONObject().put("header", header);
            if (extras != null) {
                body.put("errorExtras", extras);
            }
            return body.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject dispatch(Call call) throws Exception {
        switch (call.productId) {
            case "launching":
                return launching(call);
            case "gateway":
                return gateway(call);
            case "presence":
                return presence(call);
            default:
                Handler handler = handlers.get(call.productId);
                if (handler == null) {
                    throw new Failure(-4040101, "Not supported product: " + call.productId);
                }
                return handler.answer(call);
        }
    }

    // ---- launching ----------------------------------------------------------------------------

    private static JSONObject launching(Call call) throws Exception {
        JSONObject status = new JSONObject().put("code", 200).put("message", "IN_SERVICE");
        switch (call.apiId) {
            case "getLaunchingStatus":
                return new JSONObject().put("result",
                        new JSONObject().put("launching", new JSONObject().put("status", status)).toString());
            case "getLaunching":
                return new JSONObject().put("result", encrypt(launchingInfo(call, status).toString(), call.appId));
            default:
                if (handlers.containsKey("launching")) {
                    return handlers.get("launching").answer(call);
                }
                throw new Failure(-4040101, "Not supported launching API: " + call.apiId);
        }
    }

    /** The app's launching: in service, its languages, the customer service and the IdPs. */
    private static JSONObject launchingInfo(Call call, JSONObject status) throws JSONException {
        String appId = call.appId;
        String deviceLanguage = call.parameters.optString("deviceLanguage", "en");
        // .example is a reserved domain that never resolves. So only the urls built by
        // GamebaseUiServer.pagesUrl and termsUrl are served in this stub, unlike the real
        // launching, whose urls lead to the app's pages.
        String baseUrl = "https://" + appId.toLowerCase(Locale.ROOT) + ".gamebase.example";
        String pages = GamebaseUiServer.pagesUrl(appId);
        JSONObject idP = new JSONObject()
                .put("guest", new JSONObject().put("clientId", "guest"))
                .put("google", new JSONObject().put("clientId", appId + ".apps.googleusercontent.example"))
                .put("facebook", new JSONObject().put("clientId", String.valueOf(Math.abs(appId.hashCode()))));
        JSONObject app = new JSONObject()
                .put("typeCode", "REAL")
                .put("accessInfo", new JSONObject().put("serverAddress", baseUrl).put("csInfo", "support@" + appId.toLowerCase(Locale.ROOT) + ".example"))
                .put("relatedUrls", new JSONObject()
                        .put("termsUrl", baseUrl + "/terms")
                        .put("csUrl", pages + "/cs")
                        .put("punishRuleUrl", baseUrl + "/punish")
                        .put("personalInfoCollectionUrl", baseUrl + "/privacy"))
                .put("install", new JSONObject().put("url", "market://details?id=" + appId).put("detailUrl", baseUrl + "/update"))
                .put("idP", idP)
                .put("language", new JSONObject().put("deviceLanguage", deviceLanguage).put("defaultLanguage", "en"))
                .put("customerService", new JSONObject().put("type", "GAMEBASE").put("url", pages + "/cs").put("accessInfo", "support@" + appId.toLowerCase(Locale.ROOT) + ".example"))
                .put("gameNotice", new JSONObject().put("url", pages + "/notice"))
                .put("termsService", new JSONObject().put("termsUrl", GamebaseUiServer.termsUrl(appId))
                        .put("showTermsFlag", !GamebaseUiServer.agreedToTerms(call.parameters.optString("userId", null))))
                .put("loginUrls", new JSONObject().put("gamebaseUrl", baseUrl + "/login"));
        JSONObject launching = new JSONObject()
                .put("status", status)
                .put("app", app)
                .put("maintenance", new JSONObject())
                .put("tcgbClient", new JSONObject().put("stability", new JSONObject()
                        .put("appKey", appId + "-stability")
                        .put("appKeyVersion", 1)
                        .put("useFlag", true)
                        .put("useFlagSpecificUser", false)
                        .put("logLevel", "WARN")));
        String userId = call.parameters.optString("userId", null);
        if (userId != null && members.containsKey(userId)) {
            launching.put("user", new JSONObject().put("testDevice", new JSONObject().put("matchingFlag", false)));
        }
        return new JSONObject()
                .put("launching", launching)
                .put("tcProduct", new JSONObject()
                        .put("gamebase", new JSONObject().put("appKey", appId))
                        .put("tcLaunching", new JSONObject().put("appKey", appId))
                        .put("iap", new JSONObject().put("appKey", IAP_APP_KEY))
                        .put("push", new JSONObject().put("appKey", appId + "-push")))
                .put("tcIap", new JSONArray()
                        .put(store("GG", "kingdom-gg", "Google Play"))
                        .put(store("ONESTORE", "kingdom-onestore-app", "ONE store"))
                        .put(store("GALAXY", "kingdom-galaxy", "Galaxy Store"))
                        .put(store("AMAZON", "kingdom-amazon", "Amazon Appstore")))
                .put("tcLaunching", "");
    }

    private static JSONObject store(String storeCode, String id, String name) throws JSONException {
        return new JSONObject().put("storeCode", storeCode).put("id", id).put("storeAppId", id).put("name", name);
    }

    /**
     * Encrypts as the SDK's launching decryption reads it: Base64 of 8 free bytes, two 4-byte
     * marks, the AES/CBC cipher text, a third mark and the 8-byte salt; key and IV come from
     * PBKDF2 (HMAC-SHA1, 325 rounds, 384 bits) of the app id and the salt.
     */
    static String encrypt(String plain, String appId) throws Exception {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(appId.toCharArray(), salt, 325, 384)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(derived, 0, 32, "AES"), new IvParameterSpec(derived, 32, 16));
        byte[] text = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + text.length + 12];
        random.nextBytes(out);
        System.arraycopy(hex("243939216d6e5f65"), 0, out, 8, 8);
        System.arraycopy(text, 0, out, 16, text.length);
        System.arraycopy(hex("53286b23"), 0, out, out.length - 12, 4);
        System.arraycopy(salt, 0, out, out.length - 8, 8);
        return Base64.getEncoder().encodeToString(out);
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---- gateway ------------------------------------------------------------------------------

    private static synchronized JSONObject gateway(Call call) throws Exception {
        switch (call.apiId) {
            case "idPLogin":
                return idPLogin(call);
            case "tokenLogin":
                return tokenLogin(call);
            case "logout":
                return logout(call);
            case "withdraw":
                return withdraw(call);
            case "temporaryWithdrawal":
                return temporaryWithdrawal(call);
            case "cancelTemporaryWithdrawal":
                return cancelTemporaryWithdrawal(call);
            case "addMapping":
                return addMapping(call);
            case "addMappingForcibly":
                return addMappingForcibly(call);
            case "removeMapping":
                return removeMapping(call);
            case "issueTransferAccount":
                return issueTransferAccount(call, false);
            case "getTransferAccount":
                return getTransferAccount(call);
            case "renewTransferAccount":
                return issueTransferAccount(call, true);
            case "transferAccountWithIdPLogin":
                return transferAccountWithIdPLogin(call);
            case "issueShortTermTicket":
                member(call);
                return new JSONObject().put("ticket", newToken());
            case "issueShortTermTicketWithoutLogin":
                if (!members.containsKey(call.parameters.optString("userId"))) {
                    throw new Failure(-4040401, "Not exist member.");
                }
                return new JSONObject().put("ticket", newToken());
            default:
                throw new Failure(-4040101, "Not supported gateway API: " + call.apiId);
        }
    }

    /** The IdP's key of the user: a token's subject when it carries one, else the credential. */
    private static String authKey(JSONObject idPInfo) throws Failure {
        String credential = idPInfo.optString("accessToken", null);
        if (credential == null) {
            credential = idPInfo.optString("authorizationCode", null);
        }
        if (credential == null) {
            credential = idPInfo.optString("session", null);
        }
        if (credential == null || credential.isEmpty()) {
            throw new Failure(-4000001, "No credential of " + idPInfo.optString("idPCode"));
        }
        String[] parts = credential.split("\\.", -1);
        if (parts.length == 3) {
            try {
                // The credential's claims are read without checking its signature or asking the
                // IdP. The real Gamebase server authenticates the credential with the IdP, so here
                // any well-formed token logs in as its subject.
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                String subject = claims.optString("sub", claims.optString("user_id", null));
                if (subject != null) {
                    return subject;
                }
            } catch (IllegalArgumentException | JSONException e) {
                // Not a token with claims: the credential itself is the key.
            }
        }
        return credential;
    }

    private static String keyOf(String idPCode, String authKey) {
        return idPCode.toLowerCase(Locale.ROOT) + "/" + authKey;
    }

    private static JSONObject authOf(JSONObject idPInfo, String authKey) throws JSONException {
        return new JSONObject()
                .put("idPCode", idPInfo.optString("idPCode").toLowerCase(Locale.ROOT))
                .put("authKey", authKey)
                .put("authSystem", "gbid")
                .put("regDate", System.currentTimeMillis());
    }

    private static JSONObject idPLogin(Call call) throws Exception {
        JSONObject idPInfo = call.payload.getJSONObject("idPInfo");
        String idPCode = idPInfo.getString("idPCode");
        String authKey = authKey(idPInfo);
        String userId = userOfAuthKey.get(keyOf(idPCode, authKey));
        Member member = userId == null ? null : members.get(userId);
        if (member == null) {
            member = new Member(newUserId());
            member.authList.add(authOf(idPInfo, authKey));
            members.put(member.userId, member);
            userOfAuthKey.put(keyOf(idPCode, authKey), member.userId);
        }
        return login(call, member, idPCode);
    }

    private static JSONObject login(Call call, Member member, String idPCode) throws Exception {
        if (member.banned()) {
            throw new Failure(-4000405, "Banned member.", banExtras(call.appId, member));
        }
        member.lastLoginDate = System.currentTimeMillis();
        member.appId = call.appId;
        String accessToken = newToken();
        userOfToken.put(accessToken, member.userId);
        return new JSONObject()
                .put("token", new JSONObject()
                        .put("accessToken", accessToken)
                        .put("sourceIdPCode", idPCode)
                        .put("expiresIn", -1))
                .put("member", member.toJson(call.appId));
    }

    /** The member with the token that the call carries, as the SDK keeps both after a change. */
    private static JSONObject withToken(Call call, Member member) throws JSONException {
        String token = call.accessToken() != null ? call.accessToken() : call.parameters.optString("accessToken", null);
        return new JSONObject()
                .put("token", new JSONObject().put("accessToken", token).put("expiresIn", -1))
                .put("member", member.toJson(call.appId));
    }

    private static JSONObject banExtras(String appId, Member member) throws JSONException {
        return new JSONObject().put("ban", new JSONObject()
                .put("userId", member.userId)
                .put("banType", member.banEndDate == Long.MAX_VALUE ? "PERMANENT" : "TEMPORARY")
                .put("beginDate", System.currentTimeMillis())
                .put("endDate", member.banEndDate == Long.MAX_VALUE ? 0 : member.banEndDate)
                .put("message", "This account is banned.")
                .put("csInfo", "support@" + appId.toLowerCase(Locale.ROOT) + ".example")
                .put("csUrl", GamebaseUiServer.pagesUrl(appId) + "/cs"));
    }

    private static JSONObject tokenLogin(Call call) throws Exception {
        JSONObject tokenInfo = call.payload.getJSONObject("tokenInfo");
        String token = tokenInfo.optString("accessToken", call.accessToken());
        String userId = userOfToken.get(token);
        Member member = userId == null ? null : members.get(userId);
        if (member == null || member.withdrawn) {
            throw new Failure(-4010003, "Invalid Gamebase token.");
        }
        if (member.auth(tokenInfo.optString("idPCode")) == null) {
            throw new Failure(-4000404, "The token's member has no " + tokenInfo.optString("idPCode") + " IdP.");
        }
        userOfToken.remove(token);
        return login(call, member, tokenInfo.optString("idPCode"));
    }

    /** The member of the call's access token, which must be the given user's. */
    private static Member member(Call call) throws Failure {
        String token = call.accessToken();
        if (token == null) {
            token = call.parameters.optString("accessToken", null);
        }
        String userId = token == null ? null : userOfToken.get(token);
        Member member = userId == null ? null : members.get(userId);
        if (member == null || member.withdrawn) {
            throw new Failure(-4010003, "Invalid Gamebase token.");
        }
        String claimed = call.parameters.optString("userId", null);
        if (claimed != null && !claimed.equals(member.userId)) {
            throw new Failure(-4010204, "The token is not the user's.");
        }
        return member;
    }

    private static JSONObject logout(Call call) throws Exception {
        member(call);
        userOfToken.remove(call.parameters.optString("accessToken", call.accessToken()));
        return new JSONObject();
    }

    private static JSONObject withdraw(Call call) throws Exception {
        Member member = member(call);
        member.withdrawn = true;
        members.remove(member.userId);
        userOfAuthKey.values().removeIf(member.userId::equals);
        userOfToken.values().removeIf(member.userId::equals);
        if (member.transferAccount != null) {
            userOfTransferId.remove(member.transferAccount.optJSONObject("account").optString("id"));
        }
        return new JSONObject();
    }

    private static JSONObject temporaryWithdrawal(Call call) throws Exception {
        Member member = member(call);
        if (member.gracePeriodDate > 0) {
            throw new Failure(-4130404, "Already temporary withdrawn.");
        }
        member.gracePeriodDate = System.currentTimeMillis() + 7 * DAY;
        return withToken(call, member);
    }

    private static JSONObject cancelTemporaryWithdrawal(Call call) throws Exception {
        Member member = member(call);
        if (member.gracePeriodDate == 0) {
            throw new Failure(-4130402, "Not temporary withdrawn.");
        }
        member.gracePeriodDate = 0;
        return new JSONObject();
    }

    private static JSONObject addMapping(Call call) throws Exception {
        Member member = member(call);
        JSONObject idPInfo = call.payload.getJSONObject("idPInfo");
        String idPCode = idPInfo.getString("idPCode");
        String authKey = authKey(idPInfo);
        if ("guest".equalsIgnoreCase(idPCode)) {
            throw new Failure(-4120405, "A guest IdP cannot be added.");
        }
        if (member.auth(idPCode) != null) {
            throw new Failure(-4120402, "The member already has " + idPCode + ".");
        }
        String key = keyOf(idPCode, authKey);
        String mappedUserId = userOfAuthKey.get(key);
        if (mappedUserId != null && !mappedUserId.equals(member.userId)) {
            String forcingMappingKey = call.parameters.optString("forcingMappingKey", null);
            JSONObject ticket = forcingMappingKey == null ? null : forcingTickets.remove(forcingMappingKey);
            if (call.parameters.optBoolean("forcing") && ticket != null) {
                move(key, mappedUserId, member, idPInfo, authKey);
                return withToken(call, member);
            }
            String newKey = newToken();
            String idPToken = newToken();
            userOfToken.put(idPToken, mappedUserId);
            ticket = new JSONObject()
                    .put("mappedUserId", mappedUserId)
                    .put("idPCode", idPCode)
                    .put("accessToken", idPToken)
                    .put("forcingMappingKey", newKey)
                    .put("expirationDate", System.currentTimeMillis() + 10 * 60 * 1000)
                    .put("mappedUserValid", "Y")
                    .put("authKey", authKey)
                    .put("requester", member.userId);
            forcingTickets.put(newKey, ticket);
            throw new Failure(-4120401, "The IdP account is mapped to another member.",
                    new JSONObject().put("forcingMappingTicket", ticket));
        }
        member.authList.add(authOf(idPInfo, authKey));
        userOfAuthKey.put(key, member.userId);
        return withToken(call, member);
    }

    /** Moves an IdP account from the member it was mapped to onto the requesting member. */
    private static void move(String key, String fromUserId, Member to, JSONObject idPInfo, String authKey) throws JSONException {
        Member from = members.get(fromUserId);
        if (from != null) {
            from.authList.removeIf(auth -> keyOf(auth.optString("idPCode"), auth.optString("authKey")).equals(key));
        }
        to.authList.add(authOf(idPInfo, authKey));
        userOfAuthKey.put(key, to.userId);
    }

    private static JSONObject addMappingForcibly(Call call) throws Exception {
        Member member = member(call);
        String forcingMappingKey = call.parameters.optString("forcingMappingKey", null);
        JSONObject ticket = forcingMappingKey == null ? null : forcingTickets.get(forcingMappingKey);
        if (ticket == null) {
            throw new Failure(-4040404, "No such forcing mapping key.");
        }
        if (ticket.getLong("expirationDate") < System.currentTimeMillis()) {
            forcingTickets.remove(forcingMappingKey);
            throw new Failure(-4100405, "The forcing mapping key expired.");
        }
        JSONObject tokenInfo = call.payload.optJSONObject("tokenInfo");
        if (tokenInfo == null || !ticket.getString("idPCode").equalsIgnoreCase(tokenInfo.optString("idPCode"))) {
            throw new Failure(-4000410, "The IdP is not the ticket's.");
        }
        if (!ticket.getString("accessToken").equals(tokenInfo.optString("accessToken"))) {
            throw new Failure(-4000411, "The IdP account is not the ticket's.");
        }
        forcingTickets.remove(forcingMappingKey);
        String idPCode = ticket.getString("idPCode");
        String authKey = ticket.getString("authKey");
        move(keyOf(idPCode, authKey), ticket.getString("mappedUserId"), member,
                new JSONObject().put("idPCode", idPCode), authKey);
        userOfToken.remove(ticket.getString("accessToken"));
        return withToken(call, member);
    }

    private static JSONObject removeMapping(Call call) throws Exception {
        Member member = member(call);
        String idPCode = call.parameters.getString("idPCode");
        JSONObject auth = member.auth(idPCode);
        if (auth == null) {
            throw new Failure(-4000404, "The member has no " + idPCode + ".");
        }
        if (member.authList.size() == 1) {
            throw new Failure(-4060401, "The last IdP cannot be removed.");
        }
        member.authList.remove(auth);
        userOfAuthKey.remove(keyOf(idPCode, auth.getString("authKey")));
        return withToken(call, member);
    }

    // ---- transfer account ---------------------------------------------------------------------

    private static JSONObject issueTransferAccount(Call call, boolean renew) throws Exception {
        Member member = member(call);
        if (!renew && member.transferAccount != null) {
            throw new Failure(-4000925, "The member already has a transfer account.");
        }
        if (renew && member.transferAccount == null) {
            throw new Failure(-4040403, "No transfer account.");
        }
        String id = null;
        String password = null;
        if (renew) {
            JSONObject account = call.payload.optJSONObject("account");
            String mode = call.payload.optString("renewalModeType", "AUTO");
            String target = call.payload.optString("renewalTargetType", "ID_PASSWORD");
            JSONObject old = member.transferAccount.getJSONObject("account");
            boolean manual = "MANUAL".equals(mode);
            id = target.contains("ID") ? (manual && account != null ? account.optString("id", null) : null) : old.getString("id");
            password = target.contains("PASSWORD") ? (manual && account != null ? account.optString("password", null) : null) : null;
            if (manual && target.contains("ID") && id == null) {
                throw new Failure(-4040920, "No id given.");
            }
            if (id != null && !id.equals(old.getString("id")) && userOfTransferId.containsKey(id)) {
                throw new Failure(-4000925, "The id is taken.");
            }
            userOfTransferId.remove(old.getString("id"));
        }
        if (id == null) {
            id = newCode(8);
        }
        if (password == null) {
            password = newCode(10);
        }
        member.transferAccount = new JSONObject()
                .put("issuedType", renew ? "RENEWED" : "ISSUED")
                .put("accountType", "GAMEBASE")
                .put("validTime", System.currentTimeMillis() + 365 * DAY)
                .put("account", new JSONObject().put("id", id).put("password", password));
        userOfTransferId.put(id, member.userId);
        return new JSONObject().put("transfer", new JSONObject(member.transferAccount.toString()));
    }

    private static JSONObject getTransferAccount(Call call) throws Exception {
        Member member = member(call);
        if (member.transferAccount == null) {
            throw new Failure(-4040403, "No transfer account.");
        }
        JSONObject transfer = new JSONObject(member.transferAccount.toString());
        transfer.getJSONObject("account").remove("password");
        return new JSONObject().put("transfer", transfer);
    }

    private static JSONObject transferAccountWithIdPLogin(Call call) throws Exception {
        JSONObject account = call.payload.getJSONObject("account");
        String id = account.optString("id");
        String userId = userOfTransferId.get(id);
        Member member = userId == null ? null : members.get(userId);
        if (member == null) {
            throw new Failure(-4040403, "No transfer account " + id + ".");
        }
        JSONObject transfer = member.transferAccount;
        if (transfer.getLong("validTime") < System.currentTimeMillis()) {
            throw new Failure(-4100403, "The transfer account expired.");
        }
        if (!transfer.getJSONObject("account").getString("password").equals(account.optString("password"))) {
            throw new Failure(-4000927, "Wrong password.");
        }
        // The account moves to this device: its guest key becomes the one that logs in here.
        JSONObject idPInfo = call.payload.getJSONObject("idPInfo");
        String idPCode = idPInfo.getString("idPCode");
        String authKey = authKey(idPInfo);
        JSONObject old = member.auth(idPCode);
        if (old != null) {
            member.authList.remove(old);
            userOfAuthKey.remove(keyOf(idPCode, old.getString("authKey")));
        }
        String previous = userOfAuthKey.get(keyOf(idPCode, authKey));
        if (previous != null && members.containsKey(previous)) {
            members.get(previous).authList.removeIf(auth -> auth.optString("authKey").equals(authKey));
        }
        member.authList.add(authOf(idPInfo, authKey));
        userOfAuthKey.put(keyOf(idPCode, authKey), member.userId);
        userOfTransferId.remove(id);
        member.transferAccount = null;
        userOfToken.values().removeIf(member.userId::equals);
        return login(call, member, idPCode);
    }

    // ---- presence -----------------------------------------------------------------------------

    private static JSONObject presence(Call call) throws Exception {
        String userId = call.payload.optString("userId", call.parameters.optString("userId", null));
        Member member = userId == null ? null : members.get(userId);
        String tokenUser = userOfAccessToken(call.accessToken());
        if (member == null || tokenUser == null || !tokenUser.equals(userId)) {
            throw new Failure(-4010003, "Invalid Gamebase token.");
        }
        if (member.banned()) {
            throw new Failure(-4010205, "Banned member.", banExtras(call.appId, member));
        }
        switch (call.apiId) {
            case "setUserMeta":
                System.out.println("gateway: setUserMeta of " + userId + " " + call.payload.opt("userMetaData"));
                return new JSONObject();
            case "heartbeat":
            case "completePurchase":
                return new JSONObject();
            default:
                throw new Failure(-4040101, "Not supported presence API: " + call.apiId);
        }
    }

    // ---- ids ----------------------------------------------------------------------------------

    private static String newUserId() {
        String userId;
        do {
            userId = "AS" + newCode(18);
        } while (members.containsKey(userId));
        return userId;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
    }

    private static String newCode(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }
}
