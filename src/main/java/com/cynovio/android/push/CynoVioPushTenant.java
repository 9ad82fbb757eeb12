/*
 * Holds a push tenant's ID and optional user ID, set once through Builder and fixed after build.
 */
package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The tenant under which the token is registered, with the tenant's user ID.<br/>
 * 사용자 tenant 정보입니다.
 */
public class CynoVioPushTenant {
    private final String id;
    private final String userId;

    /**
     * Copies the builder's values into final fields, so later setUserId calls on the same builder
     * leave a tenant already built unchanged.
     */
    private CynoVioPushTenant(Builder builder) {
        this.id = builder.id;
        this.userId = builder.userId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final String id;
        /**
         * Stays null unless setUserId is called, and then getUserId of the built tenant returns
         * null.
         */
        private String userId;

        public Builder(@NonNull String id) {
            this.id = id;
        }

        public Builder setUserId(@Nullable String userId) {
            this.userId = userId;
            return this;
        }

        public CynoVioPushTenant build() {
            return new CynoVioPushTenant(this);
        }
    }
}
