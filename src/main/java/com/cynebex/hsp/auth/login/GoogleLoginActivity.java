/*
 * Runs Google sign-in, sign-out and access revocation inside a short-lived activity that holds an
 * auto-managed GoogleApiClient. onCreate builds the client and picks an action from the intent
 * extra. With no extra it starts the sign-in intent; otherwise the action waits in mOperatingState
 * until onConnected runs it. A successful sign-in passes the server auth code to tokenLogin, whose
 * callback ends the activity, while sign-out and revocation end it from their result callbacks.
 * Every planned exit goes through requestDestroy, which stores the outcome in LoginUtil.mResultObj
 * and in the result intent. The static logout and withdraw reach the live activity through
 * INSTANCE, or start a new one.
 */
package com.cynebex.hsp.auth.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Google login activity
 */
public class GoogleLoginActivity extends FragmentActivity
            implements
                GoogleApiClient.ConnectionCallbacks,
                GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = GoogleLoginActivity.class.getSimpleName();

    private static final Object LOCK = new Object();
    /**
     * Points at the live activity so the static logout and withdraw can act on it; onCreate sets
     * it and onDestroy clears it, with those writes guarded by LOCK.
     */
    private static GoogleLoginActivity INSTANCE = null;

    /**
     * Name of the intent extra carrying an OperatingState name such as "LOGOUT";
     * startGoogleLoginActivity writes it and onCreate reads it back with Enum.valueOf.
     */
    private static final String BUNDLE_KEY_OPERATING_STATE = OperatingState.class.getSimpleName();

    /**
     * Result codes passed to setResult; 7105 is set in onCreate as the default, so a finish that
     * skips requestDestroy reports the activity as destroyed.
     */
    public static final int RESULT_CODE_SUCCEEDED = 7101;
    public static final int RESULT_CODE_ERROR_GOOGLE_LOGIN = 7102;
    public static final int RESULT_CODE_ERROR_USER_CANCELED = 7103;
    public static final int RESULT_CODE_ERROR_ACTIVITY_DESTROYED = 7105;
    public static final int RESULT_CODE_ERROR_GOOGLE_CONNECTION = 7106;
    public static final int RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE = 7107;
    public static final int RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT = 7108;

    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9002;
    public static final int REQUEST_CODE_HSP_GOOGLE_ACTIVITY = 9003;
    /**
     * Request codes for the connection resolution and the Play Services error dialog;
     * onActivityResult only turns them into log labels.
     */
    public static final int REQUEST_CODE_GOOGLE_API_START_RESOLUTION = 9004;
    public static final int REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG = 9005;

    /**
     * Extra keys that requestDestroy writes on the result intent, holding the detail code and
     * message.
     */
    public static final String INTENT_KEY_ERROR_DETAIL_CODE = "detail_code";
    public static final String INTENT_KEY_ERROR_DETAIL_MESSAGE = "detail_message";

    /**
     * Limit on failed resolution launches before onConnectionFailed gives up and ends the
     * activity.
     */
    private static final int MAX_COUNT_RESOLUTION_FAIL = 3;

    // For connection to Google Play Services
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Availability result kept from onCreate; onConnectionFailed checks it first.
     */
    private int mGooglePlayAvailableResult;
    /**
     * Action to run once connected; it stays null when onCreate stops at the Play Services check,
     * and onConnected then starts a sign-in.
     */
    private GoogleLoginActivity.OperatingState mOperatingState = null;
    private int mResolutionFailCount = 0;

    /**
     * Set by requestDestroy so onDestroy can tell a planned finish from a cancel; onDestroy resets
     * it.
     */
    private boolean mCalledRequestDestroy = false;

    private enum OperatingState {
        NONE, LOGOUT, WITHDRAW
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        synchronized (LOCK) {
            INSTANCE = GoogleLoginActivity.this;
        }
        mCalledRequestDestroy = false;
        resetResolutionCount();
        // Hands back the launching intent as data, so callers see their own extras even on this
        // default result.
        setResult(RESULT_CODE_ERROR_ACTIVITY_DESTROYED, getIntent());

        initialize();

        // Check Play Services
        mGooglePlayAvailableResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GoogleLoginActivity.this);
        // Without Play Services no action is chosen and mOperatingState stays null; if the
        // connection then fails, onConnectionFailed ends the activity with this stored code.
        if (mGooglePlayAvailableResult != ConnectionResult.SUCCESS) {
            return;
        }

        try {
            // With no extra, getStringExtra gives null and Enum.valueOf throws, as it does for an
            // unknown name, so the catch starts a plain sign-in; a valid name such as "WITHDRAW"
            // goes on to invokeSignInApiByState.
            mOperatingState = Enum.valueOf(OperatingState.class, getIntent().getStringExtra(BUNDLE_KEY_OPERATING_STATE));
            if (mOperatingState == null) {
                mOperatingState = GoogleLoginActivity.OperatingState.NONE;
            }
            // If the client is not yet connected this only calls connect, and onConnected replays
            // the stored state.
            invokeSignInApiByState(mOperatingState);
        } catch (Exception e) {
            mOperatingState = GoogleLoginActivity.OperatingState.NONE;
            // Sign-in starts at once with the state set to NONE, so a later onConnected runs
            // nothing more.
            googleSignIn();
        }
    }

    private void resetResolutionCount() {
        mResolutionFailCount = 0;
    }

    private void initialize() {
        Log.d(TAG, "initialize");

        // Builds the client once; a later call keeps the existing one.
        boolean isFirstInitialize = (mGoogleApiClient == null);
        if (!isFirstInitialize) {
            return;
        }

        // The server client ID from the "google" IdP info makes sign-in return a server auth code
        // for tokenLogin.
        String serverClientId = LncInfoManager.getIdpInfo("google").getId();

        // Configure sign-in to request a server auth code.
        // ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends failures to onConnectionFailed; addConnectionCallbacks delivers onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(GoogleLoginActivity.this)
                .enableAutoManage(GoogleLoginActivity.this, GoogleLoginActivity.this)
                .addConnectionCallbacks(GoogleLoginActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Launches the activity from ResourceUtil's context. NEW_TASK lets a non-activity context
     * start it, and CLEAR_TOP with SINGLE_TOP clears activities above an existing instance. A null
     * state puts no extra, which onCreate treats as a sign-in.
     */
    private static void startGoogleLoginActivity(OperatingState operatingState) {
        Context context = ResourceUtil.getContext();
        Intent intent = new Intent(context, GoogleLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (operatingState != null) {
            intent.putExtra(BUNDLE_KEY_OPERATING_STATE, operatingState.toString());
        }
        context.startActivity(intent);
    }

    /**
     * Signs out on the live activity if there is one, or else launches a new activity carrying
     * LOGOUT; withdraw does the same with WITHDRAW.
     */
    public static void logout() {
        Log.d(TAG, "logout");

        if (INSTANCE != null) {
            INSTANCE.invokeSignInApiByState(OperatingState.LOGOUT);
        } else {
            startGoogleLoginActivity(OperatingState.LOGOUT);
        }
    }

    public static void withdraw() {
        Log.d(TAG, "withdraw");

        if (INSTANCE != null) {
            INSTANCE.invokeSignInApiByState(OperatingState.WITHDRAW);
        } else {
            startGoogleLoginActivity(OperatingState.WITHDRAW);
        }
    }

    /**
     * Stores the state first so onConnected can replay it after connect. When already connected,
     * LOGOUT and WITHDRAW run now, and NONE does nothing because sign-in is started elsewhere.
     */
    private void invokeSignInApiByState(OperatingState operatingState) {
        Log.d(TAG, "invokeSignInApiByState(" + operatingState + ")");
        mOperatingState = operatingState;

        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            return;
        }

        switch (mOperatingState) {
            case NONE:
                break;
            case LOGOUT: googleSignOut(); break;
            case WITHDRAW: googleRevokeAccess(); break;
        }
    }

    private void googleSignIn() {
        Log.d(TAG, "googleSignIn");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }
    private void googleSignOut() {
        Log.d(TAG, "googleSignOut");
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.d(TAG, "googleSignOut.onResult("
                                + (status != null ? status.getStatusCode() : "null") + ", "
                                + (status != null ? status.getStatusMessage() : "null") + ")");

                        // Clears the state before ending so no later onConnected repeats the
                        // sign-out; success is reported whatever the status, which is only logged.
                        mOperatingState = OperatingState.NONE;
                        mGoogleApiClient.disconnect();

                        requestDestroy(RESULT_CODE_SUCCEEDED,  0, null);
                    }
                }
        );
    }
    private void googleRevokeAccess() {
        Log.d(TAG, "googleRevokeAccess");
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.d(TAG, "googleRevokeAccess.onResult("
                                + (status != null ? status.getStatusCode() : "null") + ", "
                                + (status != null ? status.getStatusMessage() : "null") + ")");
                        // Same ending as sign-out: the state is cleared, the client disconnected
                        // and success reported.
                        mOperatingState = OperatingState.NONE;
                        mGoogleApiClient.disconnect();
                        requestDestroy(RESULT_CODE_SUCCEEDED,  0, null);
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String requestCodeDesc = requestCode + "";
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            requestCodeDesc = "REQUEST_CODE_GOOGLE_SIGN_IN";
            // The sign-in flow has returned, so the state becomes NONE before the result is
            // handled.
            mOperatingState = OperatingState.NONE;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_CODE_GOOGLE_API_START_RESOLUTION) {
            requestCodeDesc = "REQUEST_CODE_GOOGLE_API_START_RESOLUTION";
        } else if (requestCode == REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG) {
            requestCodeDesc = "REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG";
        }
        Log.d(TAG, "onActivityResult : requestCode : " + requestCodeDesc + " resultCode : " + resultCode);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult()");
        // Success passes the server auth code on. A failure ends the activity with the status code
        // as detail: SIGN_IN_CANCELLED maps to the user-canceled code and every other status to
        // the Google-login code.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String authCode = acct.getServerAuthCode();
            tokenLogin(authCode);
        } else {
            if (GoogleSignInStatusCodes.SIGN_IN_CANCELLED == result.getStatus().getStatusCode()) {
                String login_canceled = "User canceled : ("
                        + result.getStatus().getStatusCode() + ", "
                        + result.getStatus().getStatusMessage() + ")";
                Log.w(TAG, login_canceled);

                requestDestroy(RESULT_CODE_ERROR_USER_CANCELED, result.getStatus().getStatusCode(), login_canceled);
            } else {
                String login_error_msg = "Google sign-in failed : ("
                        + result.getStatus().getStatusCode() + ", "
                        + result.getStatus().getStatusMessage() + ")";
                Log.w(TAG, login_error_msg);

                requestDestroy(RESULT_CODE_ERROR_GOOGLE_LOGIN, result.getStatus().getStatusCode(), login_error_msg);
            }

        }
    }

    public void tokenLogin(String authCode) {
        Log.d(TAG, "tokenLogin()");
        // An empty or null code ends the activity at once with detail code 0.
        if (TextUtils.isEmpty(authCode)) {
            requestDestroy(RESULT_CODE_ERROR_GOOGLE_LOGIN, 0, "Google auth code is empty.");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("code", authCode);
        // The code goes into the token login URL as the "code" parameter; GoogleCB then ends the
        // activity on success or signs out on an IdP logout.
        String tokenUrl = StringUtil.getToastLoginUrl("google", params);
        Log.d(TAG, "tokenUrl created");

        LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new GoogleCB());
    }

    /**
     * Copies the detail into the shared LoginUtil.mResultObj, keeping its earlier detail text when
     * the message is empty. It then puts both extras on the launching intent, sets eventId as the
     * result and finishes.
     */
    private void requestDestroy(int eventId, int detailCode, String detailMessage) {
        Log.d(TAG, "requestDestroy");
        LoginUtil.mResultObj.setDetailCode(detailCode);
        if (!TextUtils.isEmpty(detailMessage)) {
            LoginUtil.mResultObj.setDetail(detailMessage);
        }

        Intent intent = getIntent();
        intent.putExtra(INTENT_KEY_ERROR_DETAIL_CODE, detailCode);
        intent.putExtra(INTENT_KEY_ERROR_DETAIL_MESSAGE, detailMessage);

        setResult(eventId, intent);
        // Set before finish so onDestroy sees a planned exit and does not report a cancel.
        mCalledRequestDestroy = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // A finish without requestDestroy counts as a cancel, and signs out via logout(); INSTANCE
        // is cleared first, so that call starts a fresh activity instead of this destroyed one.
        if (!mCalledRequestDestroy) {
            Log.w(TAG, "RequestDestroy has not been called.");
            HSPSilosService.setLoginResult(HSPResult.getResult("LOGINSERVICE", 16389, "Sign in canceled."));
            synchronized (LOCK) {
                if (INSTANCE == GoogleLoginActivity.this) {
                    INSTANCE = null;
                }
            }
            logout();
        } else {
            // Clearing INSTANCE here lets the next static call start a fresh
            // activity.
            mCalledRequestDestroy = false;
            synchronized (LOCK) {
                INSTANCE = null;
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected(" + (mOperatingState != null ? mOperatingState.toString() : "null") + ")");

        // A connection resets the failure count, so the resolution limit applies to each run of
        // consecutive failures.
        resetResolutionCount();

        // Null means onCreate chose no action, so a sign-in starts; otherwise the stored state is
        // run.
        if (mOperatingState == null) {
            mOperatingState = GoogleLoginActivity.OperatingState.NONE;
            googleSignIn();
        } else {
            invokeSignInApiByState(mOperatingState);
        }
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        // Checked before the result itself, so an unavailable Play Services ends with the
        // availability code as detail and no resolution is tried.
        if (mGooglePlayAvailableResult != ConnectionResult.SUCCESS) {
            String errorMessage = "Google Services is not available.";
            Log.w(TAG, errorMessage);
            requestDestroy(RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE, mGooglePlayAvailableResult, errorMessage);
            return;
        }

        final String errorLog = "onConnectionFailed("
                + result.getErrorCode() + ", "
                + result.getErrorMessage() + ")";

        Log.d(TAG, errorLog);

        if (result.hasResolution()) {
            // result 객체에 resolution 이 있는 경우 resolution 시작
            try {
                Log.d(TAG, "Start resolution for result.");
                result.startResolutionForResult(this, REQUEST_CODE_GOOGLE_API_START_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                Log.v(TAG, "There was an error with the resolution intent. Try again.");
                // Worked count: the first and second failures reconnect; the third makes the count
                // 3, which is not below MAX_COUNT_RESOLUTION_FAIL, and ends the activity.
                mResolutionFailCount++;
                if (mResolutionFailCount < MAX_COUNT_RESOLUTION_FAIL) {
                    mGoogleApiClient.connect();
                } else {
                    String errorMessage = "Resolution failed over 3 times.";
                    Log.w(TAG, errorMessage);
                    Log.w(TAG, "IntentSender.SendIntentException : " + e.getMessage());
                    e.printStackTrace();
                    requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT, result.getErrorCode(), errorLog + ", " + errorMessage);
                }
            }
        } else {
            // result 객체에 resolution 객체 자체가 없는 경우 호출.
            Log.d(TAG, "There is no resolution in 'onConnectionFailed.result' argument.");

            // User-resolvable errors show the Play Services error dialog, and only cancelling it
            // ends the activity here; other errors end it at once.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                GoogleApiAvailability.getInstance().getErrorDialog(GoogleLoginActivity.this, result.getErrorCode(), REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                       requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION, result.getErrorCode(), errorLog + ", There is no resolution in 'onConnectionFailed.result' argument.");
                    }
                }).show();
            } else {
                String errorMessage = "This error is not user resolvable.";
                Log.w(TAG, errorMessage);
                requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION, result.getErrorCode(), errorLog + ", " +  errorMessage);
            }
        }

        // Runs only once the activity is ending; a pending resolution, dialog or retry keeps the
        // state for onConnected.
        if (mCalledRequestDestroy) {
            mOperatingState = OperatingState.NONE;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended(" + cause + ")");
        // The connection to Google Play services was lost for some reason.
    }


    /**
     * Inner class, so its callbacks act on this activity: an IdP logout signs out through
     * logout(), and a finished OAuth login ends with success.
     */
    public class GoogleCB extends LoginUtilCB {
        private static final String TAG = "GoogleCB";

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");

            logout();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult hspResult) {
            Log.d(TAG, "onOAuthLoginListener");
            
            requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
        }
    }
}
