package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * A server push as it arrived: its type, stamp and version, its data, what the SDK must do
 * (disconnect, stop the heartbeat, log out, show a popup) and the popup's texts.
 */
public class ServerPushData extends ValueObject {
    public final String type;
    public final String stamp;
    public final String version;
    public final String data;
    public final boolean isDisconnect;
    public final boolean isStopHeartbeat;
    public final boolean isPopup;
    public final boolean isLogout;
    public final Map<String, Object> popupMap;
    public final String rawJson;

    /**
     * Flags never set stay false; popupMap is the builder's map itself, not a copy.
     */
    private ServerPushData(Builder builder) {
        type = builder.type;
        stamp = builder.stamp;
        version = builder.version;
        data = builder.data;
        isDisconnect = builder.disconnect;
        isStopHeartbeat = builder.stopHeartbeat;
        isPopup = builder.popup;
        isLogout = builder.logout;
        popupMap = builder.popupMap;
        rawJson = builder.rawJson;
    }

    public static class Builder {
        private String type;
        private final String stamp;
        private final String version;
        private final String data;
        private boolean disconnect;
        private boolean stopHeartbeat;
        private boolean popup;
        private boolean logout;
        private Map<String, Object> popupMap;
        private String rawJson;

        /**
         * stamp, version and data are fixed here; only the flags, popup data and raw JSON are set
         * afterwards.
         */
        public Builder(String type, String stamp, String version, String data) {
            this.type = type;
            this.stamp = stamp;
            this.version = version;
            this.data = data;
        }

        /**
         * A copy of the builder's push under another type (the notice that a push arrived): its
         * data and texts, asking for no disconnect, heartbeat stop or logout, which are left to
         * the original push, so that it still finds the member logged in.
         */
        public static Builder withType(Builder builder, String type) {
            // disconnect, stopHeartbeat and logout are not copied, so they stay false in the copy.
            Builder copy = new Builder(type, builder.stamp, builder.version, builder.data);
            copy.popup = builder.popup;
            // The copy shares the same popup map as the original builder.
            copy.popupMap = builder.popupMap;
            copy.rawJson = builder.rawJson;
            return copy;
        }

        public Builder setDisconnect(boolean disconnect) {
            this.disconnect = disconnect;
            return this;
        }

        public Builder setStopHeartbeat(boolean stopHeartbeat) {
            this.stopHeartbeat = stopHeartbeat;
            return this;
        }

        public Builder setPopup(boolean popup) {
            this.popup = popup;
            return this;
        }

        public Builder setLogout(boolean logout) {
            this.logout = logout;
            return this;
        }

        /**
         * The map is kept as passed, and the built push shares it.
         */
        public Builder setPopupData(Map<String, Object> popupMap) {
            this.popupMap = popupMap;
            return this;
        }

        public Builder setRawJson(String rawJson) {
            this.rawJson = rawJson;
            return this;
        }

        public ServerPushData build() {
            return new ServerPushData(this);
        }
    }
}
