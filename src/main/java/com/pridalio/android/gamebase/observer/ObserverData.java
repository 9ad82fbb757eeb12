/*
 * Holds one state change as the SDK reports it, fixed once made: the type is set when the Builder
 * is created, and the private constructor copies the builder's optional code, message and
 * extraData, so build() is the only way to get one.
 */
package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * A state change as the SDK reports it, before it is handled.
 */
public class ObserverData extends ValueObject {
    public final String type;
    public final int code;
    public final String message;
    public final Map<String, Object> extraData;

    private ObserverData(Builder builder) {
        type = builder.type;
        code = builder.code;
        message = builder.message;
        extraData = builder.extraData;
    }

    public static class Builder {
        private final String type;
        /**
         * Stays 0 unless setCode is called; message and extraData likewise stay null unless set.
         */
        private int code;
        private String message;
        private Map<String, Object> extraData;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Keeps the caller's map itself, not a copy, so later changes to that map show in the
         * built object.
         */
        public Builder setExtraData(Map<String, Object> extraData) {
            this.extraData = extraData;
            return this;
        }

        public ObserverData build() {
            return new ObserverData(this);
        }
    }

    /** The builder under the name some callers use. */
    public static class ObserverDataBuilder extends Builder {
        public ObserverDataBuilder(String type) {
            super(type);
        }
    }
}
