package com.pridalio.android.gamebase.websocket2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The request wrapper.
 */
public class ApiRequest {
    private Map<String, Object> parameters;
    private Map<String, Object> headers;
    private Map<String, Object> payload;
    
    private final String apiId;
    private final String version;
    private final String productId;
    private final String appId;
    /**
     * A new random UUID per instance, so every ApiRequest needs its own object and reusing one
     * shares the pending-callback slot.
     */
    private String transactionId = UUID.randomUUID().toString();
    private int timeout;
    
    public ApiRequest(String productId, String apiId, String version, String appId, String accessToken, int timeout) {
        this.productId = productId;
        this.apiId = apiId;
        this.version = version;
        this.appId = appId;
        this.timeout = timeout;
        
        // The access-token header is added only when a token is present. With no token and no
        // other headers, headers stays null until setHeader is called.
        if (!TextUtils.isEmpty(accessToken)) {
            setHeader("X-TCGB-Access-Token", accessToken);
        }
    }
    
    /**
     * Gets to product id.
     *
     * @return the product Id
     */
    public String getProductId() {
        return productId;
    }
    
    /**
     * Gets to API id
     *
     * @return the API Id
     */
    public String getApiId() {
        return apiId;
    }
    
    /**
     * Gets to version
     * @return the version
     */
    public String getVersion() {
        return version;
    }
    
    /**
     * Gets to app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return appId;
    }
    
    /**
     * Gets to parameters
     * @return the parameters
     */
    public Map<String, Object> getParameters() {
        // May be null when no parameter was ever set; the same holds for headers and payload.
        return parameters;
    }
    /**
     * Gets to headers
     * @return the headers
     */
    public Map<String, Object> getHeaders() {
        return headers;
    }
    
    /**
     * Gets to payload
     * @return the payload
     */
    public Map<String, Object> getPayload() {
        return payload;
    }
    
    /**
     * Gets to transaction id
     * @return the transaction id
     */
    public String getTransactionId() {
        return transactionId;
    }
    
    /**
     * Gets to timeout
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }
    
    /**
     * Stores original parameter.
     */
    public final void setParameter(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put(key, value);
    }
    
    /**
     * Stores original header.
     */
    public void setHeader(String key, Object value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }
    
    /**
     * Stores original payload.
     */
    public final void setPayload(String key, Object value) {
        if (payload == null) {
            payload = new HashMap<>();
        }
        payload.put(key, value);
    }
}
