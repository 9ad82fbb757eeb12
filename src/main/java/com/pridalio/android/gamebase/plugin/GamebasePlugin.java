/*
 * Bridges calls from a game engine into the Gamebase SDK. The constructor registers each handler
 * with DelegateManager under a scheme string. Async handlers reply later through the
 * GamebaseListener with a NativeMessage that echoes the request's scheme and handle. Sync handlers
 * return a string directly. Each request arrives as JSON, which Gson turns into an EngineMessage
 * whose own jsonData field carries the call's parameters. Observer, server-push and event-handler
 * subscriptions each keep one stored request and listener in fields, which a fixed callback reads
 * whenever the SDK fires.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class GamebasePlugin {
    /**
     * Both values derive from the class name through GamebasePluginUtil; domain goes into error
     * messages sent back to the engine, while prefix is prepended to warning log lines.
     */
    private final String domain = GamebasePluginUtil.makeDomain("GamebasePlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebasePlugin");

    /**
     * Scheme strings the engine uses to pick a handler; the same string keys the delegate
     * registration and is echoed back in replies.
     */
    private static class Scheme {
        public static final String GAMEBASE_API_INITIALIZE                     = "gamebase://initialize";
        public static final String GAMEBASE_API_SET_DEBUG_MODE                = "gamebase://setDebugMode";
        public static final String GAMEBASE_API_GET_SDK_VERSION               = "gamebase://getSDKVersion";
        public static final String GAMEBASE_API_GET_USERID                    = "gamebase://getUserID";
        public static final String GAMEBASE_API_GET_ACCESS_TOKEN              = "gamebase://getAccessToken";
        public static final String GAMEBASE_API_REQUEST_LAST_LOGGED_IN_PROVIDER = "gamebase://requestLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER   = "gamebase://getLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE      = "gamebase://getDeviceLanguageCode";
        public static final String GAMEBASE_API_GET_CARRIER_CODE              = "gamebase://getCarrierCode";
        public static final String GAMEBASE_API_GET_CARRIER_NAME              = "gamebase://getCarrierName";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE              = "gamebase://getCountryCode";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM      = "gamebase://getCountryCodeOfUSIM";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE    = "gamebase://getCountryCodeOfDevice";
        public static final String GAMEBASE_API_IS_SANDBOX                    = "gamebase://isSandbox";
        public static final String GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE     = "gamebase://setDisplayLanguageCode";
        public static final String GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE     = "gamebase://getDisplayLanguageCode";
        public static final String GAMEBASE_API_ADD_OBSERVER                  = "gamebase://addObserver";
        public static final String GAMEBASE_API_REMOVE_OBSERVER               = "gamebase://removeObserver";
        public static final String GAMEBASE_API_ADD_SERVER_PUSH_EVENT         = "gamebase://addServerPushEvent";
        public static final String GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT      = "gamebase://removeServerPushEvent";
        public static final String GAMEBASE_API_ADD_EVENT_HANDLER             = "gamebase://addEventHandler";
        public static final String GAMEBASE_API_REMOVE_EVENT_HANDLER          = "gamebase://removeEventHandler";
    }

    public GamebasePlugin() {
        // Async delegates answer through the GamebaseListener when the SDK calls back, so the
        // engine matches the reply by the handle from its own request.
        DelegateManager.addAsyncDelegate(Scheme.GAMEBASE_API_INITIALIZE, this::initialize);
        DelegateManager.addAsyncDelegate(Scheme.GAMEBASE_API_SET_DEBUG_MODE, this::setDebugMode);
        DelegateManager.addAsyncDelegate(Scheme.GAMEBASE_API_REQUEST_LAST_LOGGED_IN_PROVIDER, this::requestLastLoggedInProvider);

        // Sync delegates hand their String return value straight back to the caller; the
        // add/remove subscription handlers below return "" and deliver events later through the
        // stored listener.
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_SDK_VERSION, this::getSDKVersion);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_USERID, this::getUserID);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_ACCESS_TOKEN, this::getAccessToken);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER, this::getLastLoggedInProvider);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE, this::getDeviceLanguageCode);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_CARRIER_CODE, this::getCarrierCode);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_CARRIER_NAME, this::getCarrierName);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_COUNTRY_CODE, this::getCountryCode);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM, this::getCountryCodeOfUSIM);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE, this::getCountryCodeOfDevice);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_IS_SANDBOX, this::isSandbox);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE, this::setDisplayLanguageCode);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE, this::getDisplayLanguageCode);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_ADD_OBSERVER, this::addObserver);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_REMOVE_OBSERVER, this::removeObserver);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, this::addServerPushEvent);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT, this::removeServerPushEvent);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_ADD_EVENT_HANDLER, this::addEventHandler);
        DelegateManager.addSyncDelegate(Scheme.GAMEBASE_API_REMOVE_EVENT_HANDLER, this::removeEventHandler);
    }

    private void initialize(String jsonData, GamebaseListener gamebaseListener) {
        // The outer message is parsed outside the try blocks because both error replies need its
        // scheme and handle.
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        String appID;
        String appVersion;
        String zoneType;
        boolean enablePopup;
        boolean enableLaunchingStatusPopup;
        boolean enableBanPopup;
        String storeCode;
        String displayLanguageCode;
        boolean enableGPGSSignInCheck;
        String pushType;

        try {
            // The parameters sit as a nested JSON string inside the outer message, so they need a
            // second parse with org.json.
            JSONObject jsonObject = new JSONObject(engineMessage.jsonData);

            appID                       = GamebaseJsonUtil.optString(jsonObject, "appID");
            appVersion                  = GamebaseJsonUtil.optString(jsonObject, "appVersion");
            zoneType                    = GamebaseJsonUtil.optString(jsonObject, "zoneType");
            // optBoolean yields false for a missing or non-boolean key, so omitted popup or
            // sign-in flags stay disabled.
            enablePopup                 = jsonObject.optBoolean("enablePopup");
            enableLaunchingStatusPopup  = jsonObject.optBoolean("enableLaunchingStatusPopup");
            enableBanPopup              = jsonObject.optBoolean("enableBanPopup");
            storeCode                   = GamebaseJsonUtil.optString(jsonObject, "storeCode");
            displayLanguageCode         = GamebaseJsonUtil.optString(jsonObject, "displayLanguageCode");
            enableGPGSSignInCheck       = jsonObject.optBoolean("enableGPGSSignInCheck");
            pushType                    = GamebaseJsonUtil.optString(jsonObject, "pushType");
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // A parse failure is reported with error code 4 and the method returns before any
            // configuration is built, so no initialize call reaches the SDK.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));

            return;
        }

        try {
            GamebaseConfiguration.Builder builder = GamebaseConfiguration.newBuilder(appID, appVersion, storeCode);
            
            // Sets the builder's private engine field through reflection.
            try {
                Field engineField = GamebaseConfiguration.Builder.class.getDeclaredField("mGameEngine");
                engineField.setAccessible(true);
                // If the field lookup or assignment throws, the exception is dropped and the build
                // continues with whatever engine value the builder already holds.
                engineField.set(builder, GamebaseEngine.ENGINE_TYPE);
            } catch (Exception ignored) {
            }

            builder.setZoneType(zoneType)
                   .enablePopup(enablePopup)
                   .enableLaunchingStatusPopup(enableLaunchingStatusPopup)
                   .enableBanPopup(enableBanPopup)
                   .setDisplayLanguageCode(displayLanguageCode)
                   .enableGPGSSignInCheck(enableGPGSSignInCheck)
                   .setPushType(pushType);
            
            GamebaseConfiguration config = builder.build();

            // The SDK initializes against the engine's current activity; the result is delivered
            // once through the lambda, not through this method's return.
            Gamebase.initialize(GamebaseEngine.getCurrentActivity(), config, (launchingInfo, e) -> {
                // A null launchingInfo, such as on failure, leaves the payload as an empty string
                // while the error object e is still passed through.
                String jsonString = "";
                if (launchingInfo != null) {
                    jsonString = launchingInfo.toJsonString();
                }

                gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, e, jsonString, null));
            });
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Failures while building the configuration or starting initialization are reported
            // with error code 12001, unlike the parse failure path above.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void setDebugMode(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);
        boolean isDebugMode;
        try {
            JSONObject jsonObject = new JSONObject(engineMessage.jsonData);

            // getBoolean throws when the key is missing or not a boolean, so the debug mode stays
            // unchanged and the failure is only logged.
            isDebugMode = jsonObject.getBoolean("isDebugMode");

            Gamebase.setDebugMode(isDebugMode);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    private String getSDKVersion(String jsonData, GamebaseListener gamebaseListener) {
        // Each sync getter starts from "" so the engine receives an empty string rather than null
        // when the SDK returns null or throws.
        String result = "";

        try {
            result = Gamebase.getSDKVersion();
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getUserID(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";
        try {
            String userID = Gamebase.getUserID();
            // An absent user ID, for example before login, is returned as "".
            if (userID == null) {
                return result;
            }

            result = userID;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getAccessToken(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String accessToken = Gamebase.getAccessToken();
            if (accessToken == null) {
                return result;
            }

            result = accessToken;
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private void requestLastLoggedInProvider(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        try {
            // The provider string arrives asynchronously and is forwarded unchanged, together with
            // any error, under the request's scheme and handle.
            Gamebase.requestLastLoggedInProvider((provider, e) -> {
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMessage.scheme, engineMessage.handle, e, provider, null));
            });
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Only a synchronous throw from the request call reaches here; errors reported through
            // the callback are sent by the lambda above.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private String getLastLoggedInProvider(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String provider = Gamebase.getLastLoggedInProvider();
            // The same null-to-empty rule as the other getters applies; here a null means there is
            // no provider to report.
            if (provider == null) {
                return result;
            }

            result = provider;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getDeviceLanguageCode(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String languageCode = Gamebase.getDeviceLanguageCode();
            if (languageCode == null) {
                return result;
            }

            result = languageCode;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getCarrierCode(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String carrierCode = Gamebase.getCarrierCode();
            if (carrierCode == null) {
                return result;
            }

            result = carrierCode;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getCarrierName(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";
        try {
            String carrierName = Gamebase.getCarrierName();

            if (carrierName == null) {
                return result;
            }

            result = carrierName;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getCountryCode(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String countryCode = Gamebase.getCountryCode();
            if (countryCode == null) {
                return result;
            }

            result = countryCode;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getCountryCodeOfUSIM(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String countryCodeOfUSIM = Gamebase.getCountryCodeOfUSIM();

            if (countryCodeOfUSIM == null) {
                return result;
            }

            result = countryCodeOfUSIM;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String getCountryCodeOfDevice(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String countryCodeOfDevice = Gamebase.getCountryCodeOfDevice();

            if (countryCodeOfDevice == null) {
                return result;
            }

            result = countryCodeOfDevice;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    /**
     * Returns a JSON object such as {"isSandbox":true} instead of a bare value, or "" if building
     * it fails.
     */
    private String isSandbox(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            JSONObject resultJsonObject = new JSONObject();
            resultJsonObject.put("isSandbox", Gamebase.isSandbox());

            result = resultJsonObject.toString();
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    private String setDisplayLanguageCode(String jsonData, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(jsonData, EngineMessage.class);

        // The inner jsonData is handed to the SDK as the language code itself, with no JSON
        // parsing; there is no try block, so an exception reaches the delegate caller.
        Gamebase.setDisplayLanguageCode(engineMessage.jsonData);

        return "";
    }

    private String getDisplayLanguageCode(String jsonData, GamebaseListener gamebaseListener) {
        String result = "";

        try {
            String displayLanguageCode = Gamebase.getDisplayLanguageCode();

            if (displayLanguageCode == null) {
                return result;
            }

            result = displayLanguageCode;
        }
        catch(Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return result;
    }

    /**
     * Holds the most recent addObserver request; its handle tags every forwarded observer message,
     * and a second add overwrites the previous one.
     */
    private String observerJsonData = null;
    private GamebaseListener observerGamebaseListener = null;
    /**
     * A single final instance, so the same object reference is passed to addObserver and
     * removeObserver.
     */
    private final Observer observerListener = observerMessage -> {
        // Events that arrive after removeObserver cleared the fields are dropped by this check.
        if (observerMessage == null || observerJsonData == null || observerGamebaseListener == null) {
            return;
        }

        String jsonData = observerMessage.toString();
        // The stored request is parsed again on each event only to recover its handle.
        EngineMessage engineMessage = new Gson().fromJson(observerJsonData, EngineMessage.class);

        // The scheme is fixed to the add-observer scheme so the engine routes every event to its
        // subscription callback.
        observerGamebaseListener.onSendMessage(observerJsonData, new NativeMessage(Scheme.GAMEBASE_API_ADD_OBSERVER, engineMessage.handle, null, jsonData, null));
    };

    private String addObserver(String jsonData, GamebaseListener gamebaseListener) {
        try {
            // The fields are set before registering so an event fired during registration already
            // finds a destination.
            observerJsonData = jsonData;
            observerGamebaseListener = gamebaseListener;

            Gamebase.addObserver(observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeObserver(String jsonData, GamebaseListener gamebaseListener) {
        try {
            // The fields are cleared before unregistering, so any event still in flight is dropped
            // by the callback's null check.
            observerJsonData = null;
            observerGamebaseListener = null;

            Gamebase.removeObserver(observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Same single-slot scheme as the observer fields: the latest addServerPushEvent request and
     * listener receive every push message.
     */
    private String pushEventJsonData = null;
    private GamebaseListener pushEventGamebaseListener = null;
    private final ServerPushEvent serverPushEventListener = serverPushEventMessage -> {
        if (serverPushEventMessage == null || pushEventJsonData == null || pushEventGamebaseListener == null) {
            return;
        }

        String jsonData = serverPushEventMessage.toString();
        EngineMessage engineMessage = new Gson().fromJson(pushEventJsonData, EngineMessage.class);

        // Each push message is sent as its toString form under the add-server-push scheme with the
        // stored handle and no error.
        pushEventGamebaseListener.onSendMessage(pushEventJsonData, new NativeMessage(Scheme.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, engineMessage.handle, null, jsonData, null));
    };

    private String addServerPushEvent(String jsonData, GamebaseListener gamebaseListener) {
        try {
            pushEventJsonData = jsonData;
            // Registering after storing the request means the callback can always reach the stored
            // handle and listener once it is attached.
            pushEventGamebaseListener = gamebaseListener;

            Gamebase.addServerPushEvent(serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeServerPushEvent(String jsonData, GamebaseListener gamebaseListener) {
        try {
            pushEventJsonData = null;
            // Clearing first means late push messages are ignored even if the SDK still delivers
            // them.
            pushEventGamebaseListener = null;

            Gamebase.removeServerPushEvent(serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Same single-slot scheme for SDK events; a later addEventHandler replaces the stored request
     * and listener.
     */
    private String eventHandlerJsonData = null;
    private GamebaseListener eventHandlerGamebaseListener = null;
    private final GamebaseEventHandler eventHandlerListener = eventMessage -> {
        // Unlike the observer and push callbacks, only the stored fields are checked here, not the
        // event itself.
        if (eventHandlerJsonData == null || eventHandlerGamebaseListener == null) {
            return;
        }

        String jsonData = eventMessage.toString();
        EngineMessage engineMessage = new Gson().fromJson(eventHandlerJsonData, EngineMessage.class);

        // The event is forwarded as its string form under the add-event-handler scheme, using the
        // handle of the stored request.
        eventHandlerGamebaseListener.onSendMessage(eventHandlerJsonData, new NativeMessage(Scheme.GAMEBASE_API_ADD_EVENT_HANDLER, engineMessage.handle, null, jsonData, null));
    };

    private String addEventHandler(String jsonData, GamebaseListener gamebaseListener) {
        try {
            eventHandlerJsonData = jsonData;
            // The listener passed with this request is kept, so later events reach whichever
            // listener the engine supplied here.
            eventHandlerGamebaseListener = gamebaseListener;

            Gamebase.addEventHandler(eventHandlerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeEventHandler(String jsonData, GamebaseListener gamebaseListener) {
        try {
            eventHandlerJsonData = null;
            // Clearing the fields before unregistering stops forwarding even if the SDK delivers
            // one more event.
            eventHandlerGamebaseListener = null;

            Gamebase.removeEventHandler(eventHandlerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }
}
