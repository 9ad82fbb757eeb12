package com.pridalio.android.gamebase.observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Observer 이벤트를 전송하기 위한 각각의 핸들러의 추상 클래스
 */
public abstract class ObserverHandler {
    /**
     * Observer input; createMessage reads type, code, message and extraData from it.
     */
    protected ObserverData data;

    /**
     * A callback to receive message from ObserverHandler.
     */
    public interface Callback {
        /**
         * The method called when receive the message from ObserverHandler.
         * @param message The message.
         */
        void onMessage(ObserverMessage message);
    }

    public ObserverHandler(ObserverData data) {
        this.data = data;
    }

    /**
     * Data를 이용해서 전송할 ObserverMessage 생성
     * @return 생성된 Message
     */
    protected ObserverMessage createMessage() {
        // data must be non-null; a null data throws here.
        String type = data.type;
        Map<String, Object> payload = new HashMap<>();
        payload.put("code", data.code);
        payload.put("message", data.message);

        // The "data" key appears only when extraData is set, while "code" and "message" are always
        // present, even if null.
        if (data.extraData != null) payload.put("data", data.extraData);

        return new ObserverMessage(type, payload);
    }

    /**
     * Observable Action을 처리한다.
     * @param callback ObserverHandler가 처리된 후 전송되는 메시지를 받는 콜백
     */
    public abstract void handle(Callback callback);
}
