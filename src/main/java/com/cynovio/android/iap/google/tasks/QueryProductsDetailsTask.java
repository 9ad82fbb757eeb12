package com.cynovio.android.iap.google.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.google.AuthResult;
import com.cynovio.android.iap.google.GoogleIap;
import com.cynovio.android.iap.google.audit.AuditContext;
import com.cynovio.android.iap.google.audit.AuditInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns the products that can be offered and the ones that cannot. A product is offered only if
 * Google has details for it, its type is supported, it is activated, and it has exactly one base
 * plan.
 */
class QueryProductsDetailsTask extends GoogleIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {

    private static final String TAG = "QueryProductsDetailsTask";

    private void logQuerySuccess(List<IapProductDetails> productDetailsList, List<IapProduct> invalidProductList) {
        IapLog.d(TAG, "Product details query was successful." +
                "\nproductDetailsList: " + productDetailsList +
                "\ninvalidProductList: " + invalidProductList);
        AuditInfo auditContext = AuditInfo
                .builder()
                .setProductDetailsList(productDetailsList)
                .setInvalidProductList(invalidProductList)
                .build();
        String message = "Products details query was successful(" + productDetailsList.size() + " products).";
        auditMessage("QUERY_PRODUCTS_DETAILS", message, auditContext);
    }

    @Override
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        IapLog.d(TAG, "Execute the products details query task.");

        List<IapProduct> products = queryProducts();

        // Details from every product type are merged into one map keyed by product ID. If two
        // types return the same ID, the later type overwrites the earlier one.
        Map<String, ProductDetails> productDetailsMap = new HashMap<>();
        String[] types = getProductTypes();
        for (String type : types) {
            String productType = googleIap.billingHelper.toProductType(type);
            // The same full list of product IDs is sent for every type, whatever each product's
            // own type is. Matching happens afterwards through the map.
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : products) {
                productIds.add(product.getProductId());
            }

            List<ProductDetails> skuDetailsList = queryProductDetails(productType, productIds);
            for (ProductDetails productDetails : skuDetailsList) {
                productDetailsMap.put(productDetails.getProductId(), productDetails);
            }
        }

        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();
        for (IapProduct product : products) {
            ProductDetails productDetails = productDetailsMap.get(product.getProductId());
            if (productDetails != null &&
                    isSupportedProductType(product.getProductType()) &&
                    product.isActivated() &&
                    !googleIap.billingHelper.hasMultipleBasePlans(productDetails)) {
                productDetailsList.add(toIapProductDetails(product, productDetails));
            } else {
                // Only the case of multiple base plans gets its own warning and audit entry.
                // Products rejected for other reasons are added to the invalid list without saying
                // why.
                if (productDetails != null && googleIap.billingHelper.hasMultipleBasePlans(productDetails)) {
                    String message = "Product(" + product.getProductId() + ") has " +
                            googleIap.billingHelper.getBasePlanCount(productDetails) + " base plans. " +
                            "SDK only supports products with 1 base plan. " +
                            "Please configure only 1 base plan in Google Play Console.";
                    IapLog.w(TAG, message);
                    auditMessage("QUERY_PRODUCTS_DETAILS",
                            message,
                            AuditInfo.builder()
                                    .setProduct(product)
                                    .build());
                }
                invalidProductList.add(product);
            }
        }

        // The success audit runs every time, even when both lists are empty.
        logQuerySuccess(productDetailsList, invalidProductList);

        return new Pair<>(productDetailsList, invalidProductList);
    }

    /**
     * Product details query task.
     *
     * @param googleIap  Google Play Billing service
     * @param authResult Authentication result
     */
    QueryProductsDetailsTask(@NonNull GoogleIap googleIap,
                             @NonNull AuthResult authResult) {
        super(googleIap, "QUERY_PRODUCTS", authResult);
    }

    /**
     * Product details query task.
     *
     * @param googleIap    Google Play Billing service
     * @param authResult   Authentication result
     * @param auditContext Purchase audit information
     */
    @VisibleForTesting
    QueryProductsDetailsTask(@NonNull GoogleIap googleIap,
                             @NonNull AuthResult authResult,
                             @NonNull AuditContext auditContext) {
        super(googleIap, "QUERY_PRODUCTS", authResult, auditContext);
    }

}
