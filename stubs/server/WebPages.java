// The HSP platform's servers are not rebuilt: the web pages of the HSP views that the HSP stand-in
// (HspServer) serves under /hsp/web/: the customer center, notices, FAQ, terms and event pages (plain
// pages naming what they are), and the TOAST user certification: the certification page certifies
// the member whose login token it is given at once and sends the browser on to its nextUrl (the
// view's hsp://closeWithQueryView) with a certification token; checkAuth answers, by the member's
// IdP user id, when the member was last certified. The GDPR terms and the agreement page offer the
// link that accepts them (the view's hsp://closeManually, hsplsp://ProcessCompletionForAgree); the
// mobile number mapping registers the device's number on the member whose login token it is given,
// and the device possession page answers, as JSON in its body, whether that member has one; the
// profile images are plain placeholders drawn in a colour of the member's.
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
    static final String GDPR = "gdpr";
    /** The login pages' base of the agreement page (AuthPageUrlUtil adds /hsp/agree.nhn). */
    static final String LOGIN = "login";
    static final String MOBILE = "mobile/mapping";
    static final String DEVICE = "device";
    /** The answers' codes: a login token or client that is not known; a member without a mobile number. */
    static final int UNKNOWN_TOKEN = 4;
    static final int NO_MOBILE_NO = 5;

    /** The pages that only show content: path to title. */
    private static final String[][] PAGES = {
            {"cs", "Customer Center"},
            {"faq", "FAQ"},
            {"terms", "Terms of Service"},
            {"privacy", "Privacy Policy"},
            {"personal", "Collection of Personal Information"},
            {"event", "Events"},
            {"notice/notice.nhn", "Notices"},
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
            // This stub certifies the member as soon as the page is requested and redirects at
            // once, with no step for the member to take, unlike the real certification page, which
            // has the member certify before it sends the browser on.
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
        if (page.equals(GDPR)) {
            return html(200, "GDPR Terms", "How game " + url.queryParameter("appId") + " uses the data of device "
                    + url.queryParameter("deviceKey") + ". <a href=\"hsp://closeManually\">Agree</a>");
        }
        if (page.equals(LOGIN + "/hsp/agree.nhn")) {
            return html(200, "Agreement", "The terms of game " + url.queryParameter("gid")
                    + ". <a href=\"hsplsp://ProcessCompletionForAgree\">Agree</a>");
        }
        if (page.equals(MOBILE) || page.equals(DEVICE)) {
            HspServer.Member member = server.membersByToken.get(String.valueOf(url.queryParameter("access_token")));
            String mobileNo = url.queryParameter("mobileNo");
            int code = member == null || !HspServer.CLIENT_ID.equals(url.queryParameter("client_id")) ? UNKNOWN_TOKEN
                    : page.equals(MOBILE) ? (mobileNo == null || mobileNo.isEmpty() ? NO_MOBILE_NO : 0)
                    : member.mobileNo.isEmpty() ? NO_MOBILE_NO : 0;
            if (code == 0 && page.equals(MOBILE)) {
                member.mobileNo = mobileNo;
            }
            String body = new JSONObject().put("header", new JSONObject().put("isSuccessful", code == 0).put("resultCode", code)
                    .put("resultMessage", code == 0 ? "" : code == UNKNOWN_TOKEN ? "unknown login token or client" : "no mobile number")).toString();
            return page.equals(MOBILE) ? HspServer.json(new JSONObject(body))
                    : new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=UTF-8")
                            .setBody("<html><body>" + body + "</body></html>");
        }
        if (page.startsWith("photo/") && page.endsWith(".png")) {
            return image(page.substring("photo/".length(), page.length() - ".png".length()).replace("_thm", ""), page.endsWith("_thm.png") ? 48 : 160);
        }
        for (String[] known : PAGES) {
            if (page.equals(known[0])) {
                return html(200, known[1], known[1] + " of game " + url.queryParameter("gameNo") + ".");
            }
        }
        return html(404, "Not Found", "No page " + page + ".");
    }

    /** A solid square in a colour of the member's. */
    private static MockResponse image(String memberNo, int size) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // This stub draws a solid square from the member number's hash, unlike the real profile
        // image service, which serves the picture the member has set.
        int colour = 0x404040 | (memberNo.hashCode() & 0x7f7f7f);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, colour);
            }
        }
        okio.Buffer png = new okio.Buffer();
        javax.imageio.ImageIO.write(image, "png", png.outputStream());
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png").setBody(png);
    }

    private static MockResponse html(int status, String title, String text) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "text/html; charset=UTF-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                        + "</p></body></html>");
    }
}
