// The HSP platform's servers are not rebuilt: this is their plain stand-in, on this machine only. It
// answers the launching (LNC) server's launching info (and the measuring of its address), the login
// pages' token login, the BIP reports (each printed in one line with the fields it carried), and
// the lighthouse WebSocket, where the XDR requests of the SDK are answered from what they carry
// (members, sessions, profiles, friends, rankings, messages and item deliveries kept in memory) and
// messages are pushed to the members that are online. A request that the stand-in does not know
// gets its answer message with an error header (status 0x100A), as a server answers a function it
// does not support. The operator's reset of a ranking period (resetRanking) ends that period's turn.
package server;

import com.ixrorio.hsp.xdr.hsp13.request.ReqHeader;
import com.ixrorio.hsp.xdr.hsp13.response.AnsHeader;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import XDR.IMessage;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class HspServer implements StandInServer.Part {
    /** Where the launching info and the pages are served. */
    static final String LNC_PATH = "/hsp/lnc/";
    static final String LIGHTHOUSE_PATH = "/hsp/lighthouse";
    static final String WEB_PATH = "/hsp/web/";
    static final String TOAST_LOGIN_PATH = "/hsp/toast/";
    static final String BIP_PATH = "/hsp/bip/";
    /** The BIP reports: stability (inflow steps), RTA (connected info) and the game indicator (meta info). */
    private static final java.util.Set<String> BIP_REPORTS = new java.util.HashSet<>(java.util.Arrays.asList("stability", "rta", "indicator"));
    /** The IdP client of the game's login (launching info's neoClientId). */
    static final String CLIENT_ID = "kingdom-client";

    /** The server's address (one stand-in server runs in a program). */
    private static String base;
    private static String wsBase;

    /** The members, by member number, and the keys that find them (guest UUIDs, IdP users, login tokens). */
    final Map<Long, Member> members = new ConcurrentHashMap<>();
    final Map<String, Member> membersByKey = new ConcurrentHashMap<>();
    final Map<String, Member> membersByToken = new ConcurrentHashMap<>();
    /** The IdP users that the token login has signed in, by the access token it issued. */
    final Map<String, String> idpUserByAccessToken = new ConcurrentHashMap<>();
    /** The lighthouse connections of the members that are online. */
    final Map<Long, WebSocket> online = new ConcurrentHashMap<>();
    private final AtomicLong nextMemberNo = new AtomicLong(100000001L);
    private final XdrHandlers handlers = new XdrHandlers(this);

    /** A member of HSP. */
    static final class Member {
        final long memberNo;
        /** The IdP account that the member logged in with (a guest's are "guest" and empty). */
        String idType;
        String oAuthProvider;
        String oAuthUserID;
        /** Every IdP account mapped to the member: its user id by IdP. */
        final Map<String, String> idps = new ConcurrentHashMap<>();
        String nickname;
        String token;
        boolean withdrawn;
        final Map<String, String> gameUserData = new HashMap<>();
        /** The profile: today's word, birth date (yyyyMMdd...), gender code, masked phone number, what it exposes. */
        String todayWord = "";
        String birthDate = "";
        String gender = "";
        String phoneNo = "";
        /** The mobile number that the member registered (certified by SMS, or the device's). */
        String mobileNo = "";
        boolean exposeOnline = true;
        boolean exposeAge;
        boolean exposeGender;
        boolean nicknameChanged;

        Member(long memberNo) {
            this.memberNo = memberNo;
        }

        /** Answers as the member's account of the IdP (as a guest when it has none there). */
        void loginWith(String idp) {
            String userId = idp == null ? null : idps.get(idp);
            idType = userId == null ? "guest" : idp;
            oAuthProvider = userId == null ? "" : idp;
            oAuthUserID = userId == null ? "" : userId;
        }
    }

    @Override
    public void point(String host, int port) {
        base = "http://" + host + ":" + port;
        wsBase = "ws://" + host + ":" + port;
        System.setProperty("hsp.launching.address", base + LNC_PATH);
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals(LNC_PATH + "getLaunchingInfos.json")) {
            return json(launchingInfo(request));
        }
        if (path.equals(LNC_PATH)) {
            System.out.println("lnc server: address " + base + LNC_PATH + " measured");
            return new MockResponse().setResponseCode(200);
        }
        if (path.equals(LIGHTHOUSE_PATH)) {
            return new MockResponse().withWebSocketUpgrade(new Lighthouse());
        }
        if (path.equals(TOAST_LOGIN_PATH + "tokenLogin.nhn") || path.equals(TOAST_LOGIN_PATH + "googleCodeLogin.nhn")) {
            return json(tokenLogin(request));
        }
        if (path.startsWith(BIP_PATH)) {
            String report = path.substring(BIP_PATH.length());
            if (BIP_REPORTS.contains(report)) {
                HttpUrl url = request.getRequestUrl();
                StringBuilder fields = new StringBuilder();
                for (int i = 0; i < url.querySize(); i++) {
                    fields.append(' ').append(url.queryParameterName(i)).append('=').append(url.queryParameterValue(i));
                }
                System.out.println("bip server: " + report + " report" + fields);
            }
            return new MockResponse().setResponseCode(200).setBody("OK");
        }
        if (path.startsWith(WEB_PATH)) {
            return WebPages.answer(this, request, path.substring(WEB_PATH.length()));
        }
        return null;
    }

    /**
     * The operator's reset of a ranking period (D, W or M) now, as a start line
     * {@code server.HspServer resetRanking D}: the scores reported so far become the period's previous
     * turn, and its new turn starts empty.
     */
    public static void resetRanking(String period) {
        SocialHandlers.reset((byte) period.charAt(0));
        System.out.println("ranking server: period " + period + " reset");
    }

    String base() {
        return base;
    }

    static MockResponse json(JSONObject body) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=UTF-8").setBody(body.toString());
    }

    // ------------------------------------------------------------------ launching info

    /** The launching info of the game that the request names (its number and version). */
    private JSONObject launchingInfo(RecordedRequest request) throws Exception {
        String gameNo = request.getRequestUrl().queryParameter("gameNo");
        JSONObject info = new JSONObject();
        info.put("state", gameNo == null || gameNo.isEmpty() ? 1 : 0);
        info.put("stateMessage", "");
        info.put("playable", "Y");
        info.put("loginable", "Y");
        info.put("serviceDomain", "OBDANO");
        info.put("brandType", "TOAST");
        info.put("heartBeatInterval", 60000);
        info.put("currentTime", System.currentTimeMillis());
        info.put("maxRankingSize", 100);
        info.put("cacheTTLSec", 0);
        info.put("lncNotices", new JSONArray());

        JSONObject servers = new JSONObject();
        servers.put("LIGHTHOUSE", wsBase + LIGHTHOUSE_PATH);
        servers.put("NOTICE", base + WEB_PATH + "notice");
        servers.put("IMAGE", base + WEB_PATH + "image/");
        servers.put("PHOTO", base + WEB_PATH + "photo/");
        servers.put("LOGIN", base + TOAST_LOGIN_PATH);
        servers.put("STABILITY_BIP", base + BIP_PATH + "stability");
        servers.put("RTA_BIP", base + BIP_PATH + "rta");
        servers.put("GAME_INDICATOR_BIP", base + BIP_PATH + "indicator");
        info.put("serverInfos", servers);

        JSONObject stability = new JSONObject().put("url", base + BIP_PATH + "stabilitylog")
                .put("appKey", "kingdom-hsp").put("logLevel", "ERROR").put("useFlag", "Y");
        info.put("hspClient", new JSONObject().put("stability", stability));

        JSONObject serviceInfo = new JSONObject();
        serviceInfo.put("indicatorLogServer", base + BIP_PATH + "indicatorlog");
        info.put("serviceInfo", serviceInfo);

        JSONObject loginUrl = new JSONObject();
        loginUrl.put("toastLoginUrl", base + TOAST_LOGIN_PATH);
        loginUrl.put("ixrorioLoginUrl_JP", base + WEB_PATH + WebPages.LOGIN);
        info.put("loginUrl", loginUrl);

        JSONObject idpInfo = new JSONObject();
        idpInfo.put("neoClientId", "kingdom-client");
        idpInfo.put("toast", idp("toast-channel", "toast-secret", "kingdom-client"));
        idpInfo.put("facebook", idp("fb-app-kingdom", "fb-secret", "kingdom-client"));
        idpInfo.put("google", idp("google-server-client", "google-secret", "kingdom-client"));
        idpInfo.put("twitter", idp("twitter-consumer-kingdom", "twitter-secret", "kingdom-client")
                .put("memo", new JSONObject().put("redirectionUrl", base + TwitterServer.CALLBACK_PATH).toString()));
        idpInfo.put("neid", idp("payco-client", "payco-secret", "kingdom-client").put("memo", "{\"company\":\"IXRORIO\"}"));
        info.put("idpInfo", idpInfo);
        info.put("toastCloudAppInfo", new JSONObject().put("Push", new JSONObject().put("appKey", "kingdom-push")));

        JSONObject payment = new JSONObject();
        payment.put("biLogServerUrl", base + BIP_PATH + "payment");
        payment.put("maintenanceInfo", new JSONObject().put("maintenances", new JSONArray()));
        info.put("payment", payment);

        info.put("csUrl", base + WEB_PATH + "cs");
        info.put("webUiBase", base + WEB_PATH);
        info.put("faqUrl", base + WEB_PATH + "faq");
        info.put("termsUrl", base + WEB_PATH + "terms");
        info.put("privacyUrl", base + WEB_PATH + "privacy");
        info.put("personalInfoCollectionUrl", base + WEB_PATH + "personal");
        info.put("toastEventPageUrl", base + WEB_PATH + "event");
        info.put("devicePossessionUrl", base + WEB_PATH + "device");
        info.put("mappingMobileNoUrl", base + WEB_PATH + WebPages.MOBILE);
        // GDPR applies where the device's country is in the EEA.
        info.put("gdprAffected", EEA.contains(String.valueOf(request.getRequestUrl().queryParameter("country")).toUpperCase(Locale.US)) ? "Y" : "N");
        info.put("gdprTermsUrl", base + WEB_PATH + WebPages.GDPR);
        // HSP's stability logs go to Log & Crash (the log collector stand-in, ToastLoggerServer).
        info.put("clientAttributes", new JSONObject().put("logtype", new JSONObject().put("selected", "logncrash"))
                .put("logncrash", new JSONObject().put("appKey", "kingdom-hsp-logs").put("logLevel", "DEBUG").put("stabilityStatus", "Y")));
        info.put("userAuthentication", new JSONObject()
                .put("reAuthUrl", base + WEB_PATH + WebPages.REAUTH)
                .put("checkAuthUrl", base + WEB_PATH + WebPages.CHECK_AUTH));
        return info;
    }

    /** The countries of the European Economic Area. */
    private static final java.util.Set<String> EEA = new java.util.HashSet<>(java.util.Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
            "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private static JSONObject idp(String channelId, String secret, String clientId) throws Exception {
        return new JSONObject().put("channelId", channelId).put("channelSecret", secret).put("clientId", clientId);
    }

    // ------------------------------------------------------------------ token login

    /**
     * The login page's token login: an SNS token (snsCd, snsToken, or code: Google's auth code on
     * googleCodeLogin) signs the SNS user in to the
     * login server, which answers its own access token for the HSP login. The SNS user is the one the
     * token was given to: the part before its first '.' (the sign-in stand-ins give
     * "&lt;user&gt;.&lt;random&gt;"), else the whole token.
     */
    private JSONObject tokenLogin(RecordedRequest request) throws Exception {
        String snsCd = request.getRequestUrl().queryParameter("snsCd");
        String snsToken = request.getRequestUrl().queryParameter("snsToken");
        if (snsToken == null) {
            snsToken = request.getRequestUrl().queryParameter("code");
        }
        JSONObject answer = new JSONObject();
        if (snsCd == null || snsToken == null || snsToken.isEmpty()) {
            answer.put("errorType", "INVALID_SNS_TOKEN");
            answer.put("message", "No SNS token");
            return answer;
        }
        String accessToken = "AT" + UUID.randomUUID().toString().replace("-", "");
        int dot = snsToken.indexOf('.');
        idpUserByAccessToken.put(accessToken, snsCd + ":" + (dot > 0 ? snsToken.substring(0, dot) : snsToken));
        answer.put("errorType", "SUCCESS");
        answer.put("access_token", accessToken);
        answer.put("access_token_secret", "ATS" + Integer.toHexString(accessToken.hashCode()));
        answer.put("expires_in", "3600");
        return answer;
    }

    // ------------------------------------------------------------------ members

    Member member(String key, String idType, String oAuthProvider, String oAuthUserID) {
        Member member = membersByKey.get(key);
        if (member == null || member.withdrawn) {
            member = new Member(nextMemberNo.getAndIncrement());
            member.idType = idType;
            member.oAuthProvider = oAuthProvider;
            member.oAuthUserID = oAuthUserID;
            if (!oAuthProvider.isEmpty()) {
                member.idps.put(oAuthProvider, oAuthUserID);
            }
            member.nickname = idType + member.memberNo;
            members.put(member.memberNo, member);
            membersByKey.put(key, member);
        }
        return member;
    }

    /** A new login token of the member (the auto login token that the client keeps). */
    String issueToken(Member member) {
        if (member.token != null) {
            membersByToken.remove(member.token);
        }
        member.token = "LT" + UUID.randomUUID().toString().replace("-", "");
        membersByToken.put(member.token, member);
        return member.token;
    }

    static ToastLoginAnsMemberData memberData(Member member) {
        return fill(new ToastLoginAnsMemberData(), member);
    }

    static ToastLoginAnsMemberData fill(ToastLoginAnsMemberData data, Member member) {
        if (member != null) {
            data.memberNo = member.memberNo;
            data.oAuthProvider = member.oAuthProvider;
            data.oAuthUserID = member.oAuthUserID;
            data.displayName = member.nickname;
            data.nickname = member.nickname;
            data.idType = member.idType;
            data.birth = member.birthDate;
            data.photoURL = photoUrl(member.memberNo, false);
            data.thumbnailURL = photoUrl(member.memberNo, true);
            data.reserved = "";
        }
        return data;
    }

    /** The member's profile image (a placeholder that WebPages draws), or its thumbnail. */
    static String photoUrl(long memberNo, boolean thumbnail) {
        return base + WEB_PATH + "photo/" + memberNo + (thumbnail ? "_thm" : "") + ".png";
    }

    /** The profile's reserved data: its image URLs, as OBDANO's profiles carry them ("pho", "thm"). */
    static String photoReserved(long memberNo) {
        return "{\"pho\":\"" + photoUrl(memberNo, false) + "\",\"thm\":\"" + photoUrl(memberNo, true) + "\"}";
    }

    static String gmtTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    // ------------------------------------------------------------------ lighthouse

    /** One client's lighthouse connection: XDR requests in, answers and pushes out. */
    final class Lighthouse extends WebSocketListener {
        /** The member this connection logged in, if any. */
        volatile Member member;

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            byte[] request = bytes.toByteArray();
            try {
                IMessage answer = handlers.handle(this, webSocket, request);
                if (answer != null) {
                    webSocket.send(ByteString.of(answer.Save()));
                }
            } catch (Exception e) {
                sendError(webSocket, request, e);
            }
        }

        private void sendError(WebSocket webSocket, byte[] request, Exception e) {
            try {
                long trId = request.length >= 24 ? ByteBuffer.wrap(request).getLong(16) : 0;
                JSONArray error = new JSONArray();
                error.put("error");
                error.put(new JSONObject(new LinkedHashMap<String, Object>() {{
                    put("reqUri", "xdr:" + (request.length >= 4 ? ByteBuffer.wrap(request).getInt(0) : 0));
                    put("trId", trId);
                    put("status", 500);
                }}));
                error.put(new JSONObject().put("message", String.valueOf(e)));
                webSocket.send(error.toString());
            } catch (org.json.JSONException jsonError) {
                throw new IllegalStateException(jsonError);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            goOffline(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            goOffline(webSocket);
        }

        void login(WebSocket webSocket, Member loggedIn) {
            member = loggedIn;
            online.put(loggedIn.memberNo, webSocket);
        }

        void goOffline(WebSocket webSocket) {
            Member m = member;
            if (m != null) {
                online.remove(m.memberNo, webSocket);
            }
        }
    }

    static AnsHeader header(ReqHeader request, int status) {
        AnsHeader header = new AnsHeader();
        header.transactionId = request.transactionId;
        header.status = status;
        header.reserved = "";
        return header;
    }

    /** The status of a request that the server does not know (HSPResult's NOT_SUPPORTED_FUNCTION). */
    static final int STATUS_UNKNOWN_REQUEST = 0x100A;
    private static final String XDR_PACKAGE = "com.ixrorio.hsp.xdr.hsp13.";
    /** The request messages' names by message ID, read from the request package once. */
    private static final Map<Integer, String> requestNames = new HashMap<>();

    /**
     * The answer to a request that the server does not know: the request's answer message (Ans of
     * the request's name) with an error header, its other fields empty. A request without one
     * is answered by the error message (sendError).
     */
    static IMessage unknown(int id, byte[] data) throws Exception {
        String name = requestName(id);
        Class<?> type;
        try {
            type = Class.forName(XDR_PACKAGE + "response.Ans" + name.substring(3));
        } catch (ClassNotFoundException | NullPointerException e) {
            throw new UnsupportedOperationException("no XDR message 0x" + Integer.toHexString(id), e);
        }
        AnsHeader header = new AnsHeader();
        header.transactionId = ByteBuffer.wrap(data).getLong(16);
        header.status = STATUS_UNKNOWN_REQUEST;
        header.reserved = "";
        IMessage answer = (IMessage) type.getDeclaredConstructor().newInstance();
        for (java.lang.reflect.Field field : type.getFields()) {
            Class<?> kind = field.getType();
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (kind == AnsHeader.class) {
                field.set(answer, header);
            } else if (field.get(answer) == null) {
                field.set(answer, kind == String.class ? "" : kind.getDeclaredConstructor().newInstance());
            }
        }
        return answer;
    }

    private static synchronized String requestName(int id) throws Exception {
        if (requestNames.isEmpty()) {
            String folder = XDR_PACKAGE.replace('.', '/') + "request/";
            java.net.URL url = HspServer.class.getClassLoader().getResource(folder);
            List<String> files = new ArrayList<>();
            if ("jar".equals(url.getProtocol())) {
                java.util.Enumeration<java.util.jar.JarEntry> entries = ((java.net.JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(folder)) {
                        files.add(entry.substring(folder.length()));
                    }
                }
            } else {
                files.addAll(java.util.Arrays.asList(new java.io.File(url.toURI()).list()));
            }
            for (String file : files) {
                if (file.startsWith("Req") && file.endsWith(".class") && !file.contains("$")) {
                    String name = file.substring(0, file.length() - ".class".length());
                    try {
                        requestNames.put(Class.forName(XDR_PACKAGE + "request." + name).getField("nMsgID").getInt(null), name);
                    } catch (ReflectiveOperationException e) {
                        // not a message of its own
                    }
                }
            }
        }
        return requestNames.get(id);
    }

    static List<Long> longs(Iterable<?> values) {
        List<Long> list = new ArrayList<>();
        for (Object o : values) {
            list.add(((Number) o).longValue());
        }
        return list;
    }
}
