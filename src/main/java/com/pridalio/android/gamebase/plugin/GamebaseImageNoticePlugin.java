/*
 * Routes engine requests for image notices to the Gamebase image-notice API. The constructor
 * registers two async handlers with DelegateManager. showImageNotices reads the request envelope,
 * turns its jsonData into a Configuration and its extraData into an ExtraData, builds an
 * ImageNoticeConfiguration and opens the notices on the current activity. Replies go back through
 * the GamebaseListener given with the request. A close reply uses the request's own scheme and
 * handle, while scheme events use a separate fixed scheme, with the engine-supplied schemeEvent
 * number as their handle. closeImageNotices only forwards the close and sends nothing back.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.FloatColor;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.List;

public class GamebaseImageNoticePlugin {
    /**
     * Built once per instance: domain tags the error replies and prefix tags the warning log
     * lines.
     */
    private final String domain = GamebasePluginUtil.makeDomain("GamebaseImageNoticePlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebaseImageNoticePlugin");

    /**
     * DelegateManager routes by these strings. IMAGE_NOTICE_API_SCHEME_EVENT is never registered;
     * it only labels outgoing event messages.
     */
    private static class Scheme {
        // ImageNotice
        public static final String IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES = "gamebase://showImageNotices";

        public static final String IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES = "gamebase://closeImageNotices";

        public static final String IMAGE_NOTICE_API_SCHEME_EVENT = "gamebase://schemeEventImageNotices";
    }

    /**
     * Constructing an instance is what makes the handlers reachable. Both are async delegates, so
     * they return nothing and answer through the listener.
     */
    public GamebaseImageNoticePlugin() {
        // ImageNotice
        DelegateManager.addAsyncDelegate(Scheme.IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES, this::showImageNotices);

        DelegateManager.addAsyncDelegate(Scheme.IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES, this::closeImageNotices);
    }

    // callback for showImageNotices
    private void showImageNotices(String jsonObjectString, GamebaseListener gamebaseListener) {
        // This is parsed before the first try because both catch blocks read engineMessage.scheme
        // and handle to address their error replies.
        EngineMessage engineMessage = new Gson().fromJson(jsonObjectString, EngineMessage.class);

        ExtraData extraData;

        ImageNoticeConfiguration imageNoticeConfiguration;
        try {
            // Gson returns null for a null jsonData, so the field reads below throw and the catch
            // sends the code-4 reply.
            Configuration configuration = new Gson().fromJson(engineMessage.jsonData, Configuration.class);

            // extraData may come back null when the field is absent; both callbacks check for that.
            extraData = new Gson().fromJson(engineMessage.extraData, ExtraData.class);

            // Values pass through as parsed: an absent timeout arrives as 0 and absent
            // categoryNames as null.
            ImageNoticeConfiguration.Builder builder = ImageNoticeConfiguration.newBuilder()
                    .setTimeout(configuration.timeout)
                    .setCategoryNames(configuration.categoryNames);

            // backgroundColor is optional; when it is absent no colour is set on the builder.
            if (configuration.backgroundColor != null) {
                builder.setBackgroundColor(configuration.backgroundColor.convert());
            }

            imageNoticeConfiguration = builder.build();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // A parse or build failure is reported with code 4 under the request's scheme and
            // handle, and nothing is shown.
            gamebaseListener.onSendMessage(jsonObjectString, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, e));
            return;
        }

        try {
            Gamebase.ImageNotice.showImageNotices(GamebaseEngine.getCurrentActivity(), imageNoticeConfiguration,
                    error -> {
                        // The close reply echoes the request's scheme and handle and puts
                        // schemeEvent as text in the last slot. For example, 7 gives "7", and with
                        // no ExtraData, String.valueOf of the null Integer gives "null".
                        NativeMessage nativeMessage = new NativeMessage(engineMessage.scheme,
                                engineMessage.handle,
                                error,
                                null,
                                String.valueOf(extraData != null ? Integer.valueOf(extraData.schemeEvent) : null));
                        gamebaseListener.onSendMessage(jsonObjectString, nativeMessage);
                    },
                    (imageNotices, error) -> {
                        // An event is addressed by schemeEvent rather than the request handle, or
                        // 0 without ExtraData. imageNotices is its payload.
                        NativeMessage nativeMessage = new NativeMessage(Scheme.IMAGE_NOTICE_API_SCHEME_EVENT, extraData != null ? extraData.schemeEvent : 0, error, imageNotices, null);
                        gamebaseListener.onSendMessage(jsonObjectString, nativeMessage);
                    });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Exceptions thrown synchronously by the show call are reported with code 12001
            // instead of 4.
            gamebaseListener.onSendMessage(jsonObjectString, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, e));
        }
    }

    // callback for closeImageNotices
    private void closeImageNotices(String jsonObjectString, GamebaseListener gamebaseListener) {
        // The payload is ignored and no message is sent to the engine.
        Gamebase.ImageNotice.closeImageNotices(GamebaseEngine.getCurrentActivity());
    }

    /**
     * Gson target for jsonData, filled by matching field names.
     */
    public static class Configuration {
        public long timeout;

        public FloatColor backgroundColor;

        public List<String> categoryNames;
    }

    /**
     * Gson target for extraData; schemeEvent is the engine-chosen number echoed back on close and
     * on events.
     */
    public static class ExtraData {
        public int schemeEvent;
    }
}
