/*
 * Wraps Twitter REST calls made through one OAuth 1.0a helper: login and logout, credential
 * checks, posting a status directly or through a UI screen, and looking up friend ids, profiles
 * and screen names. The helper lives in the singleton's mHspOAuth10a field. getInstance builds it
 * from the Twitter consumer key and secret, and the logout and account-reset listeners set it back
 * to null. Every request method except getOAuthInfo first checks the helper and answers with the
 * SNS 61446 result when it is null. Login and feed go through verifyAuthentication, which uses the
 * stored access token or loads an "id token secret" ticket from HSPSns before calling
 * verify_credentials. When that fails, they can fall back to the OAuth web flow, which reports the
 * new "token secret" ticket back to HSPSns.
 */
package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSns;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.oauth.HSPOAuth10a;
import com.ixrorio.hsp.oauth.HSPOAuth10aService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton used inside the package. Its public request methods synchronize on the instance, while
 * getInstance synchronizes on the separate sInstanceLock.
 */
final class HSPTwitterService
{
    private static final String TAG                     = "HSPTwitterService";

    /**
     * Multipart part name under which the JPEG is sent to update_with_media.
     */
    private static final String TWITTER_PARAM_MEDIA     = "media[]";
    /**
     * Multipart part name for the tweet text.
     */
    private static final String TWITTER_PARAM_STATUS    = "status";
    /**
     * Query parameter naming the Twitter user, or a comma-joined list of users, in the friends,
     * lookup and show requests.
     */
    private static final String TWITTER_PARAM_USER_ID   = "user_id";

    /**
     * Key of the id array in the friends/ids JSON response.
     */
    private static final String TWITTER_DATA_IDS        = "ids";
    /**
     * Joins user ids into one query value for users/lookup, e.g. 12 and 34 become "12,34".
     */
    private static final String TWITTER_DATA_FIELD_SEPARATOR = ",";

    /**
     * Key read from each user object returned by users/lookup.
     */
    private static final String TWITTER_DATA_PROFILLE_IMAGE_URL     = "profile_image_url";

    /**
     * File name attached to the JPEG bytes in the multipart upload.
     */
    private static final String TWITTER_TEMP_FILENAME   = "feedImage.jpg";

    /**
     * Monitor used only by getInstance; an empty array is simply any object that can be locked.
     */
    private static final Object sInstanceLock           = new Object[0];
    /**
     * Created eagerly, so the constructor registers the logout and reset listeners exactly once.
     */
    private static final HSPTwitterService sInstance    = new HSPTwitterService();

    /**
     * Null until getInstance finds a consumer key and secret, and set back to null on logout or
     * account reset. While it is null, every request method fails at once with result 61446.
     */
    private HSPOAuth10aService  mHspOAuth10a            = null;

    // HSP Singleton's constructor can not be called from external
    private HSPTwitterService()
    {
        // Dropping the helper makes the next getInstance call build a new HSPOAuth10aService, so
        // tokens from the old session are not reused by this object.
        HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener()
        {
            @Override
            public void onAfterLogout()
            {
                Log.d(TAG, "Logout HSPOAuth Reset");
                mHspOAuth10a = null;
            }
        });

        // An account reset clears the helper in the same way as logout.
        HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener()
        {
            @Override
            public void onAfterResetAccount()
            {
                Log.d(TAG, "Reset HSPOAuth Reset");
                mHspOAuth10a = null;
            }
        });
    }

    /**
     * Returns the singleton and rebuilds the OAuth helper whenever it is null. If the consumer key
     * or secret is missing, the instance is still returned with a null helper, so callers get
     * 61446 results rather than an exception.
     */
    static HSPTwitterService getInstance()
    {
        synchronized (sInstanceLock)
        {
            if ( sInstance.mHspOAuth10a == null )
            {
                String idpCode = HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName();
                final String consumerKey    = LncInfoManager.getSnsConsumerKey(idpCode);
                final String consumerSecret = LncInfoManager.getSnsConsumerSecret(idpCode);
                final String remirectionUrl = LncInfoManager.getSnsRedirectionUrl(idpCode);
                // Only the key and secret are checked; a null redirection URL is passed through to
                // the helper as is.
                if (consumerKey == null || consumerSecret == null)
                {
                    Log.d(TAG, "consumerkey, consumerSecret !!!!!!!!!!!!!!! info null ");
                }else
                {
                    // Configures the helper with Twitter's OAuth 1.0a request-token, authorize and
                    // access-token endpoints.
                    sInstance.mHspOAuth10a = new HSPOAuth10aService(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName(),
                                                                    consumerKey,
                                                                    consumerSecret,
                                                                    remirectionUrl,
                                                                    "https://api.twitter.com/oauth/request_token",
                                                                    "https://api.twitter.com/oauth/authorize",
                                                                    "https://api.twitter.com/oauth/access_token");
                }
            }

            return sInstance;
        }
    }

    /**
     * With doAuthentication true, always runs the OAuth web flow. With false, it first tries
     * verifyAuthentication and opens the web flow only when that fails. For example, a valid
     * stored token ends with onLogin(success) and never shows the login page.
     */
    public synchronized void login(boolean doAuthentication, final HSPTwitter.HSPTwitterLoginCB callback)
    {
        Log.d(TAG, "Login");

        if ( mHspOAuth10a == null )
        {
            callback.onLogin(HSPResult.getResult("SNS", 61446));
        }else
        {
            if ( doAuthentication )
            {
                requestOAuth10a(callback);
            }else
            {
                verifyAuthentication(new HSPTwitter.HSPTwitterVerifyAuthenticationCB()
                {
                    public void onAuthenticationVerify(Map<String, Object> userInfo, HSPResult result)
                    {
                        if ( result.isSuccess() )
                        {
                            Log.d(TAG, "verifyAuthentication is Success!!");
                            callback.onLogin(result);
                        }else
                        {
                            Log.d(TAG, "verifyAuthentication Faill!! " + result);
                            // A failed check, whether from a missing ticket or a rejected token,
                            // turns into a fresh OAuth login instead of an error.
                            requestOAuth10a(callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports an empty ticket for the Twitter IDP to HSPSns. Local tokens are dropped with unAuth
     * only when that report succeeds, and the caller receives the server result in both cases.
     */
    public synchronized void logout(final HSPTwitter.HSPTwitterLogoutCB callback)
    {
        Log.d(TAG, "Logout");

        if ( mHspOAuth10a == null )
        {
            callback.onLogout(HSPResult.getResult("SNS", 61446));
        }else
        {
            HSPUiResHandler resHandler = new HSPUiResHandler()
            {
                public void onReceive(Object compensationHandle, HSPResult result, byte[] responseBody)
                {
                    if ( result.isSuccess() )
                    {
                        Log.d(TAG, "mashup Logout success!! ");
                        mHspOAuth10a.unAuth();
                    }

                    callback.onLogout(result);
                }
            };

            // The empty user id and the empty ticket together form the report that logout sends.
            final String logoutParam = "";
            HSPSns.reportIdpAuthTicket(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName(), "", logoutParam, resHandler);
        }
    }

    /**
     * Calls verify_credentials and hands the parsed JSON map to the callback. There are two paths.
     * When the helper already holds a non-empty token and secret, it calls Twitter directly.
     * Otherwise it first loads the ticket saved for the Twitter IDP and installs its tokens.
     */
    public synchronized void verifyAuthentication(final HSPTwitter.HSPTwitterVerifyAuthenticationCB callback)
    {
        Log.d(TAG, "verifyAuthentication");

        if ( mHspOAuth10a == null )
        {
            callback.onAuthenticationVerify(null, HSPResult.getResult("SNS", 61446));
        }else
        {
            final String Url = "https://api.twitter.com/1.1/account/verify_credentials.json";
            final HttpGet request = new HttpGet(Url);
            final HSPHttpResHandler verifyResHandler = new HSPUiHttpResHandler()
            {
                @Override
                public void onReceive(Object compensationHandle, HSPResult result, int statusCode, Object responseBody)
                {
                    if ( result.isSuccess() )
                    {
                        String response = (String)responseBody;
                        Log.d(TAG, response);

                        Map<String, Object> twitterInfo = SimpleJsonParser.json2Map(response);
                        callback.onAuthenticationVerify(twitterInfo, result);
                    }else
                    {
                        callback.onAuthenticationVerify(null, result);
                    }
                }
            };

            // Both the token and the secret must be non-null and non-empty before the stored
            // credentials are used without a server round trip.
            if ( mHspOAuth10a.getAccessToken() != null && mHspOAuth10a.getAccessToken().length() > 0
                && mHspOAuth10a.getAccessTokenSecret() != null && mHspOAuth10a.getAccessTokenSecret().length() > 0)
            {
                mHspOAuth10a.useProviderResources(true, request, verifyResHandler);
            }else
            {
                // The loaded ticket must hold exactly three space-separated fields, id then token
                // then secret. For example, "123 abc def" sets token abc and secret def and then
                // runs the same verify request. Any other field count yields result 4105.
                HSPUiResHandler resHandler = new HSPUiResHandler()
                {
                    @Override
                    public void onReceive(Object compensationHandle, HSPResult result, byte[] responseBody)
                    {
                        // The body is turned into a string before the result is checked, using the
                        // platform default charset.
                        String idpAuthTicket = new String (responseBody);
                        if ( result.isSuccess() )
                        {
                            Log.d(TAG, "idpAuthTicket loaded");
                            if( idpAuthTicket.split(" ").length == 3 )
                            {
                                Map<String, Object> twitterInfo = new HashMap<String, Object>();
                                twitterInfo.put("id" , Long.decode(idpAuthTicket.split(" ")[0]));
                                // Storing the tokens on the helper lets later calls take the
                                // direct path at the top of this method.
                                mHspOAuth10a.setAccessToken(idpAuthTicket.split(" ")[1]);
                                mHspOAuth10a.setAccessSecret(idpAuthTicket.split(" ")[2]);
                                mHspOAuth10a.useProviderResources(true, request, verifyResHandler);
                            }else
                            {
                                Log.d(TAG, "authTicket is empty!!");
                                callback.onAuthenticationVerify(null, HSPResult.getResult("SNS", 4105));
                            }
                        }else
                        {
                            Log.d(TAG, "onIdpAuthTicketLoad fail!! " + result);
                            callback.onAuthenticationVerify(null, result);
                        }
                    }
                };

                // The ticket comes back asynchronously through resHandler, which then continues
                // with the verify request.
                HSPSns.loadIdpAuthTicket(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName(), resHandler);
            }
        }
    }

    /**
     * Verifies the credentials before posting. On success it posts at once. On failure it either
     * runs login(true) and posts only if that succeeds, or, with doAuthentication false, returns
     * the verify error unchanged.
     */
    public synchronized void feed(final boolean doAuthentication, final String message, final Bitmap picture, final HSPTwitter.HSPTwitterFeedCB callback)
    {
        Log.d(TAG, "feed");

        if ( mHspOAuth10a == null )
        {
            callback.onFeed(HSPResult.getResult("SNS", 61446));
        }else
        {
            verifyAuthentication(new HSPTwitter.HSPTwitterVerifyAuthenticationCB()
            {
                @Override
                public void onAuthenticationVerify(Map<String, Object> userInfo, HSPResult result)
                {
                    if ( result.isSuccess() )
                    {
                        Log.d(TAG, "verifyAuthentication is Success!!");
                        requestFeed(message, picture, callback);
                    }else
                    {
                        Log.d(TAG, "verifyAuthentication Faill!! " + result);
                        if ( doAuthentication )
                        {
                            // login(true) goes straight to the web flow, so verification is not
                            // repeated here.
                            login(true, new HSPTwitter.HSPTwitterLoginCB()
                            {
                                @Override
                                public void onLogin(HSPResult result)
                                {
                                    if ( result.isSuccess() )
                                        requestFeed(message, picture, callback);
                                    else
                                        callback.onFeed(result);
                                }
                            });
                        }else
                        {
                            callback.onFeed(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts through the "sns.feed" screen. A verified session opens the screen without
     * authentication. A failed check opens it with authentication when doAuthentication is true,
     * and otherwise returns the verify error.
     */
    public synchronized void feedByUI(final boolean doAuthentication, final String message, final Bitmap picture, final HSPTwitter.HSPTwitterFeedByUICB callback)
    {
        Log.d(TAG, "feedByUIDialog");

        if ( mHspOAuth10a == null )
        {
            callback.onFeed(HSPResult.getResult("SNS", 61446));
        }else
        {
            // The picture is put in AppBundle before verification so the screen launched later can
            // read it; requestFeed and the close listener clear it again.
            AppBundle.setBundle("picture", picture);
            verifyAuthentication(new HSPTwitter.HSPTwitterVerifyAuthenticationCB()
            {
                @Override
                public void onAuthenticationVerify(Map<String, Object> userInfo, HSPResult result)
                {
                    if ( result.isSuccess() )
                    {
                        Log.d(TAG, "verifyAuthentication is Success!!");
                        requestFeedByUI(false, message, picture, callback);
                    }else
                    {
                        Log.d(TAG, "verifyAuthentication Faill!! " + result);
                        if ( doAuthentication )
                        {
                            requestFeedByUI(true, message, picture, callback);
                        }else
                        {
                            callback.onFeed(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the ids the user follows from friends/ids. Cursor -1 asks for the first page, and
     * only the ids in that single response are returned. An HTTP failure gives an empty list,
     * while a JSON parse error gives null with result 4103.
     */
    public synchronized void requesttFriendsIds(String userId, final HSPTwitter.HSPTwitterRequestFriendListCB callback)
    {
        if ( mHspOAuth10a == null )
        {
            callback.onFriendListReceive(null, HSPResult.getResult("SNS", 61446));
        }else
        {
            final HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler()
            {
                @Override
                public  void onReceive(Object compensationHandle, HSPResult result, int statusCode, Object responseBody)
                {
                    List<Long> twitterFriendList = new ArrayList<Long>();

                    if ( result.isSuccess() )
                    {
                        String response = (String)responseBody;

                        Log.d(TAG, response);

                        try
                        {
                            JSONObject mainJson = new JSONObject(response);
                            JSONArray jsonFriendsIds = mainJson.getJSONArray(TWITTER_DATA_IDS);

                            for (int i = 0; i < jsonFriendsIds.length(); i++)
                            {
                                twitterFriendList.add(jsonFriendsIds.getLong(i));
                            }

                            callback.onFriendListReceive(twitterFriendList, result);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString(), e);
                            callback.onFriendListReceive(null, HSPResult.getResult("SNS", 4103));
                        }
                    }else
                    {
                        // Unlike the parse-error path, a failed request hands back an empty list
                        // rather than null.
                        callback.onFriendListReceive(twitterFriendList, result);
                    }
                }
            };

            final String url = "https://api.twitter.com/1.1/friends/ids.json";
            final Map<String, String> param = new HashMap<String, String>();
            param.put("cursor", "-1");
            param.put(TWITTER_PARAM_USER_ID, userId);
            String requestUri = StringUtil.makeRequestURLString (url, param) ;
            final HttpGet request = new HttpGet(requestUri);
            mHspOAuth10a.useProviderResources(true, request, resHandler);
        }
    }

    /**
     * Looks up the screen names and profile image URLs of the given ids with a single users/lookup
     * call. The three callback lists are index-aligned with idCodeArray.
     */
    public synchronized void requestFriendInfos(final List<Long> idCodeArray, final HSPTwitter.HSPTwitterRequestFriendInfosCB callback)
    {
        Log.d(TAG,"param idsList ::"+idCodeArray);
        if ( mHspOAuth10a == null )
        {
            callback.onFriendInfosReceive(null, null, null, HSPResult.getResult("SNS", 61446));
        }else
        {
            final StringBuffer idsStr = new StringBuffer();
            for (Iterator iter = idCodeArray.iterator();iter.hasNext();)
            {
                idsStr.append(((Long)iter.next()).toString()).append(TWITTER_DATA_FIELD_SEPARATOR);
            }

            // drop the trailing separator
            if ( idsStr.length() > 0 )
                idsStr.deleteCharAt(idsStr.lastIndexOf(TWITTER_DATA_FIELD_SEPARATOR));

            final HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler()
            {
                @Override
                public  void onReceive(Object compensationHandle, HSPResult result, int statusCode, Object responseBody)
                {
                    String response = (String)responseBody;

                    Log.d(TAG, response);

                    // The lists are pre-filled so that each position matches idCodeArray, and an
                    // id with no returned user keeps null for its name and image.
                    List<Long>   friendList     = new ArrayList<Long>(idCodeArray.size());
                    List<String> screenNamesList= new ArrayList<String>(idCodeArray.size());
                    List<String> imagesList     = new ArrayList<String>(idCodeArray.size());

                    for ( Long id : idCodeArray )
                    {
                        friendList.add(id);
                        screenNamesList.add(null);
                        imagesList.add(null);
                    }

                    if ( result.isSuccess() )
                    {
                        try
                        {
                            JSONArray jsonUsers = new JSONArray(response);

                            for ( int i = 0; i < jsonUsers.length(); i++ )
                            {
                                JSONObject user = jsonUsers.getJSONObject(i);
                                for ( int j = 0, size = idCodeArray.size(); j < size ; j++ )
                                {
                                    // friendList holds Long and getLong returns long, so ==
                                    // unboxes and compares values. For example, a returned user
                                    // with id 34 fills index 1 of [12, 34]. The break means only
                                    // the first of duplicate input ids is filled.
                                    if ( friendList.get(j) == user.getLong("id") )
                                    {
                                        screenNamesList.set(j, user.getString("screen_name"));
                                        imagesList.set(j, user.getString(TWITTER_DATA_PROFILLE_IMAGE_URL));
                                        break;
                                    }
                                }
                            }
                            // The caller's own idCodeArray is passed back as the id list, with the
                            // filled name and image lists beside it.
                            callback.onFriendInfosReceive(idCodeArray, screenNamesList, imagesList, result);
                        } catch (JSONException e)
                        {
                            Log.e(TAG, e.toString(), e);
                            // Any malformed JSON or missing field, such as a user object without
                            // screen_name, discards all partial results and reports 4103.
                            callback.onFriendInfosReceive(null, null, null, HSPResult.getResult("SNS", 4103));
                        }
                    }else
                    {
                        callback.onFriendInfosReceive(null, null, null, result);
                    }
                }
            };

            final String url = "https://api.twitter.com/1.1/users/lookup.json";
            final Map<String, String> param = new HashMap<String, String>();
            param.put("include_entities", "false");
            param.put(TWITTER_PARAM_USER_ID, String.valueOf(idsStr));
            String requestUri = StringUtil.makeRequestURLString (url, param) ;

            final HttpGet request = new HttpGet(requestUri);
            mHspOAuth10a.useProviderResources(true, request, resHandler);
        }
    }

    /**
     * Reads screen_name from users/show for one user id. An empty name is returned as null. A
     * missing key throws JSONException and yields 4103.
     */
    public synchronized void requestUserName(String userId, final HSPTwitter.HSPTwitterRequestUserNameCB callback)
    {
        Log.d(TAG, "getScreenName");

        if ( mHspOAuth10a == null )
        {
            callback.onUserNameReceive(null, HSPResult.getResult("SNS", 61446));
        }else
        {
            final HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler()
            {
                @Override
                public void onReceive(Object compensationHandle, HSPResult result, int statusCode, Object responseBody)
                {
                    String screenName = null;
                    if ( result.isSuccess() )
                    {
                        String response = (String)responseBody;
                        Log.d(TAG, response);

                        try
                        {
                            JSONObject responseObject = new JSONObject(response);
                            Object screen_name = responseObject.get("screen_name");
                            if ( screen_name != null )
                            {
                                screenName = (String)screen_name;
                                if ( screenName.length() == 0 )
                                    screenName = null;
                            }

                        } catch (JSONException e)
                        {
                            Log.e(TAG, e.toString(), e);
                            callback.onUserNameReceive(null, HSPResult.getResult("SNS", 4103));
                            // The return stops the final callback below from firing a second time.
                            return;
                        }
                    }

                    callback.onUserNameReceive(screenName, result);
                }
            };

            final String url = "https://api.twitter.com/1.1/users/show.json?";
            final Map <String, String> param = new HashMap<String, String>();
            param.put(TWITTER_PARAM_USER_ID, userId);

            String requestUri = StringUtil.makeRequestURLString (url, param) ;
            final HttpGet request = new HttpGet(requestUri);
            mHspOAuth10a.useProviderResources(true, request, resHandler);
        }
    }

    /**
     * Returns the current helper without locking; it may be null before getInstance configures it
     * or after logout.
     */
    public HSPOAuth10a getOAuthInfo()
    {
        return mHspOAuth10a;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // private method
    /////////////////////////////////////////////////////////////////////////////////

    private void requestOAuth10a(final HSPTwitter.HSPTwitterLoginCB callback)
    {
        // Runs the OAuth web flow through auth. On success it verifies the account to learn the
        // Twitter user id, then reports a "token secret" ticket for that id to HSPSns. The login
        // result is the result of that report. The method is not synchronized itself and is
        // reached from login or from callbacks.
        Log.d(TAG, "requestOAuth10a login webview");
        if ( mHspOAuth10a == null )
        {
            callback.onLogin(HSPResult.getResult("SNS", 61446));
        }else
        {
            HSPUiResHandler resHandler = new HSPUiResHandler()
            {
                @Override
                public void onReceive(Object compensationHandle, HSPResult result, byte[] responseBody)
                {
                    if ( result.isSuccess() )
                    {
                        //인증완료후 id 조회해서 reportIdpAuthTicket 호출
                        verifyAuthentication(new HSPTwitter.HSPTwitterVerifyAuthenticationCB()
                        {
                            public void onAuthenticationVerify(Map<String, Object> userInfo, HSPResult result)
                            {
                                if ( result.isSuccess() ) {
                                    HSPUiResHandler resHandler = new HSPUiResHandler() {
                                        public void onReceive(Object compensationHandle, HSPResult result, byte[] responseBody) {
                                            callback.onLogin(result);
                                        }
                                    };

                                    // idpAuthTicket ("AccessToken" + " " + "AccessTokenSecret")
                                    final String idpAuthTicket = mHspOAuth10a.getAccessToken() + " " + mHspOAuth10a.getAccessTokenSecret();
                                    Log.d(TAG, "idpAuthTicket ready");
                                    Log.d(TAG, "twitter ID" + userInfo.get("id"));
                                    // The user id comes from the verify_credentials map, and
                                    // String.valueOf turns a missing id into "null". This ticket
                                    // carries two fields, while the ticket loaded in
                                    // verifyAuthentication is read as three.
                                    HSPSns.reportIdpAuthTicket(HSPDetailedProfile.HSPIDPCode.HSP_IDP_TWITTER.getName(), String.valueOf(userInfo.get("id")), idpAuthTicket, resHandler);
                                } else {
                                    callback.onLogin(result);
                                }
                            }
                        });
                    }else
                    {
                        // A failed or cancelled web flow is passed straight to the login callback.
                        callback.onLogin(result);
                    }
                }
            };

            mHspOAuth10a.auth(resHandler);
        }
    }

    /**
     * Posts the tweet. Text alone goes to statuses/update. With a picture, the post goes to
     * update_with_media and the image is added as a JPEG part. Success clears the "picture" bundle
     * entry.
     */
    private void requestFeed(final String message, final Bitmap picture, final HSPTwitter.HSPTwitterFeedCB callback)
    {
        Log.d(TAG, "requestFeed");

        if ( mHspOAuth10a == null )
        {
            callback.onFeed(HSPResult.getResult("SNS", 61446));
        }else
        {
            final HSPUiHttpResHandler resHandler = new HSPUiHttpResHandler()
            {
                @Override
                public void onReceive(Object compensationHandle, HSPResult result, int statusCode, Object responseBody)
                {
                    if ( responseBody != null )
                    {
                        String response = (String)responseBody;
                        Log.d(TAG, response);
                    }

                    if ( result.isSuccess() )
                    {
                        // The bundle entry is cleared only on success, so after a failure the
                        // picture stays in AppBundle.
                        AppBundle.setBundle("picture", null);
                    }

                    callback.onFeed(result);
                }
            };

            final MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            final HttpPost request;
            if ( picture == null )
            {
                request = new HttpPost ("https://api.twitter.com/1.1/statuses/update.json");
            }else
            {
                request = new HttpPost ("https://api.twitter.com/1.1/statuses/update_with_media.json");
                final ByteArrayOutputStream jpegByteArray = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG at its highest quality setting, at the cost of a
                // larger upload.
                picture.compress(Bitmap.CompressFormat.JPEG, 100, jpegByteArray);

                final byte[] data = jpegByteArray.toByteArray();
                multipartEntity.addPart(TWITTER_PARAM_MEDIA, new ByteArrayBody(data, TWITTER_TEMP_FILENAME));
            }

            try
            {
                // The status text is encoded as UTF-8 so non-ASCII messages survive the multipart
                // body.
                multipartEntity.addPart(TWITTER_PARAM_STATUS, new StringBody(message, Charset.forName("UTF-8")));
                request.setEntity(multipartEntity);
                // Turning off Expect: 100-continue sends the body with the headers rather than
                // waiting for the server's interim response.
                request.getParams().setBooleanParameter("http.protocol.expect-continue", false);
                mHspOAuth10a.useProviderResources(true, request, resHandler);
            } catch (UnsupportedEncodingException e)
            {
                // StringBody declares UnsupportedEncodingException, so this branch reports a
                // generic 61440 feed error.
                Log.e(TAG, e.toString(), e);
                callback.onFeed(HSPResult.getResult("SNS", 61440, "Twitter exception occurred in feed()"));
            }
        }
    }

    /**
     * Opens the "sns.feed" screen and reports its outcome when the screen closes. The outcome is
     * read from the AppBundle flags "feedSuccess" and "userCancel", which the screen sets.
     */
    private void requestFeedByUI(final boolean doRetry, final String message, final Bitmap picture, final HSPTwitter.HSPTwitterFeedByUICB callback)
    {
        if ( mHspOAuth10a == null )
        {
            callback.onFeed(HSPResult.getResult("SNS", 61446));
        }else
        {
            final HSPUiUri uri = HSPUiFactory.getUiUri("sns.feed");
            final Map<String, String> uriParam = new HashMap<String, String>();
            uriParam.put("idpCode", "twitter");
            // doRetry tells the screen whether it must authenticate before posting.
            uriParam.put("doAuthentication", String.valueOf(doRetry));
            uriParam.put("message", message);
            uri.setParameter(uriParam);

            HSPUiLauncher.getInstance().launch(uri);

            // The listener is registered after launch and reacts only when this screen closes.
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener()
            {
                @Override
                public void onCloseView(HSPUiUri closedHspUiUri)
                {
                    // The match is by reference to this call's uri object; a null uri is also
                    // treated as this screen closing.
                    if ( closedHspUiUri == null || closedHspUiUri == uri )
                    {
                        AppBundle.setBundle("picture", null);

                        Log.d(TAG, "CloseViewEvent.onCloseView: " + closedHspUiUri);
                        // The listener removes itself so the callback fires only once per launch.
                        ViewEventManager.removeCloseViewEventListener(this);

                        HSPResult result;
                        // A true "feedSuccess" gives success and is removed. Otherwise, a present
                        // "userCancel" gives 16389 and is removed. Anything else gives 61440.
                        if (    AppBundle.getBundle("feedSuccess") != null
                            && (Boolean)AppBundle.getBundle("feedSuccess") )
                        {
                            AppBundle.removeBundle("feedSuccess");
                            result = HSPResult.getSuccessResult("SNS");
                        }else if (AppBundle.getBundle("userCancel") != null)
                        {
                            result = HSPResult.getResult("SNS", 16389);
                            AppBundle.removeBundle("userCancel");
                        }else
                        {
                            result = HSPResult.getResult("SNS", 61440);
                        }

                        callback.onFeed(result);
                    }
                }
            });
        }
    }
}
