// The HSP platform's servers are not rebuilt: the web pages of the HSP views that the HSP stand-in
// (HspServer) serves under /hsp/web/: the customer center, notices, FAQ, terms and event pages (plain
// pages naming what they are), and the TOAST user certification: the certification page certifies
// the member whose login token it is given at once and sends the browser on to its nextUrl (the
// view's hsp://closeWithQueryView) with a certification token; checkAuth answers, by the member's
// IdP user id, when the member was last certified.
package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

final class WebPages {
    static final String REAUTH = "userauth/reauth";
    static final String CHECK_AUTH = "userauth/checkAuth";

    /** The pages that only show content: path to title. */
    private static final String[][] PAGES = {
            {"cs", "Customer Center"},
            {"faq", "FAQ"},
            {"terms", "Terms of Service"},
            {"privacy", "Privacy Policy"},
            {"personal", "Collection of Personal Information"},
            {"event", "Events"},
            {"notice/notice.nhn", "Notices"},
            {"device", "Device Information Agreement"},
    };

    /** When each member (by number) was last certified, yyyyMMdd. */
    private static final Map<Long, String> certified = new ConcurrentHashMap<>();

    private WebPages() {
    }

    static MockResponse answer(HspServer server, RecordedRequest request, String page) throws Exception {
        HttpUrl url = request.getRequestUrl();
        if (page.equals(REAUTH)) {
            HspServer.Member member = server.membersByToken.get(String.valueOf(url.queryParameter("access_token")));
            String nextUrl = url.queryParameter("nextUrl");
            if (member == null || nextUrl == null) {
                return html(401, "Certification", "The login token is not valid.");
            }
            certified.put(member.memberNo, new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date()));
            String token = "CT" + UUID.randomUUID().toString().replace("-", "");
            return new MockResponse().setResponseCode(302).setHeader("Location",
                    nextUrl + "?token=" + token + "&certifReason=" + url.queryParameter("certifReason") + "&memberNo=" + member.memberNo);
        }
        if (page.equals(CHECK_AUTH)) {
            String idNo = url.queryParameter("idNo");
            HspServer.Member member = null;
            for (HspServer.Member m : server.members.values()) {
                if (!m.withdrawn && idNo != null && idNo.equals(m.oAuthUserID)) {
                    member = m;
                }
            }
            JSONObject header = new JSONObject().put("isSuccessful", member != null)
                    .put("resultCode", member != null ? 0 : 4).put("resultMessage", member != null ? "" : "unknown idNo");
            JSONObject body = new JSONObject().put("header", header);
            if (member != null) {
                String date = certified.get(member.memberNo);
                body.put("finalCertifDate", date == null ? "" : date);
                body.put("certifTargetYn", date == null ? "Y" : "N");
            }
            return HspServer.json(body);
        }
        for (String[] known : PAGES) {
            if (page.equals(known[0])) {
                return html(200, known[1], known[1] + " of game " + url.queryParameter("gameNo") + ".");
            }
        }
        return html(404, "Not Found", "No page " + page + ".");
    }

    private static MockResponse html(int status, String title, String text) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "text/html; charset=UTF-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                        + "</p></body></html>");
    }
}
