/*
 * Runs the OAuth 1.0a flow with the signpost library and signs later API requests with the
 * resulting token. auth fetches a request token on a pool thread and opens a web view at the
 * authorization URL. A one-shot close-view listener then exchanges the returned pin code or
 * verifier for an access token kept in mAccessToken and mAccessSecret. useProviderResources signs
 * a request with those fields, runs it, and reports the outcome through HandlerDelegator; the
 * tokens can also be set from outside or cleared by unAuth.
 */
package com.ixrorio.hsp.oauth;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;

public class HSPOAuth10aService implements HSPOAuth10a {

    private static final String TAG = "HSPOAuth10a";

    private String mServiceProvider   = null;
    private String mConsumerKey       = null;
    private String mConsumerSecret    = null;
    private String mCallbackURL       = null;
    private String mRequestURL        = null;
    private String mAuthorizeURL      = null;
    private String mAccessURL         = null;

    private String mAccessToken       = null;
    private String mAccessSecret      = null;
    
    private OAuthConsumer mConsumer   = null;    
    private OAuthProvider mProvider   = null;
    
    public HSPOAuth10aService(String idpCode, String consumerKey, String consumerSecret, String requestURL, String authorizeURL, String accessURL) {
    	// The shorter constructor passes a null callback, which the main constructor turns into
    	// out-of-band mode.
    	this(idpCode, consumerKey, consumerSecret, null, requestURL, authorizeURL, accessURL);
    }
    /**
     * Constructor
     * 
     * @param serviceProvider
     * @param consumerKey
     * @param consumerSecret
     * @param callbackURL
     * @param requestURL
     * @param authorizeURL
     * @param accessURL
     */
    public HSPOAuth10aService(String serviceProvider, String consumerKey, String consumerSecret, 
                              String callbackURL, String requestURL, String authorizeURL, String accessURL) {
        Log.d(TAG, "HSPOAuth10a Constructor");
        
        this.mServiceProvider = serviceProvider;
        this.mConsumerKey   = consumerKey;
        this.mConsumerSecret= consumerSecret;
        this.mCallbackURL   = callbackURL;
        this.mRequestURL    = requestURL;
        this.mAuthorizeURL  = authorizeURL;
        this.mAccessURL     = accessURL;

        // callbackURI 가 없을 경우 "oob" ( out of band ) 로 변경
		// 유저가 직접 pincode 를 입력해야 한다.
		if (StringUtil.isEmpty(callbackURL)) {
			this.mCallbackURL = "oob";
		} else {
	        this.mCallbackURL   = callbackURL;
		}

    	// The consumer holds the key pair and, after the exchange, the current token; the provider
    	// knows the three endpoint URLs.
    	mConsumer = new CommonsHttpOAuthConsumer(mConsumerKey, mConsumerSecret);
    	mProvider = new CommonsHttpOAuthProvider(mRequestURL, mAccessURL, mAuthorizeURL);
    }

    /**
     * Request token 을 얻은 뒤 인증 화면을 띄우고 Access token 을 얻어옴
     * @param handler
     */
    public synchronized void auth(final HSPResHandler handler) {
        Log.d(TAG, "HSPOAuth10a auth");
        
        HSPThreadPoolManager.execute(new Runnable() {
			
			@Override
			public void run() {
		    	
			    try {
			    	// signpost keeps the request token on mConsumer and returns the authorization
			    	// URL, so the later access-token call must use this same consumer.
			    	String authUrl = mProvider.retrieveRequestToken(mConsumer, mCallbackURL);

			        Log.d(TAG, "Sns Auth URL ::" + authUrl);
			        
			        final HSPUiUri uri = HSPUiFactory.getUiUri("sns.oauth.webview");
			        uri.setParameter("idpCode", mServiceProvider);
			        uri.setParameter("weburl", authUrl);
			        uri.setParameter("_gnbShow", "false" );

			        // Registered before launch; this listener, not the current thread, finishes
			        // the flow once the view closes.
			        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			        	@Override
						public void onCloseView(HSPUiUri returnUri) {
			        		// Close events of other views are ignored, and a null returnUri is
			        		// treated as this view closing without a result.
			        		if (returnUri != null && returnUri != uri) {
			        			return;
			        		}
			        		Log.d(TAG, "CloseViewEvent.onCloseView: " +returnUri);
			        		// 1회성 리스너
			        		ViewEventManager.removeCloseViewEventListener(this);
			        		
			        		String pinCode = null;
			        		String accessVerifier = null;
			        		if(returnUri != null) {
			        			pinCode = returnUri.getParameter("pinCode");
			        			accessVerifier = returnUri.getParameter("accessVerifier");
			        		}
			        		
			        		HSPResult result = null;
			        		
			        		// A pin code from out-of-band entry is used over a callback verifier
			        		// when both are present.
			        		if (pinCode != null
		        					|| accessVerifier != null) {
			        			try {
			        				if (pinCode != null) {
			        					mProvider.retrieveAccessToken(mConsumer, pinCode);
			        				} else if (accessVerifier != null) {
			        					mProvider.retrieveAccessToken(mConsumer, accessVerifier);
			        				}
				        			// The exchange leaves the access token on mConsumer; copying
				        			// it into these fields lets useProviderResources reload it
				        			// before each signing.
				        			mAccessToken   = mConsumer.getToken();
				        	        mAccessSecret  = mConsumer.getTokenSecret();

			        		        result = HSPResult.getSuccessResult("SNS");
			        			} catch (Exception e) {
			        				Log.e(TAG, e.toString(), e);			        				
			        				result = HSPResult.getResult("SNS", 61440, "HSPOAuth10A retrieveAccessToken Exception");
			        			}
		        			} else {
			        			// Closing the view without either value yields a separate error
			        			// result instead of an exchange.
			        			result = HSPResult.getResult("SNS", 16389);
		        			}

			        		HandlerDelegator.delegateEventHolder(handler, null, result);
			        	}
			        });
			        
			        HSPUiLauncher.getInstance().launch(uri);	    	    	
			    } catch (OAuthCommunicationException e) {
			        Log.e(TAG, "HttpHostConnectException in auth()", e);
			        HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("SNS", 4098));
			    } catch (Exception e) {
			        Log.e(TAG, "exception occurred in auth()", e);			        
			        HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("SNS", 61440, "HSPOAuth10A exception occurred in auth()"));
			    }
			}
		});    	
    }
    
    
    /**
     * AccessToken 을 정리함
     */
    public boolean unAuth() {
    	Log.d(TAG, "HSPOAuth10a unAuth");
        // Only the fields are cleared; mConsumer keeps the token it last held until the next
        // signed request reloads it from these fields.
        mAccessToken   = null;
        mAccessSecret  = null;
        return true;
    }
    
    /**
     * 호출할 SNS의 request를 sign 한 뒤 결과를 얻어옴<br/> 
     * @param sign
     * @param request
     * @param handler
     */
    public void useProviderResources(final boolean sign, final HttpRequestBase request, final HSPHttpResHandler handler) {
        HSPThreadPoolManager.execute(new Runnable() {
			
			@Override
			public void run() {
			    int statusCode = -1;
			    String errorMessage;
			    HSPResult hspResult;
			    try {
			    	if (sign) {
			    		// The shared consumer holds one token pair at a time while requests run on
			    		// pool threads, so setting the token and signing happen under one lock.
			    		synchronized (mConsumer) {
			    			mConsumer.setTokenWithSecret(mAccessToken, mAccessSecret);
			    			mConsumer.sign(request);
			    		}
			    	}
    				
			        // http access to the protected resources.
			    	HttpUtil.HttpResult result = HttpUtil.queryRESTurl(request, HttpUtil.ResponseType.STRING);
			    	
			        // A null result is reported as a connection failure with status -1.
			        if (result != null) {
			        	statusCode = result.getStatusCode();
			        	// The response body is passed as errorMessage even on HTTP 200, so
			        	// handlers get the body in that slot.
			        	errorMessage = (String)result.getContent();
			        	if (statusCode == HttpStatus.SC_OK) {
			        		hspResult = HSPResult.getSuccessResult("SNS");
			        	} else {
				        	hspResult = HSPResult.getResult("SNS", statusCode, errorMessage);
			        	}
			        } else {
			        	hspResult = HSPResult.getResult("SNS", 4097, "HSPOAuth10A connection Fail!!");
			        	errorMessage = null;
			        	statusCode = -1;
			        }
			    } catch (Exception e) {
			        Log.e(TAG, e.toString(), e);
			        errorMessage = e.getLocalizedMessage();
			        hspResult = HSPResult.getResult("SNS", 61440, "HSPOAuth10A exception occurred in useProviderResources()");
			    }
			    // Every path reaches here, so the handler always gets a result, a status code (-1
			    // when no response was read), and either the body or the exception message.
			    HandlerDelegator.delegateEventHolder(handler, null, hspResult, statusCode, errorMessage);
			}
		});
    }    

    /**
     * 외부에서 AccessToken을 설정한다.
     * @param accessToken
     */
    public void setAccessToken(String accessToken) {
        // Lets a token obtained elsewhere be used for signing without running auth; pair it with
        // setAccessSecret.
        mAccessToken = accessToken;
    }

    /**
     * 외부에서 AccessSecret를 설정한다. 
     * @param accessSecret
     */    
    public void setAccessSecret(String accessSecret) {
        mAccessSecret = accessSecret;
    }

    @Override
    public String getServiceProvider() {
    	return this.mServiceProvider;
    }
    
    @Override
    public String getConsumerKey() {
    	return this.mConsumerKey;
    }
    
    @Override
    public String getConsumerSecret() {
    	return this.mConsumerSecret;
    }
    
    @Override
    public boolean hasAccessToken() {
    	Log.d(TAG, "HSPOAuth10a hasAccessToken");
    	// Only the token is checked; the secret may still be null.
    	return (this.mAccessToken!=null)?true:false;
    }

    @Override
    public String getAccessToken() {
    	return this.mAccessToken;
    }
    
    @Override
    public String getAccessTokenSecret() {
    	return this.mAccessSecret;
    }
}
