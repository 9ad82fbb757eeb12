package com.pridalio.android.paycologin.api;

import com.pridalio.android.paycologin.env.ServerUrl;

/**
 * Paths of the PAYCO APIs, under the environment's API base URL.
 */
public final class ApiUrl {
    private ApiUrl() {
    }

    /**
     * The PAYCO friends APIs.
     */
    public enum PAYCOID_FRIENDS_PATH {
        GET_MEMBER_PROFILE("/getMemberProfile");

        private final String path;

        PAYCOID_FRIENDS_PATH(String path) {
            this.path = path;
        }

        /**
         * ServerUrl's friends path is read on each call, not when the constant is made.
         */
        public String getPath() {
            return ServerUrl.getFriendsApiPath() + path;
        }
    }
}
