package com.pridalio.android.gamebase.plugin;

import android.app.Activity;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no authentication state of its own: its only instance fields are the domain and prefix
 * strings, and every result comes from the static Gamebase API. Handlers become reachable only
 * once an instance is constructed, because registration happens in the constructor.
 */
public class GamebaseAuthPlugin {

    /**
     * Each value is the key one handler is registered under in the constructor, so changing a
     * string here changes which incoming scheme reaches that handler.
     */
    private static class Scheme {
        public static final String AUTH_API_LOGIN = "gamebase://login";
        public static final String AUTH_API_LOGIN_ADDITIONAL_INFO = "gamebase://loginWithAdditionalInfo";
        public static final String AUTH_API_LOGIN_CREDENTIAL_INFO = "gamebase://loginWithCredentialInfo";
        public static final String AUTH_API_LOGIN_FOR_LAST_LOGGED_IN_PROVIDER = "gamebase://loginForLastLoggedInProvider";
        public static final String AUTH_API_LOGIN_FOR_LAST_LOGGED_IN_PROVIDER_ADDITIONAL_INFO = "gamebase://loginForLastLoggedInProviderWithAdditionalInfo";
        public static final String AUTH_API_CHANGE_LOGIN = "gamebase://changeLoginWithForcingMappingTicket";
        public static final String AUTH_API_LOGOUT = "gamebase://logout";
        public static final String AUTH_API_ADD_MAPPING = "gamebase://addMapping";
        public static final String AUTH_API_ADD_MAPPING_CREDENTIAL_INFO = "gamebase://addMappingWithCredentialInfo";
        public static final String AUTH_API_ADD_MAPPING_ADDITIONAL_INFO = "gamebase://addMappingWithAdditionalInfo";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY = "gamebase://addMappingForcibly";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY_CREDENTIAL_INFO = "gamebase://addMappingForciblyWithCredentialInfo";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY_ADDITIONAL_INFO = "gamebase://addMappingForciblyWithAdditionalInfo";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY_FORCING_MAPPING_TICKET = "gamebase://addMappingForciblyWithForcingMappingTicket";
        public static final String AUTH_API_REMOVE_MAPPING = "gamebase://removeMapping";
        public static final String AUTH_API_WITHDRAW_ACCOUNT = "gamebase://withdraw";

        /**
         * Schemes in this group are registered as synchronous delegates, so their handlers return
         * the reply string directly instead of calling the listener.
         */
        public static final String AUTH_API_GET_AUTH_MAPPING_LIST = "gamebase://getAuthMappingList";
        public static final String AUTH_API_GET_AUTH_PROVIDER_USERID = "gamebase://getAuthProviderUserID";
        public static final String AUTH_API_GET_AUTH_PROVIDER_ACCESS_TOKEN = "gamebase://getAuthProviderAccessToken";
        public static final String AUTH_API_GET_AUTH_PROVIDER_PROFILE = "gamebase://getAuthProviderProfile";
        public static final String AUTH_API_GET_BAN_INFO = "gamebase://getBanInfo";

        /**
         * These three route to Gamebase.TemporaryWithdrawal rather than to top-level Gamebase
         * methods.
         */
        public static final String AUTH_API_WITHDRAW_IMMEDIATELY_ACCOUNT = "gamebase://withdrawImmediately";
        public static final String AUTH_API_REQUEST_TEMPORARY_WITHDRAWAL_ACCOUNT = "gamebase://requestTemporaryWithdrawal";
        public static final String AUTH_API_CANCEL_TEMPORARY_WITHDRAWAL_ACCOUNT = "gamebase://cancelTemporaryWithdrawal";

        /**
         * Unlike the login and mapping schemes, the handlers for these call Gamebase without
         * passing an Activity, except that the results still come back through a callback.
         */
        public static final String AUTH_API_ISSUE_TRANSFER_ACCOUNT = "gamebase://issueTransferAccount";
        public static final String AUTH_API_QUERY_TRANSFER_ACCOUNT = "gamebase://queryTransferAccount";
        public static final String AUTH_API_RENEW_TRANSFER_ACCOUNT = "gamebase://renewTransferAccount";
        public static final String AUTH_API_TRANSFER_ACCOUNT_WITH_IDP_LOGIN = "gamebase://transferAccountWithIdPLogin";
    }

    private static class GameTransferAccount {
        public static final String ACCOUNT_ID = "accountId";
        public static final String ACCOUNT_PASSWORD = "accountPassword";
        public static final String RENEWAL_MODE_TYPE = "renewalModeType";
        public static final String RENEWAL_TARGET_TYPE = "renewalTargetType";

        /**
         * renewalTargetType arrives in the payload as an integer; renewTransferAccount compares it
         * against these two values, 0 for a password-only target and 1 for an ID plus password
         * target.
         */
        public static final int RENEWAL_TARGET_TYPE_PASSWORD = 0;
        public static final int RENEWAL_TARGET_TYPE_ID_PASSWORD = 1;
    }


    /**
     * Passed as the domain argument of every makeErrorMessage call in this class, so all error
     * replies from these handlers share it.
     */
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseAuthPlugin");
    /**
     * Prepended through makeMessage to each warning that the handlers log with Logger.w.
     */
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseAuthPlugin");


    public GamebaseAuthPlugin() {
        // Auth(Authentication) 설정
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_LOGIN, this::login);
        // Each method reference is bound to this instance, so the registered handlers use this
        // object's domain and prefix when they build errors and log lines.
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_LOGIN_ADDITIONAL_INFO, this::loginWithAdditionalInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_LOGIN_CREDENTIAL_INFO, this::loginWithCredentialInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_LOGIN_FOR_LAST_LOGGED_IN_PROVIDER, this::loginForLastLoggedInProvider);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_LOGIN_FOR_LAST_LOGGED_IN_PROVIDER_ADDITIONAL_INFO, this::loginForLastLoggedInProviderWithAdditionalInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_CHANGE_LOGIN, this::changeLogin);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_LOGOUT, this::logout);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING, this::addMapping);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING_CREDENTIAL_INFO, this::addMappingWithCredentialInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING_ADDITIONAL_INFO, this::addMappingWithAdditionalInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING_FORCIBLY, this::addMappingForcibly);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING_FORCIBLY_CREDENTIAL_INFO, this::addMappingForciblyWithCredentialInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING_FORCIBLY_ADDITIONAL_INFO, this::addMappingForciblyWithAdditionalInfo);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ADD_MAPPING_FORCIBLY_FORCING_MAPPING_TICKET, this::addMappingForciblyWithForcingMappingTicket);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_REMOVE_MAPPING, this::removeMapping);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_WITHDRAW_ACCOUNT, this::withdraw);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_WITHDRAW_IMMEDIATELY_ACCOUNT, this::withdrawImmediately);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_REQUEST_TEMPORARY_WITHDRAWAL_ACCOUNT, this::requestTemporaryWithdrawal);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_CANCEL_TEMPORARY_WITHDRAWAL_ACCOUNT, this::cancelTemporaryWithdrawal);

        // Transfer-account handlers are registered as asynchronous, like the login group, and
        // reply through the listener.
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_ISSUE_TRANSFER_ACCOUNT, this::issueTransferAccount);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_QUERY_TRANSFER_ACCOUNT, this::queryTransferAccount);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_RENEW_TRANSFER_ACCOUNT, this::renewTransferAccount);
        DelegateManager.addAsyncDelegate(Scheme.AUTH_API_TRANSFER_ACCOUNT_WITH_IDP_LOGIN, this::transferAccountWithIdPLogin);

        // Synchronous delegates must return a String; the five getters below produce "" instead of
        // throwing when Gamebase gives null or raises an exception.
        DelegateManager.addSyncDelegate(Scheme.AUTH_API_GET_AUTH_MAPPING_LIST, this::getAuthMappingList);
        DelegateManager.addSyncDelegate(Scheme.AUTH_API_GET_AUTH_PROVIDER_USERID, this::getAuthProviderUserID);
        DelegateManager.addSyncDelegate(Scheme.AUTH_API_GET_AUTH_PROVIDER_ACCESS_TOKEN, this::getAuthProviderAccessToken);
        DelegateManager.addSyncDelegate(Scheme.AUTH_API_GET_AUTH_PROVIDER_PROFILE, this::getAuthProviderProfile);
        DelegateManager.addSyncDelegate(Scheme.AUTH_API_GET_BAN_INFO, this::getBanInfo);
    }

    /**
     * Reads only "providerName" from the payload; for example {"providerName":"p"} leads to
     * Gamebase.login(activity, "p", callback).
     */
    private void login(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        // The EngineMessage envelope supplies scheme, handle and jsonData; scheme and handle are
        // copied into every reply this handler sends, success or failure.
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        try {
            // Parsing has its own try so that a malformed payload is answered with code 4 and the
            // method returns before any Gamebase call is started.
            JSONObject json = new JSONObject(engineMessage.jsonData);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            // Returning here is required: without it providerName would not be definitely assigned
            // for the call below, and the engine would get a second reply.
            return;
        }
        try {
            // The callback runs when Gamebase finishes; the token is sent as its toJsonString
            // form, or as "" when accessToken is null, with the error object carried alongside.
            Gamebase.login(GamebaseEngine.getCurrentActivity(), providerName, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * The raw HashMap class is used as the Gson target type, so the untyped map it yields is
     * assigned to Map<String, Object> unchecked.
     */
    @SuppressWarnings("unchecked")
    private void loginWithCredentialInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        Map<String, Object> credentialInfo;
        // Gson reads the whole jsonData object as a map of its top-level keys; nested objects
        // become Gson's own map type and JSON numbers become Double, so {"k":"v","n":2} gives k to
        // "v" and n to 2.0.
        Type mapType = new HashMap<String, Object>().getClass();
        try {
            credentialInfo = gson.fromJson(engineMessage.jsonData, mapType);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            // Uses the map overload of Gamebase.login, so no providerName is read here; anything
            // the SDK needs must already be inside the credential map.
            Gamebase.login(GamebaseEngine.getCurrentActivity(), credentialInfo, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Expects a payload like {"providerName":"p","additionalInfo":{...}}; both fields come from
     * one JSONObject parse inside the first try.
     */
    private void loginWithAdditionalInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        Map<String, Object> additionalInfo;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
            // optJSONObject returns null when "additionalInfo" is absent or is not a JSON object,
            // and that null is handed to JsonUtil.toMap as is.
            JSONObject additionalInfoObject = json.optJSONObject("additionalInfo");
            additionalInfo = JsonUtil.toMap(additionalInfoObject);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            // The Activity is fetched inside the second try, so a failure there is reported with
            // code 12001 rather than 4.
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.login(activity, providerName, additionalInfo, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * No payload fields are read, so there is no code-4 path; only an exception while starting the
     * call produces an error reply.
     */
    private void loginForLastLoggedInProvider(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.loginForLastLoggedInProvider(GamebaseEngine.getCurrentActivity(), (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Needs only the "additionalInfo" object from the payload; a providerName key, if sent, is not
     * read here.
     */
    private void loginForLastLoggedInProviderWithAdditionalInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        Map<String, Object> additionalInfo;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            JSONObject additionalInfoObject = json.optJSONObject("additionalInfo");
            additionalInfo = JsonUtil.toMap(additionalInfoObject);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.loginForLastLoggedInProvider(activity, additionalInfo, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Gson binds the whole jsonData to ForcingMappingTicket by field name, unlike most handlers
     * that pick single keys through JSONObject; payload keys that match no field are ignored and
     * fields with no matching key keep their Java defaults.
     */
    private void changeLogin(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        ForcingMappingTicket ticket;
        try {
            ticket = gson.fromJson(engineMessage.jsonData, ForcingMappingTicket.class);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            // Reply shape matches login: the token JSON, or "" when the callback's accessToken is
            // null.
            Gamebase.changeLogin(GamebaseEngine.getCurrentActivity(), ticket, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * The logout callback supplies only an error, so the reply's payload argument is null rather
     * than "".
     */
    private void logout(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.logout(GamebaseEngine.getCurrentActivity(), error -> {
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Follows the same two-stage handling as login, with Gamebase.addMapping taking the provider
     * name read from the payload.
     */
    private void addMapping(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.addMapping(activity, providerName, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Unchecked for the same reason as loginWithCredentialInfo: the raw HashMap class is the Gson
     * target type.
     */
    @SuppressWarnings("unchecked")
    private void addMappingWithCredentialInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        Map<String, Object> credentialInfo;
        // As in loginWithCredentialInfo, the entire payload becomes the credential map; there is
        // no wrapping "credentialInfo" key in this variant.
        Type mapType = new HashMap<String, Object>().getClass();
        try {
            credentialInfo = gson.fromJson(engineMessage.jsonData, mapType);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.addMapping(activity, credentialInfo, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Payload layout matches loginWithAdditionalInfo: a top-level "providerName" plus a nested
     * "additionalInfo" object converted through JsonUtil.toMap.
     */
    private void addMappingWithAdditionalInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        Map<String, Object> additionalInfo;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
            JSONObject additionalInfoObject = json.optJSONObject("additionalInfo");
            additionalInfo = JsonUtil.toMap(additionalInfoObject);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.addMapping(activity, providerName, additionalInfo, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Reads two top-level strings; {"providerName":"p","forcingMappingKey":"k"} leads to
     * Gamebase.addMappingForcibly(activity, "p", "k", callback).
     */
    private void addMappingForcibly(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        String forcingMappingKey;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
            forcingMappingKey = GamebaseJsonUtil.optString(json, "forcingMappingKey");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.addMappingForcibly(activity, providerName, forcingMappingKey, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    @SuppressWarnings("unchecked")
    private void addMappingForciblyWithCredentialInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        Map<String, Object> credentialInfo;
        String forcingMappingKey;
        try {
            // Here the credential map comes from a nested "credentialInfo" object, not from the
            // whole payload as in addMappingWithCredentialInfo, and forcingMappingKey sits beside
            // it, e.g. {"credentialInfo":{...},"forcingMappingKey":"k"}.
            JSONObject json = new JSONObject(engineMessage.jsonData);
            JSONObject credentialInfoObject = json.optJSONObject("credentialInfo");
            credentialInfo = JsonUtil.toMap(credentialInfoObject);
            forcingMappingKey = GamebaseJsonUtil.optString(json, "forcingMappingKey");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.addMappingForcibly(activity, credentialInfo, forcingMappingKey, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * All three values are read before the call, so their parse order does not matter; Gamebase
     * receives them as provider name, forcing key, then additional info.
     */
    private void addMappingForciblyWithAdditionalInfo(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        String forcingMappingKey;
        Map<String, Object> additionalInfo;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            JSONObject additionalInfoObject = json.optJSONObject("additionalInfo");
            additionalInfo = JsonUtil.toMap(additionalInfoObject);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
            forcingMappingKey = GamebaseJsonUtil.optString(json, "forcingMappingKey");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            // Argument order differs from the parse order above; swapping providerName and
            // forcingMappingKey here would compile but pass the wrong strings.
            Gamebase.addMappingForcibly(activity, providerName, forcingMappingKey, additionalInfo, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Uses the same ForcingMappingTicket binding as changeLogin, but the ticket is passed to
     * addMappingForcibly instead of changeLogin.
     */
    private void addMappingForciblyWithForcingMappingTicket(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        ForcingMappingTicket ticket;
        try {
            ticket = gson.fromJson(engineMessage.jsonData, ForcingMappingTicket.class);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Gamebase.addMappingForcibly(GamebaseEngine.getCurrentActivity(), ticket, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Needs "providerName" from the payload; the removal callback returns only an error, so the
     * reply payload is null.
     */
    private void removeMapping(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String providerName;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            providerName = GamebaseJsonUtil.optString(json, "providerName");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Activity activity = GamebaseEngine.getCurrentActivity();
            Gamebase.removeMapping(activity, providerName, error -> {
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Reads no payload fields; the callback yields only an error, which is forwarded with a null
     * payload.
     */
    private void withdraw(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.withdraw(GamebaseEngine.getCurrentActivity(), error -> {
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Goes through Gamebase.TemporaryWithdrawal; like withdraw it reads no payload and replies
     * with an error only.
     */
    private void withdrawImmediately(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.TemporaryWithdrawal.withdrawImmediately(GamebaseEngine.getCurrentActivity(), error -> {
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * The callback delivers temporaryWithdrawalInfo, sent as its toJsonString form or as "" when
     * it is null.
     */
    private void requestTemporaryWithdrawal(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.TemporaryWithdrawal.requestWithdrawal(GamebaseEngine.getCurrentActivity(), (temporaryWithdrawalInfo, error) -> {
                String temporaryWithdrawalInfoStr = temporaryWithdrawalInfo != null ? temporaryWithdrawalInfo.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, temporaryWithdrawalInfoStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Reads no payload; the reply carries only the error from cancelWithdrawal.
     */
    private void cancelTemporaryWithdrawal(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.TemporaryWithdrawal.cancelWithdrawal(GamebaseEngine.getCurrentActivity(), error -> {
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * The Gamebase call takes no Activity, so the only source of a 12001 reply is an exception
     * from issueTransferAccount itself.
     */
    private void issueTransferAccount(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.issueTransferAccount((transferAccountInfo, error) -> {
                String transferAccountInfoStr = transferAccountInfo != null ? transferAccountInfo.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, transferAccountInfoStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Reply shape matches issueTransferAccount: the transfer account info as JSON, or "" when it
     * is null.
     */
    private void queryTransferAccount(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            Gamebase.queryTransferAccount((transferAccountInfo, error) -> {
                String transferAccountInfoStr = transferAccountInfo != null ? transferAccountInfo.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, transferAccountInfoStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Builds a TransferAccountRenewConfiguration from the payload fields renewalModeType,
     * renewalTargetType and, for manual renewal, accountId and accountPassword, then hands it to
     * Gamebase.renewTransferAccount.
     */
    private void renewTransferAccount(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String renewalModeType;
        int renewalTargetType;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            // renewalModeType must be the exact name of a RenewalModeType constant, because
            // Enum.valueOf below matches names case-sensitively.
            renewalModeType = GamebaseJsonUtil.optString(json, "renewalModeType");
            // org.json's optInt returns 0 when the key is missing or cannot be read as a number,
            // so an absent renewalTargetType takes the password-only path.
            renewalTargetType = json.optInt("renewalTargetType");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        // The configuration is chosen outside any try block; only the payload re-reads inside the
        // manual branches are guarded.
        TransferAccountRenewConfiguration configuration = null;
        // Example: {"renewalModeType":"MANUAL","renewalTargetType":0,"accountPassword":"pw"} takes
        // this branch and then the first inner branch, giving newManualRenewConfiguration("pw").
        if (RenewalModeType.valueOf(renewalModeType) == RenewalModeType.MANUAL) {
            if (renewalTargetType == GameTransferAccount.RENEWAL_TARGET_TYPE_PASSWORD) {
                String password;
                try {
                    // The payload is parsed again here, and a failure replies with code 4 and
                    // returns before renewTransferAccount is called.
                    JSONObject json = new JSONObject(engineMessage.jsonData);
                    password = GamebaseJsonUtil.optString(json, "accountPassword");
                } catch (Exception e) {
                    Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
                    listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
                    return;
                }
                configuration = TransferAccountRenewConfiguration.newManualRenewConfiguration(password);
            } else if (renewalTargetType == GameTransferAccount.RENEWAL_TARGET_TYPE_ID_PASSWORD) {
                String memberID;
                String password;
                try {
                    JSONObject json = new JSONObject(engineMessage.jsonData);
                    memberID = GamebaseJsonUtil.optString(json, "accountId");
                    password = GamebaseJsonUtil.optString(json, "accountPassword");
                } catch (Exception e) {
                    Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
                    listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
                    return;
                }
                configuration = TransferAccountRenewConfiguration.newManualRenewConfiguration(memberID, password);
            }
        } else {
            // Any mode other than MANUAL builds an automatic configuration; only target value 1
            // maps to ID_PASSWORD, and 0 or any other integer, such as 5, maps to PASSWORD.
            RenewalTargetType type = (renewalTargetType == GameTransferAccount.RENEWAL_TARGET_TYPE_ID_PASSWORD)
                    ? RenewalTargetType.ID_PASSWORD : RenewalTargetType.PASSWORD;
            configuration = TransferAccountRenewConfiguration.newAutoRenewConfiguration(type);
        }
        try {
            // The callback's transfer account info is replied as JSON, or as "" when it is null.
            Gamebase.renewTransferAccount(configuration, (transferAccountInfo, error) -> {
                String transferAccountInfoStr = transferAccountInfo != null ? transferAccountInfo.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, transferAccountInfoStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Reads "accountId" and "accountPassword" from the payload and passes them with no Activity;
     * the reply carries the resulting access token as JSON, or "".
     */
    private void transferAccountWithIdPLogin(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        String memberID;
        String password;
        try {
            JSONObject json = new JSONObject(engineMessage.jsonData);
            memberID = GamebaseJsonUtil.optString(json, "accountId");
            password = GamebaseJsonUtil.optString(json, "accountPassword");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }
        try {
            Gamebase.transferAccountWithIdPLogin(memberID, password, (accessToken, error) -> {
                String accessTokenStr = accessToken != null ? accessToken.toJsonString() : "";
                listener.onSendMessage(message, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, accessTokenStr, null));
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            listener.onSendMessage(message, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    /**
     * Ignores the incoming message; a list such as ["a","b"] is returned as that JSON array
     * string.
     */
    private String getAuthMappingList(String message, final GamebaseListener listener) {
        try {
            List<String> response = Gamebase.getAuthMappingList();
            if (response == null) {
                // A null list and a caught exception both produce "", so the returned string alone
                // does not separate those two cases.
                return "";
            }
            Gson gson = new Gson();
            return gson.toJson(response);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    private String getAuthProviderUserID(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        // Decoding the envelope sits outside the try, so only the Gamebase call below is guarded.
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            // The raw jsonData string is passed straight to Gamebase without JSON parsing, unlike
            // the asynchronous handlers that read named keys.
            String response = Gamebase.getAuthProviderUserID(engineMessage.jsonData);
            return (response != null) ? response : "";
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    private String getAuthProviderAccessToken(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            // Same pattern as getAuthProviderUserID: jsonData is passed unparsed, and null or an
            // exception gives "".
            String response = Gamebase.getAuthProviderAccessToken(engineMessage.jsonData);
            return (response != null) ? response : "";
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    private String getAuthProviderProfile(String message, final GamebaseListener listener) {
        Gson gson = new Gson();
        EngineMessage engineMessage = gson.fromJson(message, EngineMessage.class);
        try {
            // jsonData is passed unparsed; a returned profile is serialized with toJsonString, and
            // null gives "".
            AuthProviderProfile response = Gamebase.getAuthProviderProfile(engineMessage.jsonData);
            return (response != null) ? response.toJsonString() : "";
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    /**
     * Like getAuthMappingList, this ignores the incoming message and needs no envelope parsing.
     */
    private String getBanInfo(String message, final GamebaseListener listener) {
        try {
            BanInfo response = Gamebase.getBanInfo();
            if (response == null) {
                return "";
            }
            // The ban info is returned in its toJsonString form; a null result and a caught
            // exception both give "".
            return response.toJsonString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }
}
