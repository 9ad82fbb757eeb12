package com.pridalio.android.unity.core;

/**
 * A message from a Toast plugin action to Unity; the JSON of the Unity plugins' own
 * {@link com.cynovio.android.unity.core.NativeMessage}.
 */
public final class NativeMessage {
    private final com.cynovio.android.unity.core.NativeMessage message;

    private NativeMessage(com.cynovio.android.unity.core.NativeMessage message) {
        this.message = message;
    }

    /**
     * A message answering the request that the action handles now.
     */
    public static Builder newBuilder(UnityAction action) {
        // The transaction id is read now, so build inside action() while this request is the one
        // handled last.
        return newBuilder(action.getUri().toString(), action.getTransactionId());
    }

    public static Builder newBuilder(String uri, String transactionId) {
        return new Builder(com.cynovio.android.unity.core.NativeMessage.newBuilder(uri, transactionId));
    }

    /**
     * Package-private: only UnityAction unwraps the message to hand it to the dispatcher.
     */
    com.cynovio.android.unity.core.NativeMessage toCynoVioMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The JSON text of the wrapped message.
        return message.toString();
    }

    /**
     * Starts as a success; the payload holds what {@link #put} adds.
     */
    public static final class Builder {
        private final com.cynovio.android.unity.core.NativeMessage.Builder builder;

        private Builder(com.cynovio.android.unity.core.NativeMessage.Builder builder) {
            this.builder = builder;
        }

        public Builder setSuccess(boolean success) {
            builder.setSuccess(success);
            return this;
        }

        public Builder setResultCode(int resultCode) {
            builder.setResultCode(resultCode);
            return this;
        }

        public Builder setResultMessage(String resultMessage) {
            builder.setResultMessage(resultMessage);
            return this;
        }

        /**
         * Key and value go straight into the wrapped builder's payload.
         */
        public Builder put(String key, Object value) {
            builder.put(key, value);
            return this;
        }

        /**
         * Each call wraps whatever the underlying builder builds now.
         */
        public NativeMessage build() {
            return new NativeMessage(builder.build());
        }
    }
}
