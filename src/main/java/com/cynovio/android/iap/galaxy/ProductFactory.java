package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.galaxy.client.StoreProduct;
import com.cynovio.android.iap.galaxy.client.StorePurchase;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * Builds and parses purchase payload objects; checked crypto and JSON errors become IapException
 * or null.
 */
class ProductFactory {
    /**
     * NoSuchAlgorithmException from the constructor is rethrown as an IapException, so callers
     * handle a single exception type.
     */
    static ProductInfo createProductInfo(String productId, String purchaseId, String userKey, String productName) throws IapException {
        try {
            return new ProductInfo(productId, purchaseId, userKey, productName);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * A malformed payload returns null rather than throwing; callers must check for null.
     */
    private static ProductInfo parseProductInfo(String productTypeJsonBase64) {
        try {
            return new ProductInfo(productTypeJsonBase64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static ProductPrice createProductPrice(String productType, double price, String currency) throws IapException {
        try {
            return new ProductPrice(productType, price, currency);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * Returns null both when the store purchase has no encoded payload and when the payload fails
     * to parse.
     */
    static ProductInfo parseProductInfo(StorePurchase purchase) {
        String productTypeJsonBase64 = purchase.getEncodedPayload();
        if (productTypeJsonBase64 == null) {
            return null;
        }
        return parseProductInfo(productTypeJsonBase64);
    }

    /**
     * The service zone string is passed in the currency position of the three-argument overload.
     */
    static ProductPrice createProductPrice(IapProductDetails product, String serviceZone) throws IapException {
        String productType = product.getProductType();
        double price = product.getPrice();
        return createProductPrice(productType, price, serviceZone);
    }

    /**
     * Converts through PurchaseInfo.fromProduct and then uses the details overload.
     */
    static ProductPrice createProductPrice(IapProduct product, StoreProduct storeProduct, String serviceZone) throws IapException {
        return createProductPrice(PurchaseInfo.fromProduct(product, storeProduct), serviceZone);
    }


    static ProductPrice parseProductPrice(String productTypeJsonBase64) {
        try {
            return new ProductPrice(productTypeJsonBase64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static ProductPrice parseProductPrice(StorePurchase purchase) {
        String productTypeJsonBase64 = purchase.getEncodedPayload();
        if (productTypeJsonBase64 == null) {
            return null;
        }
        return parseProductPrice(productTypeJsonBase64);
    }
}
