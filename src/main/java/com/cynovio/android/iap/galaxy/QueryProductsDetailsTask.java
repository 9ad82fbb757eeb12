/*
 * Builds two lists for the user: the details of products that can be offered, and the registered
 * products that cannot. It fetches all registered products, queries the store once per consumable
 * product type with every product ID, and indexes the returned info by product ID. A product is
 * kept only when info was found, its type is consumable and it is activated; every other product
 * goes to the invalid list. Both lists go into a QueryResult and a QUERY_PRODUCTS audit entry. Any
 * client failure is audited and rethrown, which ends the task.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.galaxy.client.ProductInfo;
import com.cynovio.android.util.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

class QueryProductsDetailsTask extends IapTask<QueryProductsDetailsTask.QueryResult> {
    private static final String TAG = "QueryProductsDetailsTask";

    private final GalaxyIapClient client;
    private final String userId;

    QueryProductsDetailsTask(GalaxyIapClient client, String userId) {
        this.client = client;
        this.userId = userId;
    }

    // 등록된 IAP 상품 리스트 호출
    private List<IapProduct> queryAllProducts() throws IapException {
        // A failure here stops the task before any detail query runs.
        try {
            // The two flags are passed through to GalaxyIapClient unchanged.
            return client.fetchProducts(false, true);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product list." + e);
            logFailure(e);
            throw e;
        }
    }

    @Override
    public QueryResult call() throws IapException {
        IapLog.d(TAG, "Execute the products details query task."
                + "\nuserId: " + userId);

        // 등록된 IAP 상품 리스트 호출
        List<IapProduct> products = queryAllProducts();

        // 상품별 상품 정보 조회
        final Map<String, ProductInfo> productDetailsList = new HashMap<>();
        // Every consumable type is queried with the full ID list, not only the IDs of that type.
        // The map keeps the last info seen for each ID, so if two types return the same ID, the
        // later type's info wins.
        for (final String productType : GalaxyIapClient.getConsumableTypes()) {

            // The ID list comes out the same on each pass because it does not depend on
            // productType.
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : products) {
                productIds.add(product.getProductId());
            }
            // A failure for any one type aborts the whole task, discarding the info already
            // collected for earlier types.
            List<ProductInfo> list = queryProductDetails(productType, productIds);
            for (ProductInfo productDetails : list) {
                productDetailsList.put(productDetails.getProductId(), productDetails);
            }
        }

        List<IapProductDetails> activatedProductDetailsList = new ArrayList<>();
        List<IapProduct> invalidProduts = new ArrayList<>();
        // Example: with products A (activated, consumable, info found), B (no info) and C
        // (deactivated), A is converted to details and B and C go to the invalid list.
        for (IapProduct product : products) {
            ProductInfo productDetails = productDetailsList.get(product.getProductId());
            if (productDetails != null
                    && GalaxyIapClient.isConsumable(product.getProductType())
                    && product.isActivated()) {

                activatedProductDetailsList.add(GalaxyIapClient.toProductDetails(product, productDetails));
            } else {
                invalidProduts.add(product);
            }
        }

        IapLog.d(TAG, "Product details query was successful."
                + "\nproductDetailsList: " + activatedProductDetailsList
                + "\ninvalidProductList: " + invalidProduts);

        // Unlike the purchase queries, this success entry is written even when both lists are
        // empty.
        logSuccess("Products details query was successful"
                        + "(" + activatedProductDetailsList.size() + " products).",
                activatedProductDetailsList, invalidProduts);

        return new QueryResult(activatedProductDetailsList, invalidProduts);
    }

    // 상품 정보 조회
    private List<ProductInfo> queryProductDetails(String productType, List<String> productIds) throws IapException {
        try {
            return client.queryProductDetails(productType, productIds);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);
            logFailure(e);
            throw e;
        }
    }

    private void logSuccess(String description, List<IapProductDetails> productDetailsList,
                            List<IapProduct> invalidProducts) {

        // IapProductDetails entries are passed to toProductMap(IapProduct), so both lists are
        // logged with the same three fields.
        List<Map<String, String>> productDetailsMapList = new ArrayList<>();
        for (IapProductDetails productDetails : productDetailsList) {
            productDetailsMapList.add(toProductMap(productDetails));
        }

        List<Map<String, String>> invalidProductMapList = new ArrayList<>();
        for (IapProduct product : invalidProducts) {
            invalidProductMapList.add(toProductMap(product));
        }

        Map<String, Object> params = new HashMap<>();
        // On JSONException the stack trace is printed and the entry is logged without the keys not
        // yet added. If the first put fails, neither key is present.
        try {
            params.put("products", new Json(productDetailsMapList).toString());
            params.put("invalidProducts", new Json(invalidProductMapList).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        IapAuditLogger.log(client, "QUERY_PRODUCTS",
                description, userId, params);
    }

    private void logFailure(IapException error) {
        String description = error.getMessage() == null ? "" : error.getMessage();
        IapAuditLogger.log(client, "QUERY_PRODUCTS",
                description, userId, error.getResult());
    }

    private Map<String, String> toProductMap(IapProduct product) {
        Map<String, String> p = new HashMap<>();
        p.put("productId", product.getProductId());
        p.put("productSeq", product.getProductSequence());
        p.put("productType", product.getProductType());
        return p;
    }

    /**
     * Holds the two lists built by call. They are stored and returned as given, without copying.
     */
    static class QueryResult {
        private final List<IapProductDetails> productDetails;
        private final List<IapProduct> invalidProducts;

        QueryResult(List<IapProductDetails> productDetails, List<IapProduct> invalidProducts) {
            this.productDetails = productDetails;
            this.invalidProducts = invalidProducts;
        }

        public List<IapProduct> getInvalidProducts() {
            return invalidProducts;
        }

        public List<IapProductDetails> getProductDetails() {
            return productDetails;
        }
    }
}
