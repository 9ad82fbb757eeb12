/*
 * Holds login credential values in one string-keyed map, which is filled by one of three public
 * constructors or by the Builder and read back through getters that cast the stored Object. The
 * provider name is lowercased with Locale.ROOT when stored, and the getter lowercases it again
 * when read, so its value does not depend on the input case or the device locale. The client id is
 * not stored at the top level but inside the nested map under the extra params key. Several alias
 * accessors expose the same map under other names.
 */
package com.pridalio.android.gamebase.config;

import com.pridalio.android.gamebase.auth.AuthorizationProtocolType;
import com.pridalio.android.gamebase.errorcheck.ArgumentValidator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Credential2 {

    private final static String KEY_ACCESS_TOKEN = "access_token";
    private final static String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";
    private final static String KEY_PROVIDER_NAME = "provider_name";
    private final static String KEY_EXTRA_PARAMS = "extra_params";
    private final static String KEY_AUTHORIZATION_CODE = "authorization_code";
    private final static String KEY_MEMBER_ONE_TIME_SESSION = "member_one_time_session";
    private final static String KEY_SUB_CODE = "sub_code";
    private final static String KEY_CODE_VERIFIER = "code_verifier";
    private final static String KEY_CLIENT_ID = "client_id";
    private final static String KEY_AUTHORIZATION_PROTOCOL = "authorization_protocol";

    /**
     * Single store for every value. Getters cast on read, so a wrong-typed value under a known key
     * fails with ClassCastException in the getter, not when it is stored.
     */
    private final Map<String, Object> params;

    public String getProviderName() {
        // Returns null when the key was never stored. Otherwise the value is lowercased with
        // Locale.ROOT, so "Google" reads as "google" on any device locale.
        return params.containsKey(KEY_PROVIDER_NAME) ? ((String) params.get(KEY_PROVIDER_NAME)).toLowerCase(Locale.ROOT) : null;
    }

    public String getAccessToken() {
        return (String) params.get(KEY_ACCESS_TOKEN);
    }

    public String getAccessTokenSecret() {
        return (String) params.get(KEY_ACCESS_TOKEN_SECRET);
    }

    public String getAuthorizationCode() {
        return (String) params.get(KEY_AUTHORIZATION_CODE);
    }

    public String getMemberOneTimeSession() {
        return (String) params.get(KEY_MEMBER_ONE_TIME_SESSION);
    }

    public String getSubCode() {
        return (String) params.get(KEY_SUB_CODE);
    }

    public String getCodeVerifier() {
        return (String) params.get(KEY_CODE_VERIFIER);
    }

    /**
     * The client id is read from the nested extra params map, not from the top level, and is null
     * when no extra params map is stored.
     */
    public String getClientId() {
        Map<String, Object> extraParams = getExtraParams();
        if(extraParams == null) {
            return null;
        }
        return (String) extraParams.get(KEY_CLIENT_ID);
    }

    public String getAuthorizationProtocol() {
        return (String) params.get(KEY_AUTHORIZATION_PROTOCOL);
    }

    /**
     * Unchecked cast: a non-map value under the extra params key throws ClassCastException here
     * and in getClientId.
     */
    public Map<String, Object> getExtraParams() {
        return (Map<String, Object>) params.get(KEY_EXTRA_PARAMS);
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    /**
     * hasKey and getValue are aliases of hasParam and getParam, and both pairs read the same map.
     */
    public boolean hasKey(String key) {
        return hasParam(key);
    }

    public Object getValue(String key) {
        return getParam(key);
    }

    public Map<String, Object> toMap() {
        return getParams();
    }

    /**
     * Returns the internal map itself, not a copy, so changes made through it change this
     * credential. toMap returns the same map.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }

    /**
     * providerName must be non-null because it is lowercased at once. For example, "Facebook" is
     * stored as "facebook".
     */
    public Credential2(String providerName, String accessToken) {
        this.params = new HashMap<>();
        params.put(KEY_PROVIDER_NAME, providerName.toLowerCase(Locale.ROOT));
        params.put(KEY_ACCESS_TOKEN, accessToken);
    }

    public Credential2(String providerName, String accessToken, String accessTokenSecret) {
        this.params = new HashMap<>();
        params.put(KEY_PROVIDER_NAME, providerName.toLowerCase(Locale.ROOT));
        params.put(KEY_ACCESS_TOKEN, accessToken);
        params.put(KEY_ACCESS_TOKEN_SECRET, accessTokenSecret);
    }

    /**
     * Copies the given map, so later changes to the caller's map do not reach this instance. The
     * copy is shallow, so nested maps such as extra params are shared. Only the provider name is
     * normalised. A null map gives an empty credential whose getters return null.
     */
    public Credential2(Map<String, Object> parameters) {
        if (parameters != null) {
            Map<String, Object> clonedParams = new HashMap<>(parameters);

            if (parameters.get(KEY_PROVIDER_NAME) != null) {
                clonedParams.put(KEY_PROVIDER_NAME, ((String) parameters.get(KEY_PROVIDER_NAME)).toLowerCase(Locale.ROOT));
            }

            this.params = clonedParams;
        } else {
            this.params = new HashMap<>();
        }
    }

    /**
     * All five keys are always written, even when the builder left a value unset, so hasParam
     * returns true for those keys with a null value.
     */
    private Credential2(Builder builder) {
        this.params = new HashMap<>();
        params.put(KEY_PROVIDER_NAME, builder.providerName.toLowerCase(Locale.ROOT));
        params.put(KEY_ACCESS_TOKEN, builder.accessToken);
        params.put(KEY_ACCESS_TOKEN_SECRET, builder.accessTokenSecret);
        params.put(KEY_AUTHORIZATION_CODE, builder.authorizationCode);
        params.put(KEY_AUTHORIZATION_PROTOCOL, builder.authorizationProtocol);
    }

    /**
     * Only providerName is required and is checked in the constructor. The other values are
     * optional and default to null.
     */
    public static class Builder {
        private final String providerName;
        private String accessToken;
        private String accessTokenSecret;
        private String authorizationCode;
        private String authorizationProtocol;

        public Builder(String providerName) {
            ArgumentValidator.validate(providerName, "providerName");
            this.providerName = providerName;
        }

        public Builder withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder withAccessTokenSecret(String accessTokenSecret) {
            this.accessTokenSecret = accessTokenSecret;
            return this;
        }

        public Builder withAuthorizationCode(String authorizationCode) {
            this.authorizationCode = authorizationCode;
            return this;
        }

        public Builder withAuthorizationProtocol(AuthorizationProtocolType authorizationProtocolType) {
            // Stores the enum constant's name string, so getAuthorizationProtocol returns that
            // text rather than the enum. A null type throws NullPointerException here.
            this.authorizationProtocol = authorizationProtocolType.name();
            return this;
        }

        public Credential2 build() {
            return new Credential2(this);
        }
    }
}
