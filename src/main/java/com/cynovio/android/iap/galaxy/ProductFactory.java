/*
 * Converts between product data and the purchase payload objects that travel through a purchase as
 * its pass-through parameter. The create methods build ReservedPurchasePayload or
 * NonReservedPurchasePayload and rethrow the NoSuchAlgorithmException those constructors can throw
 * as an IapException. The parse methods read the pass-through string back into a payload. They
 * return null both when the purchase carries no pass-through string and when the JSON parse fails.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.galaxy.client.ProductInfo;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

class ProductFactory {
    static ReservedPurchasePayload createProductInfo(String productId, String purchaseId, String userKey, String productName) throws IapException {
        try {
            return new ReservedPurchasePayload(productId, purchaseId, userKey, productName);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * Private, so callers reach it only through the GalaxyPurchase overload, which handles the
     * null check first.
     */
    private static ReservedPurchasePayload parseProductInfo(String productTypeJsonBase64) {
        try {
            return new ReservedPurchasePayload(productTypeJsonBase64);
        } catch (JSONException e) {
            // The failure is printed and swallowed, so a bad payload looks the same to callers as
            // a missing one.
            e.printStackTrace();
            return null;
        }
    }

    static NonReservedPurchasePayload createProductPrice(String productType, double price, String currency) throws IapException {
        try {
            return new NonReservedPurchasePayload(productType, price, currency);
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }

    /**
     * A null result means either no pass-through parameter or an unparseable one.
     */
    static ReservedPurchasePayload parseProductInfo(GalaxyPurchase purchase) {
        String productTypeJsonBase64 = purchase.getPassThroughParam();
        if (productTypeJsonBase64 == null) {
            return null;
        }
        return parseProductInfo(productTypeJsonBase64);
    }

    static NonReservedPurchasePayload createProductPrice(IapProductDetails product, String serviceZone) throws IapException {
        String productType = product.getProductType();
        // The product type and price are read from the details and handed to the three-argument
        // overload above.
        double price = product.getPrice();
        return createProductPrice(productType, price, serviceZone);
    }

    static NonReservedPurchasePayload createProductPrice(IapProduct product, ProductInfo storeProduct, String serviceZone) throws IapException {
        // First builds IapProductDetails from the product and its store info with
        // GalaxyIapClient.toProductDetails, then follows the details path.
        return createProductPrice(GalaxyIapClient.toProductDetails(product, storeProduct), serviceZone);
    }


    /**
     * Unlike the reserved-payload string parser, this one is package-visible and can be called
     * directly with a raw string.
     */
    static NonReservedPurchasePayload parseProductPrice(String productTypeJsonBase64) {
        try {
            return new NonReservedPurchasePayload(productTypeJsonBase64);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    static NonReservedPurchasePayload parseProductPrice(GalaxyPurchase purchase) {
        String productTypeJsonBase64 = purchase.getPassThroughParam();
        if (productTypeJsonBase64 == null) {
            return null;
        }
        return parseProductPrice(productTypeJsonBase64);
    }
}
