/*
 * Dispatches messages pushed by the server. onServerPushReceived builds a handler from the factory
 * and notifies every ServerPushObserver at once. It then runs the handler immediately, or queues
 * it while the app is in the background. AppStateMonitor is exposed through getAppState so outside
 * lifecycle code can drive it, and it flushes that queue when the app returns to the foreground.
 * Each handler reports back through dispatchCallback, which builds a "serverPush" event message on
 * the main thread. It broadcasts that message to all event handlers, then hands a
 * ServerPushEventMessage to each registered ServerPushEvent.
 */
package com.pridalio.android.gamebase;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.errorcheck.AppStateContract;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.listener.ServerPushObserver;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushHandler;
import com.pridalio.android.gamebase.util2.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ServerPushEventManager {
    /**
     * Holder-class idiom: the single instance is created when this is first called.
     */
    public static ServerPushEventManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * This field is public and mutable, so assigning a different factory changes how every later
     * push is turned into a handler.
     */
    public ServerPushEventHandlerFactory handlerFactory = new ServerPushEventHandlerFactory();

    /**
     * Observers hear about every push immediately, even while the app is in the background; only
     * the handler's work is deferred. The handler is built before the foreground check, so a
     * queued push keeps the handler created from its data when it arrived.
     */
    public void onServerPushReceived(ServerPushData data) {
        ServerPushHandler handler = handlerFactory.createHandler(data);

        notifyListeners(data);

        if (!appStateMonitor.isForeground()) {
            Logger.d("GamebaseServerPushEventManager",
                     "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");
            pendingEvents.add(handler);
            return;
        }

        handler.handle(dispatchCallback);
    }

    /**
     * Removes only the registered ServerPushEvent receivers. Observers and queued handlers are
     * left in place.
     */
    public void clearEvents() {
        serverPushEvents.clear();
    }

    private static class SingletonHolder {
        private static final ServerPushEventManager instance = new ServerPushEventManager();
    }

    private ServerPushEventManager() { }

    /**
     * The copy-on-write set lets notifyListeners iterate while listeners are added or removed, and
     * it ignores a second registration of an equal listener.
     */
    private CopyOnWriteArraySet<ServerPushObserver> serverPushListeners = new CopyOnWriteArraySet<>();

    private void notifyListeners(ServerPushData data) {
        for (ServerPushObserver listener : serverPushListeners) {
            listener.onServerPush(data);
        }
    }

    public void clearListeners() {
        serverPushListeners.clear();
    }

    public AppStateContract.AppStateCallback getAppState() {
        return appStateMonitor;
    }

    public void addListener(ServerPushObserver listener) {
        serverPushListeners.add(listener);
    }

    /**
     * The foreground flag starts as true, so pushes that arrive before any lifecycle callback are
     * handled at once instead of being queued.
     */
    private class AppStateMonitor implements AppStateContract.AppStateCallback {
        public AppStateMonitor() { }

        public boolean isForeground() {
            return foreground;
        }

        @Override
        public void onBackground() {
            foreground = false;
        }

        @Override
        public void onForeground() {
            foreground = true;

            // Queued handlers run in the order their pushes arrived.
            dispatchPending();
        }

        private boolean foreground = true;
    }

    private AppStateMonitor appStateMonitor = new AppStateMonitor();

    /**
     * Holds the handlers deferred while the app is in the background, in arrival order, until
     * dispatchPending drains them.
     */
    private List<ServerPushHandler> pendingEvents = new ArrayList<>();

    /**
     * Each handler is removed before it runs. A handler that throws has therefore already left the
     * queue, while the handlers after it stay queued for the next flush.
     */
    private void dispatchPending() {
        Iterator iterator = pendingEvents.iterator();

        while (iterator.hasNext()) {
            ServerPushHandler handler = (ServerPushHandler) iterator.next();

            iterator.remove();
            handler.handle(dispatchCallback);
        }
    }

    /**
     * Posting to the main looper means the event handlers and ServerPushEvent receivers always run
     * on the main thread, whatever thread the handler calls back on. The event name is
     * "serverPush" followed by the type as capitalized by StringUtils.
     */
    private ServerPushHandler.ServerPushCallback dispatchCallback = serverPushData -> {
        new Handler(Looper.getMainLooper()).post(() -> {
            String type = StringUtils.capitalize(serverPushData.type);
            String eventName = "serverPush" + type;

            JSONObject params = new JSONObject();
            String data = serverPushData.data;

            // "extras" is added only when the push carries data. A failed put is swallowed, so the
            // event is still sent without that key.
            if (data != null) {
                try {
                    params.put("extras", data);
                } catch (Exception ignored) {
                }
            }

            Map<String, Object> popupMap = serverPushData.popupMap;

            // The popup map is converted into a nested JSON object under "popup", and is skipped
            // in the same way when the conversion fails.
            if (popupMap != null) {
                try {
                    params.put("popup", JsonUtil.toJSONObject(popupMap));
                } catch (Exception ignored) {
                }
            }

            // The general event handlers are notified first. Only then do the ServerPushEvent
            // receivers get the raw type and data.
            GamebaseEventMessage msg = new GamebaseEventMessage(eventName, params.toString());
            GamebaseEventHandlerManager.notifyAllHandlers(msg);
            ServerPushEventMessage serverPushEventMsg = new ServerPushEventMessage(serverPushData.type, serverPushData.data);
            deliverMessage(serverPushEventMsg);
        });
    };

    /**
     * Null is rejected with a warning. Because serverPushEvents is a set, an equal event that is
     * already registered is not added twice, and only a warning is logged.
     */
    public void addEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        if (!serverPushEvents.add(event)) {
            Logger.w("GamebaseServerPushEventManager",
                     "Adding ServerPushEvent failed. Gamebase already have a same event.");
        }
    }

    /**
     * Exceptions are caught inside each iteration, so a failing receiver does not stop delivery to
     * the rest. The copy-on-write set also lets a receiver remove itself during delivery.
     */
    public void deliverMessage(ServerPushEventMessage serverPushEventMessage) {
        Iterator<ServerPushEvent> iterator = serverPushEvents.iterator();
        while (iterator.hasNext()) {
            try {
                ServerPushEvent serverPushEvent = iterator.next();
                serverPushEvent.onReceive(serverPushEventMessage);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("GamebaseServerPushEventManager", "The ServerPushEvent is null. Please check the event callee.");
            }
        }
    }

    public void removeListener(ServerPushObserver listener) {
        serverPushListeners.remove(listener);
    }
    
    /**
     * Null is rejected, and removing an event that was never registered only logs a warning.
     */
    public void removeEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }
        
        if (!serverPushEvents.remove(event)) {
            Logger.w("GamebaseServerPushEventManager",
                "Removing ServerPushEvent failed. Gamebase does not have the event(" + event + ").");
        }
    }

    /**
     * Receivers for deliverMessage; a copy-on-write set so registration and delivery can overlap.
     */
    private Set<ServerPushEvent> serverPushEvents = new CopyOnWriteArraySet<>();
}
