/*
 * Exposes four contact entry points to the engine: opening the contact screen and requesting the
 * contact URL, each with and without a configuration. The constructor registers all four with
 * DelegateManager. Each handler decodes an EngineMessage from the scheme string, calls
 * Gamebase.Contact and sends the result back through the listener as a NativeMessage tagged with
 * the request's scheme and handle. Configuration decoding failures are reported with code 4, and
 * exceptions from the SDK calls with code 12001.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.Map;

/**
 * Gamebase Contact 를 위한 플러그인입니다.
 */
public class GamebaseContactPlugin {
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseContactPlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseContactPlugin");

    private static class Scheme {
        // Contact
        public static final String CONTACT_API_OPEN_CONTACT = "gamebase://openContact";
        public static final String CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION = "gamebase://openContactWithConfiguration";
        public static final String CONTACT_API_REQUEST_CONTACT_URL = "gamebase://requestContactURL";
        public static final String CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION = "gamebase://requestContactURLWithConfiguration";
    }

    /**
     * Each scheme maps to one handler. The two open variants call the same SDK method name with
     * different argument lists, and the two URL variants do the same.
     */
    public GamebaseContactPlugin() {
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_OPEN_CONTACT, this::openContact);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION, this::openContactWithConfiguration);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_REQUEST_CONTACT_URL, this::requestContactURL);
        DelegateManager.addAsyncDelegate(Scheme.CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION, this::requestContactURLWithConfiguration);
    }

    /**
     * Gson target for the jsonData of the two configuration variants.
     */
    public static class Configuration {
        public Map<String, String> additionalParameters;
        public Map<String, String> extraData;
        public String userName;
        public String additionalURL;

        /**
         * Copies all four fields into the SDK builder as they are, null fields included.
         */
        public ContactConfiguration getSdkConfiguration() {
            return ContactConfiguration.newBuilder()
                    .setUserName(userName)
                    .setExtraData(extraData)
                    .setAdditionalURL(additionalURL)
                    .setAdditionalParameters(additionalParameters)
                    .build();
        }
    }

    /**
     * jsonData is not read here, so the SDK is called without any configuration.
     */
    private void openContact(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            // The callback carries only the SDK error, with no payload.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), error -> gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Only exceptions thrown synchronously by the call land here; results delivered later
            // arrive through the callback above.
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void openContactWithConfiguration(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        ContactConfiguration contactConfiguration = null;
        try {
            // If jsonData decodes to null, the next line throws a NullPointerException, which is
            // caught and reported with code 4.
            Configuration configuration = (new Gson()).fromJson(engineMessage.jsonData, Configuration.class);
            contactConfiguration = configuration.getSdkConfiguration();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // After this error message the open call below still runs, with contactConfiguration
            // left null.
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
        }

        try {
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), contactConfiguration, error -> gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, null, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void requestContactURL(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            // The URL string from the SDK goes into the message payload, next to any error.
            Gamebase.Contact.requestContactURL((s, error) -> gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, s, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    private void requestContactURLWithConfiguration(String scheme, GamebaseListener gamebaseListener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        ContactConfiguration contactConfiguration = null;
        try {
            Configuration configuration = (new Gson()).fromJson(engineMessage.jsonData, Configuration.class);
            // Decodes the same way as openContactWithConfiguration; a null or malformed jsonData
            // reports code 4 and leaves contactConfiguration null.
            contactConfiguration =configuration.getSdkConfiguration();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
        }

        try {
            // Runs whether or not decoding succeeded, passing whatever configuration was built.
            Gamebase.Contact.requestContactURL(contactConfiguration, (s, error) -> gamebaseListener.onSendMessage(scheme, new NativeMessage(engineMessage.scheme, engineMessage.handle, error, s, null)));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }
}
