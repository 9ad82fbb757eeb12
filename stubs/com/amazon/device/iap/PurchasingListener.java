// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store answers unpaid (no product for sale, no purchase taken). Only the members that the project
// calls.
package com.amazon.device.iap;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.UserDataResponse;

public interface PurchasingListener {
    void onUserDataResponse(UserDataResponse response);

    void onProductDataResponse(ProductDataResponse response);

    void onPurchaseResponse(PurchaseResponse response);
}
