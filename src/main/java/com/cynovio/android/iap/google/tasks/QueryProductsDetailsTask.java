/*
 * Pairs each product from queryProducts with its Google Play ProductDetails and splits the
 * products into usable details and invalid products. For each supported product type, it asks Play
 * for details of all product IDs and merges the answers into one map keyed by product ID. A
 * product is valid only when Play returned details, its type is supported, it is activated and it
 * has at most one base plan; every other product goes into the invalid list. Both lists are logged
 * and recorded as one audit event, then returned as a Pair with the valid details first and the
 * invalid products second.
 */
package com.cynovio.android.iap.google.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.ProductDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.audit.AuditData;

import billing.GoogleProductUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QueryProductsDetailsTask extends GoogleBaseIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {

    private static final String TAG = "QueryProductsDetailsTask";

    /**
     * Records the event even when both lists are empty. The count in the message covers the valid
     * details only.
     */
    private void logQuerySuccess(List<IapProductDetails> productDetailsList, List<IapProduct> invalidProductList) {
        IapLog.d(TAG, "Product details query was successful." +
                "\nproductDetailsList: " + productDetailsList +
                "\ninvalidProductList: " + invalidProductList);
        AuditData auditContext = AuditData
                .builder()
                .productDetails(productDetailsList)
                .invalidProducts(invalidProductList)
                .build();
        String message = "Products details query was successful(" + productDetailsList.size() + " products).";
        recordEvent("QUERY_PRODUCTS_DETAILS", message, auditContext);
    }

    @Override
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        IapLog.d(TAG, "Execute the products details query task.");

        List<IapProduct> products = queryProducts();

        Map<String, ProductDetails> productDetailsMap = new HashMap<>();
        String[] types = supportedProductTypes();
        // Each type is queried with the full product ID list, whatever each product's own type is.
        // When two types return details for the same ID, the later type's entry replaces the
        // earlier one in the map.
        for (String type : types) {
            String productType = GoogleProductUtil.toBillingType(type);
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : products) {
                productIds.add(product.getProductId());
            }

            List<ProductDetails> skuDetailsList = queryProductDetailsList(productType, productIds);
            for (ProductDetails productDetails : skuDetailsList) {
                productDetailsMap.put(productDetails.getProductId(), productDetails);
            }
        }

        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();
        for (IapProduct product : products) {
            ProductDetails productDetails = productDetailsMap.get(product.getProductId());
            // The checks run in order, so a product with no details never reaches the base plan
            // check. For example, an activated product of a supported type whose details show two
            // base plans is rejected here.
            if (productDetails != null &&
                    isProductTypeSupported(product.getProductType()) &&
                    product.isActivated() &&
                    !GoogleProductUtil.hasMultipleBasePlans(productDetails)) {
                productDetailsList.add(buildProductDetails(product, productDetails));
            } else {
                // Only the multiple base plan case gets a warning and its own event. Products with
                // missing details, an unsupported type or no activation are listed as invalid
                // without a message.
                if (productDetails != null && GoogleProductUtil.hasMultipleBasePlans(productDetails)) {
                    String message = "Product(" + product.getProductId() + ") has " +
                            GoogleProductUtil.countBasePlans(productDetails) + " base plans. " +
                            "SDK only supports products with 1 base plan. " +
                            "Please configure only 1 base plan in Google Play Console.";
                    IapLog.w(TAG, message);
                    recordEvent("QUERY_PRODUCTS_DETAILS",
                            message,
                            AuditData.builder()
                                    .product(product)
                                    .build());
                }
                invalidProductList.add(product);
            }
        }

        logQuerySuccess(productDetailsList, invalidProductList);

        // Both lists keep the order returned by queryProducts.
        return new Pair<>(productDetailsList, invalidProductList);
    }

    /**
     * Product details query task.
     *
     * @param googleIap  Google Play Billing service
     * @param authResult Authentication result
     */
    QueryProductsDetailsTask(@NonNull GoogleIapClient googleIap,
                             @NonNull IapAccount authResult) {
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
    QueryProductsDetailsTask(@NonNull GoogleIapClient googleIap,
                             @NonNull IapAccount authResult,
                             @NonNull GoogleAudit auditContext) {
        super(googleIap, "QUERY_PRODUCTS", authResult, auditContext);
    }

}
