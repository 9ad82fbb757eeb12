/*
 * Picks an ObserverHandler subclass from the type string in ObserverData. "network", "heartbeat"
 * and "launching" map to their own handler classes. Any other type gets an inline handler that
 * only warns and echoes a message built by createMessage.
 */
package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.eventdata.ObserverDataNotifier;
import com.pridalio.android.gamebase.eventstatus.StatusObserver;
import com.pridalio.android.gamebase.observer.heartbeat.HeartbeatObservableActionHandler;

/**
 * ObservableActionHandler 클래스를 생성하는 팩토리 클래스
 */
public class ObserverHandlerFactory {
    /**
     * ObservableActionHandler를 생성한다.
     * @param data 생성할 ObservableActionHandler에 전달할 핸들러 생성 파라미터
     * @return 생성된 ObservableActionHandler
     */
    public ObserverHandler createHandler(final ObserverData data) {
        String type = data.type;

        // The match ignores case, so "Network" or "HEARTBEAT" select the same handlers as their
        // lowercase forms.
        if (type.equalsIgnoreCase("network")) {
            return new StatusObserver(data);
        } else if (data.type.equalsIgnoreCase("heartbeat")) {
            return new HeartbeatObservableActionHandler(data);
        } else if (data.type.equalsIgnoreCase("launching")) {
            return new ObserverDataNotifier(data);
        } else {
            // For an unknown type the callback still receives a message made from data's type,
            // code and message, plus extraData when it is present, so callers are answered even
            // when nothing is handled.
            return new ObserverHandler(data) {
                @Override
                public void handle(Callback callback) {
                    Logger.w(
                            "ObservableActionHandlerFactory",
                            "The ObservableActionType(" + type + ") is not defined internally. Therefore, there is nothing to do."
                    );

                    // A null callback is allowed here; only the warning is emitted.
                    if (callback != null) {
                        callback.onMessage(createMessage());
                    }
                }
            };
        }
    }
}
