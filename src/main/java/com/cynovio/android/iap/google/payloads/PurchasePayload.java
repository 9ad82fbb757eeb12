package com.cynovio.android.iap.google.payloads;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매 요청에 사용되는 Payload
 */
public abstract class PurchasePayload {
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_USER_ID = "userId";

    private final String productType;
    private final String userId;

    /**
     * 생성자
     *
     * @param productType 상품 타입
     * @param userId 앱에서 사용되는 사용자 ID
     */
    PurchasePayload(@NonNull String productType, @NonNull String userId) {
        this.productType = productType;
        this.userId = userId;
    }

    public String getProductType() {
        return productType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * putOpt skips null values, so a missing field is omitted from the JSON rather than written as
     * null.
     */
    protected JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_PRODUCT_TYPE, this.productType)
                .putOpt(KEY_USER_ID, this.userId);
    }

    /**
     * 구매 데이터의 JSON 문자열을 들여쓰기하여 반환한다.
     * @return 들여쓰기된 JSON 문자열
     */
    public String toPrettyString() {
        try {
            // Indents by two spaces per level.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned only when JSON building fails.
        return null;
    }

    /**
     * 구매 데이터의 JSON 문자열을 반환한다.
     * @return JSON 문자열
     */
    public String toCompactString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both keys are required; a missing one throws JSONException.
     */
    PurchasePayload(JSONObject payload) throws JSONException {
        this(payload.getString(KEY_PRODUCT_TYPE), payload.getString(KEY_USER_ID));
    }
}
