// Stand-in for Twitter's OAuth 1.0a sign-in (a sign-in service, not rebuilt): the request token,
// authorize and access token steps that HSP's Twitter login takes (HSPTwitter, through signpost),
// and the game's callback page that the launching info names as the redirection URL. The
// authorize page signs in the device's Twitter user at once (no password page) and sends the
// browser to the callback with a one-time verifier. Tokens are made here and checked: a request
// token must be authorized and its verifier given back before an access token is issued. An access
// token is "<user id>.<random>", as the other sign-in stand-ins make theirs.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class TwitterServer implements StandInServer.Part {
    static final String API_PATH = "/twitter/";
    static final String CALLBACK_PATH = "/twitter/callback";

    /** A request token on its way to an access token. */
    private static final class RequestToken {
        final String consumerKey;
        final String callback;
        String verifier;

        RequestToken(String consumerKey, String callback) {
            this.consumerKey = consumerKey;
            this.callback = callback;
        }
    }

    /** The device's Twitter user. */
    private final String userId = String.valueOf(1_000_000_000L + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000L));
    private final String screenName = "player" + userId.substring(userId.length() - 4);
    private final Map<String, RequestToken> requestTokens = new HashMap<>();

    @Override
    public void point(String host, int port) {
        System.setProperty("hsp.twitter.url", "http://" + host + ":" + port + API_PATH);
    }

    @Override
    public synchronized MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.encodedPath()) {
            case API_PATH + "oauth/request_token":
                return requestToken(oauth(request));
            case API_PATH + "oauth/authorize":
                return authorize(url.queryParameter("oauth_token"));
            case API_PATH + "oauth/access_token":
                return accessToken(oauth(request));
            case CALLBACK_PATH:
                return page(200, "<p>Signed in to Twitter. Verifier:</p><code>" + url.queryParameter("oauth_verifier") + "</code>");
            default:
                return null;
        }
    }

    private MockResponse requestToken(Map<String, String> oauth) {
        String consumerKey = oauth.get("oauth_consumer_key");
        String callback = oauth.get("oauth_callback");
        // Only these two parameters are checked here: the oauth_signature is never verified, in
        // this step or at the access token step, unlike Twitter, which refuses a request whose
        // signature does not verify.
        if (consumerKey == null || callback == null) {
            return form(401, "error=Missing consumer key or callback");
        }
        String token = random();
        requestTokens.put(token, new RequestToken(consumerKey, callback));
        return form(200, "oauth_token=" + token + "&oauth_token_secret=" + random() + "&oauth_callback_confirmed=true");
    }

    /** The device's user authorizes the app: back to the callback with a verifier (shown, for "oob"). */
    private MockResponse authorize(String token) {
        RequestToken pending = token == null ? null : requestTokens.get(token);
        if (pending == null) {
            return page(401, "<p>This request token is not valid.</p>");
        }
        pending.verifier = random();
        System.out.println("twitter: " + screenName + " authorized " + pending.consumerKey);
        if ("oob".equals(pending.callback)) {
            return page(200, "<p>Enter this PIN in the app:</p><code>" + pending.verifier + "</code>");
        }
        String location = pending.callback + (pending.callback.contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + pending.verifier;
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private MockResponse accessToken(Map<String, String> oauth) {
        String token = oauth.get("oauth_token");
        RequestToken pending = token == null ? null : requestTokens.get(token);
        if (pending == null || pending.verifier == null || !pending.verifier.equals(oauth.get("oauth_verifier"))
                || !pending.consumerKey.equals(oauth.get("oauth_consumer_key"))) {
            return form(401, "error=Invalid request token or verifier");
        }
        requestTokens.remove(token);
        // Twitter's own access tokens join the user id to the rest with a hyphen; this one uses a
        // dot.
        return form(200, "oauth_token=" + userId + "." + random() + "&oauth_token_secret=" + random()
                + "&user_id=" + userId + "&screen_name=" + screenName);
    }

    /** The OAuth parameters of a signed request (signpost signs in the Authorization header). */
    private static Map<String, String> oauth(RecordedRequest request) {
        Map<String, String> params = new HashMap<>();
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring("OAuth ".length()).split(",")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2) {
                    params.put(decode(pair[0]), decode(pair[1].replaceAll("^\"|\"$", "")));
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static MockResponse form(int status, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/x-www-form-urlencoded").setBody(body);
    }

    private static MockResponse page(int status, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "text/html; charset=UTF-8").setBody("<html><body>" + body + "</body></html>");
    }
}
