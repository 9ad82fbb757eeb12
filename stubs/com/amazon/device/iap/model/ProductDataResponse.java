// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a purchase unpaid (the user
// leaves the payment sheet) unless a test's own call let the next one be paid. Only the members that
// the project calls.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Map<String, Product> productData,
                               Set<String> unavailableSkus) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** The products that the store holds, by SKU. */
    public Map<String, Product> getProductData() {
        return productData;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }
}
