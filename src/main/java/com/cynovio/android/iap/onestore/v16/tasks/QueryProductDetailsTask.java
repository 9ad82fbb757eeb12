/*
 * Loads the product catalogue, asks for details per supported product type, and splits the
 * catalogue into products with usable details and invalid ones. For each supported type it
 * collects the ids of that type and queries details with the matching billing type, merging the
 * replies into one map keyed by id. A second pass over the catalogue keeps a product only if the
 * map has its id, its type is supported and it is activated. Every other product goes to the
 * invalid list. Both lists are audited and returned as a pair, details first.
 */
package com.cynovio.android.iap.onestore.v16.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.v16.audit.AuditRecord;
import com.cynovio.android.iap.onestore.v16.audit.AuditLogger;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.skplanet.dodo.pdu.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QueryProductDetailsTask extends OneStoreIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {

    private static final String TAG = "QueryProductDetailsTask";

    QueryProductDetailsTask(
            @NonNull OneStoreIapClient client,
            @NonNull String userId) {
        super(client, "QUERY_PRODUCTS", userId);
    }

    @VisibleForTesting
    QueryProductDetailsTask(
            @NonNull OneStoreIapClient client,
            @NonNull String userId,
            @NonNull AuditLogger logger) {
        super(client, "QUERY_PRODUCTS", userId, logger);
    }

    /**
     * Writes the debug log and an audit entry holding both lists, even when both are empty, unlike
     * the purchase query tasks.
     */
    private void reportResult(
            @NonNull List<IapProductDetails> productDetailsList,
            @NonNull List<IapProduct> invalidProductList) {
        IapLog.d(TAG, "Product details query was successful.\nproductDetailsList: " + productDetailsList + "\ninvalidProductList: " + invalidProductList);

        AuditRecord auditDetail = AuditRecord.builder()
                .setProductDetails(productDetailsList)
                .setInvalidProducts(invalidProductList)
                .build();

        logAuditWithDetail("QUERY_PRODUCTS_DETAILS",
                "Products details query was successful(" + productDetailsList.size() + " products).",
                auditDetail);
    }

    @NonNull
    @Override
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        IapLog.d(TAG, "Execute the products details query task.");

        List<IapProduct> allProducts = queryAllProducts();
        // Keyed by product id; a later reply for the same id replaces the earlier one.
        Map<String, Response.Product> productMap = new HashMap<>();

        // The id list is rebuilt on each pass, so each supported type is queried only with
        // ids of that type.
        for (String typeName : getSupportedProductTypes()) {
            List<String> productIdList = new ArrayList<>();
            for (IapProduct product : allProducts) {
                // Letter case is ignored, so a product whose type differs from the supported name
                // only in case is still queried under that name.
                if (typeName.equalsIgnoreCase(product.getProductType())) {
                    productIdList.add(product.getProductId());
                }
            }

            // The query runs even when no product has this type, with an empty id list.
            List<Response.Product> productList = queryProductDetailsList(OneStoreHelper.toBillingType(typeName), productIdList);

            for (Response.Product product : productList) {
                productMap.put(product.id, product);
            }
        }

        final List<IapProductDetails> productDetailsList = new ArrayList<>();
        final List<IapProduct> invalidProductList = new ArrayList<>();
        for (IapProduct product : allProducts) {
            Response.Product detail = productMap.get(product.getProductId());
            // A product whose details came back but that is not activated still counts as invalid,
            // and so does an activated product whose id got no reply.
            if (detail == null || !isSupportedProductType(product.getProductType()) || !product.isActivated()) {
                invalidProductList.add(product);
            } else {
                productDetailsList.add(toProductDetails(product, detail));
            }
        }

        reportResult(productDetailsList, invalidProductList);
        // first holds the usable details, second the invalid catalogue products.
        return new Pair<>(productDetailsList, invalidProductList);
    }
}
