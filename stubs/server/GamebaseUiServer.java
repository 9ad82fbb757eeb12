// Stand-in for the UI side of the Gamebase servers (a game's servers, not rebuilt): the terms
// service (product "tos": queryTerms, updateTerms, with each member's agreements kept for the
// server's life), the launching's image notices and game notices (getImageNotices,
// getGameNotices), and the web pages that these and the launching name (terms, customer service,
// community, notices), under /gamebase/. Requests reach it through GatewayServer.handle.
package server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GamebaseUiServer implements StandInServer.Part {
    /** The terms set that the console holds: its sequence and version, and its contents. */
    private static final int TERMS_SEQ = 1;
    private static final String TERMS_VERSION = "1.0.0";
    private static final Object[][] TERMS_CONTENTS = {
        // termsContentSeq, name, required, agreePush
        {11, "Terms of Service", true, null},
        {12, "Privacy Policy", true, null},
        {13, "Game news and event notifications", false, "ALL"},
    };

    /** The image notices that the console holds, each with its category. */
    private static final Object[][] IMAGE_NOTICES = {
        // imageNoticeId, category, clickType, clickScheme (openUrl: a page of the app's here), width, height
        {101L, "event", "openUrl", "/event/101", 600, 400},
        {102L, "event", "custom", "kingdom://shop?item=gem100", 400, 600},
        {103L, "update", "openUrl", "/update", 640, 360},
    };
    private static final long ROLLING_IMAGE_NOTICE_ID = 7L;
    private static final int FOOTER_HEIGHT = 48;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static volatile String base = "";
    /** Each member's answers to the terms contents: userId -> (termsContentSeq -> agreed). */
    private static final Map<String, Map<Integer, Boolean>> agreements = new ConcurrentHashMap<>();

    static {
        GatewayServer.handle("tos", GamebaseUiServer::terms);
        GatewayServer.handle("launching", GamebaseUiServer::launching);
    }

    @Override
    public void point(String host, int port) {
        base = "http://" + host + ":" + port;
    }

    /** Where the app's pages are served (for the launching's customer service and notice urls). */
    public static String pagesUrl(String appId) {
        return base + "/gamebase/" + appId;
    }

    // ---- terms --------------------------------------------------------------------------------

    /** The app's terms page (for the launching's termsService.termsUrl). */
    public static String termsUrl(String appId) {
        return pagesUrl(appId) + "/terms";
    }

    /** Whether the member has answered the current terms (for the launching's showTermsFlag). */
    public static boolean agreedToTerms(String userId) {
        return userId != null && agreements.containsKey(userId);
    }

    private static JSONObject terms(GatewayServer.Call call) throws Exception {
        switch (call.apiId) {
            case "queryTerms":
                return new JSONObject().put("terms", termsOf(user(call, false), call));
            case "updateTerms":
                return updateTerms(call);
            default:
                throw new GatewayServer.Failure(-4040101, "Not supported terms API: " + call.apiId);
        }
    }

    /** The member that the request names, checked against its access token (null: none named). */
    private static String user(GatewayServer.Call call, boolean required) throws GatewayServer.Failure {
        String userId = call.parameters.optString("userId", null);
        if (userId == null && !required) {
            return null;
        }
        if (userId == null || !userId.equals(GatewayServer.userOfAccessToken(call.accessToken()))) {
            throw new GatewayServer.Failure(-4010101, "Invalid access token.");
        }
        return userId;
    }

    private static JSONObject termsOf(String userId, GatewayServer.Call call) throws JSONException {
        Map<Integer, Boolean> agreed = userId == null ? null : agreements.get(userId);
        JSONArray contents = new JSONArray();
        for (int i = 0; i < TERMS_CONTENTS.length; i++) {
            Object[] content = TERMS_CONTENTS[i];
            int seq = (Integer) content[0];
            contents.put(new JSONObject()
                    .put("termsContentSeq", seq)
                    .put("name", content[1])
                    .put("required", content[2])
                    .put("agreePush", content[3] == null ? JSONObject.NULL : content[3])
                    .put("agreed", agreed != null && Boolean.TRUE.equals(agreed.get(seq)))
                    .put("node1DepthPosition", i + 1)
                    .put("node2DepthPosition", -1)
                    .put("detailPageUrl", base + "/gamebase/terms/contents/" + seq));
        }
        String country = call.parameters.optString("usimCountryCode", call.parameters.optString("deviceCountryCode", ""));
        return new JSONObject()
                .put("termsSeq", TERMS_SEQ)
                .put("termsVersion", TERMS_VERSION)
                .put("termsCountryType", "KR".equalsIgnoreCase(country) ? "KOREAN" : "GLOBAL")
                .put("contents", contents);
    }

    private static JSONObject updateTerms(GatewayServer.Call call) throws Exception {
        String userId = user(call, true);
        if (call.parameters.optInt("termsSeq", -1) != TERMS_SEQ) {
            throw new GatewayServer.Failure(-4001106, "Not registered termsSeq: " + call.parameters.opt("termsSeq"));
        }
        JSONArray contents = call.payload.optJSONArray("contents");
        if (contents == null) {
            throw new GatewayServer.Failure(-4000201, "contents is missing.");
        }
        Map<Integer, Boolean> answers = new ConcurrentHashMap<>();
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            int seq = content.getInt("termsContentSeq");
            if (seqIndex(seq) < 0) {
                throw new GatewayServer.Failure(-4000201, "Unknown termsContentSeq: " + seq);
            }
            answers.put(seq, content.getBoolean("agreed"));
        }
        for (Object[] content : TERMS_CONTENTS) {
            if ((Boolean) content[2] && !Boolean.TRUE.equals(answers.get((Integer) content[0]))) {
                throw new GatewayServer.Failure(-4000201, "A required terms content is not agreed: " + content[0]);
            }
        }
        agreements.put(userId, answers);
        return new JSONObject();
    }

    private static int seqIndex(int seq) {
        for (int i = 0; i < TERMS_CONTENTS.length; i++) {
            if ((Integer) TERMS_CONTENTS[i][0] == seq) {
                return i;
            }
        }
        return -1;
    }

    // ---- launching: notices -------------------------------------------------------------------

    private static JSONObject launching(GatewayServer.Call call) throws Exception {
        switch (call.apiId) {
            case "getImageNotices":
                return new JSONObject().put("imageNoticeWeb", imageNotices(call).toString());
            case "getGameNotices":
                return new JSONObject().put("gameNotice", new JSONObject()
                        .put("url", pagesUrl(call.appId) + "/notice?lang=" + language(call)
                                + categoryQuery(call))
                        .put("latestNoticeTimeMillis", System.currentTimeMillis() - DAY)
                        .toString());
            default:
                throw new GatewayServer.Failure(-4040101, "Not supported launching API: " + call.apiId);
        }
    }

    /**
     * The notices of the asked categories (all when not filtered): the category "rolling" asks for
     * the rolling set of every notice, others for one popup per notice.
     */
    private static JSONObject imageNotices(GatewayServer.Call call) throws JSONException {
        JSONArray categories = call.parameters.optBoolean("filterCategory", false)
                ? call.parameters.optJSONArray("categoryNames") : null;
        boolean rolling = categories != null && categories.toString().contains("\"rolling\"");
        String address = pagesUrl(call.appId) + "/imagenotice";
        JSONArray pages = new JSONArray();
        for (Object[] notice : IMAGE_NOTICES) {
            if (categories != null && !rolling && !categories.toString().contains("\"" + notice[1] + "\"")) {
                continue;
            }
            pages.put(new JSONObject()
                    .put("path", "/popup?imageNoticeId=" + notice[0] + "&lang=" + language(call))
                    .put("clickType", notice[2])
                    .put("clickScheme", URLEncoder.encode(("openUrl".equals(notice[2]) ? pagesUrl(call.appId) : "") + notice[3],
                            StandardCharsets.UTF_8))
                    .put("imageInfo", new JSONObject().put("width", notice[4]).put("height", notice[5]))
                    .put("imageNoticeId", notice[0]));
        }
        JSONObject info = new JSONObject()
                .put("type", rolling ? "ROLLING" : "POPUP")
                .put("hasImageNotice", pages.length() > 0)
                .put("theme", "DARK")
                .put("footerHeight", FOOTER_HEIGHT)
                .put("pageList", pages)
                .put("nextPopupTimeMillis", System.currentTimeMillis() + DAY);
        if (rolling) {
            info.put("address", address + "/rolling?rollingImageNoticeId=" + ROLLING_IMAGE_NOTICE_ID + "&lang=" + language(call))
                    .put("rollingImageNoticeId", ROLLING_IMAGE_NOTICE_ID);
        } else {
            info.put("address", address);
        }
        return info;
    }

    private static String language(GatewayServer.Call call) {
        return call.parameters.optString("displayLanguage", "en").toLowerCase(Locale.ROOT);
    }

    private static String categoryQuery(GatewayServer.Call call) throws JSONException {
        JSONArray categories = call.parameters.optJSONArray("categoryNames");
        if (!call.parameters.optBoolean("filterCategory", false) || categories == null) {
            return "";
        }
        return "&categories=" + URLEncoder.encode(categories.join(",").replace("\"", ""), StandardCharsets.UTF_8);
    }

    // ---- web pages ----------------------------------------------------------------------------

    @Override
    public MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url == null || !url.encodedPath().startsWith("/gamebase/")) {
            return null;
        }
        String path = url.encodedPath();
        StringBuilder body = new StringBuilder("<html><head><title>");
        if (path.endsWith("/terms")) {
            body.append("Terms</title></head><body><h1>Terms</h1><ul>");
            for (Object[] content : TERMS_CONTENTS) {
                body.append("<li>").append(content[1]).append((Boolean) content[2] ? " (required)" : " (optional)").append("</li>");
            }
            body.append("</ul>")
                    .append(link(agreement(true), "Agree to all"))
                    .append(link(agreement(false), "Agree to the required terms"));
        } else if (path.contains("/imagenotice")) {
            String id = url.queryParameter(path.endsWith("/rolling") ? "rollingImageNoticeId" : "imageNoticeId");
            body.append("Image notice ").append(id).append("</title></head><body>")
                    .append("<img alt=\"notice ").append(id).append("\">")
                    .append(link(path.endsWith("/rolling") ? "gamebase://imagenotice?action=click&id=" + IMAGE_NOTICES[0][0]
                            : "gamebase://imagenotice?action=click", "Open"))
                    .append(link("gamebase://imagenotice?action=nevershowtoday", "Do not show today"))
                    .append(link("gamebase://dismiss", "Close"));
        } else {
            String page = path.substring(path.lastIndexOf('/') + 1);
            body.append(page).append("</title></head><body><h1>").append(page).append("</h1>")
                    .append("<p>").append(url.query() == null ? "" : url.query().replace("<", "&lt;")).append("</p>")
                    .append(link("gamebase://dismiss", "Close"));
        }
        body.append("</body></html>");
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(body.toString());
    }

    /** The terms page's answer: the agreement to all contents, or to the required ones only. */
    private static String agreement(boolean all) {
        try {
            JSONArray contents = new JSONArray();
            for (Object[] content : TERMS_CONTENTS) {
                contents.put(new JSONObject().put("termsContentSeq", content[0]).put("agreed", all || (Boolean) content[2]));
            }
            String terms = new JSONObject().put("contents", contents).toString();
            return "gamebase://termsclose?termsseq=" + TERMS_SEQ + "&termsversion=" + TERMS_VERSION
                    + "&agreepush=" + (all ? "ALL" : "NONE") + "&showtermsflag=false"
                    + "&queryterms=" + URLEncoder.encode(terms, StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href.replace("&", "&amp;").replace("\"", "&quot;") + "\">" + text + "</a></p>";
    }
}
