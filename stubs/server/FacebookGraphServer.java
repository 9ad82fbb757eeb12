// Stand-in for Facebook's Graph API (a sign-in service's API, not rebuilt): the friends of the user
// whose access token the request carries, as HSP's HSPSocial asks for them (me/friends). The
// Facebook sign-in stand-in gives "FB<user id>.<random>" tokens. As the Graph API answers only the
// friends who use the app, the user's friends are the other members the HSP stand-in knows by an
// IdP account, each with that account's id, the member's nickname and a picture address; the
// offset and limit of the request page the list.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookGraphServer implements StandInServer.Part {
    static final String GRAPH_PATH = "/facebook/graph/";

    private String base;

    @Override
    public void point(String host, int port) {
        base = "http://" + host + ":" + port + GRAPH_PATH;
        System.setProperty("hsp.facebook.friends.url", base + "me/friends");
    }

    @Override
    public MockResponse answer(RecordedRequest request) throws JSONException {
        HttpUrl url = request.getRequestUrl();
        if (!url.encodedPath().equals(GRAPH_PATH + "me/friends")) {
            return null;
        }
        String token = url.queryParameter("access_token");
        int dot = token == null ? -1 : token.indexOf('.');
        // Only the token's form is checked; the Graph API validates the token with Facebook.
        if (dot < 3 || !token.startsWith("FB")) {
            JSONObject error = new JSONObject().put("message", "Invalid OAuth access token.")
                    .put("type", "OAuthException").put("code", 190);
            return json(400, new JSONObject().put("error", error));
        }
        HspServer hsp = StandInServer.part(HspServer.class);
        HspServer.Member me = hsp.membersByKey.get("idp:facebook:" + token.substring(0, dot));
        List<HspServer.Member> friends = new ArrayList<>();
        for (HspServer.Member member : hsp.members.values()) {
            if (member != me && member.oAuthUserID != null && !member.oAuthUserID.isEmpty()) {
                friends.add(member);
            }
        }
        friends.sort(Comparator.comparingLong(member -> member.memberNo));
        int offset = Math.min(number(url.queryParameter("offset"), 0), friends.size());
        int limit = number(url.queryParameter("limit"), 25);
        JSONArray data = new JSONArray();
        for (HspServer.Member friend : friends.subList(offset, Math.min(friends.size(), offset + limit))) {
            JSONObject picture = new JSONObject().put("url", base + friend.oAuthUserID + "/picture");
            data.put(new JSONObject().put("id", friend.oAuthUserID).put("name", friend.nickname)
                    .put("picture", new JSONObject().put("data", picture)));
        }
        // Here total_count counts only the friends listed, and no paging cursors come back; the
        // Graph API counts all the user's friends.
        return json(200, new JSONObject().put("data", data)
                .put("summary", new JSONObject().put("total_count", friends.size())));
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=UTF-8").setBody(body.toString());
    }
}
