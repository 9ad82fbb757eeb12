package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.IapAccount;

/**
 * This class would help generate transaction builders.
 */
public class Transactions {

    /**
     * Gets builder to generate reserved transaction information.
     * See {@link ReservedTransaction}.
     *
     * @param purchase the purchase data
     * @return the reserved transaction builder
     */
    public static ReservedTransaction.Builder reserved(@NonNull IapProfile purchase) {
        // This is the only public entry point for the package-private
        // ReservedTransaction.newBuilder.
        return ReservedTransaction.newBuilder(purchase);
    }

    /**
     * Gets builder to generate unreserved transaction information.
     * See {@link UnreservedTransaction}.
     *
     * @param purchaseDetails the purchase details
     * @return the unreserved transaction builder
     */
    public static UnreservedTransaction.Builder unreserved(@NonNull IapAccount purchaseDetails) {
        // This is the only public entry point for the package-private
        // UnreservedTransaction.newBuilder.
        return UnreservedTransaction.newBuilder(purchaseDetails);
    }
}
