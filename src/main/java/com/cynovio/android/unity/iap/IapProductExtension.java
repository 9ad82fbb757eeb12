/*
 * Serializes an IapProduct into the JSON object sent to Unity. Every key gets a value even for a
 * plain product, and richer price and localized text are filled in only when the product is an
 * IapProductDetails.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class IapProductExtension {
    private static final String ID = "productId";
    /**
     * Still written, and always holds the same title that LOCALIZED_TITLE carries for detailed
     * products.
     */
    @Deprecated
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String PRICE = "price";
    private static final String CURRENCY = "currency";
    private static final String IS_ACTIVE = "isActive";
    private static final String LOCALIZED_TITLE = "localizedTitle";
    private static final String LOCALIZED_PRICE = "localizedPrice";
    private static final String LOCALIZED_DESCRIPTION = "localizedDescription";

    private IapProductExtension() {
    }

    public static JSONObject toJsonObject(IapProduct product) {
        JSONObject data = new JSONObject();

        JsonUtils.putStringSafe(data, ID, product.getProductId());
        JsonUtils.putStringSafe(data, NAME, product.getProductTitle());
        JsonUtils.putStringSafe(data, TYPE, product.getProductType());
        JsonUtils.putBooleanSafe(data, IS_ACTIVE, product.isActivated());
        // Defaults of 0 and empty text keep the key set the same for every product, so the Unity
        // side never finds a key missing.
        JsonUtils.putFloatSafe(data, PRICE, 0f);
        JsonUtils.putStringSafe(data, CURRENCY, "");
        JsonUtils.putStringSafe(data, LOCALIZED_PRICE, "");
        JsonUtils.putStringSafe(data, LOCALIZED_TITLE, "");
        JsonUtils.putStringSafe(data, LOCALIZED_DESCRIPTION, "");

        // Later puts under the same keys replace the defaults above.
        if (product instanceof IapProductDetails) {
            IapProductDetails productDetails = (IapProductDetails) product;
            JsonUtils.putFloatSafe(data, PRICE, productDetails.getPrice());
            JsonUtils.putStringSafe(data, CURRENCY, productDetails.getPriceCurrencyCode());
            JsonUtils.putStringSafe(data, LOCALIZED_PRICE, productDetails.getLocalizedPrice());
            // The localized title reuses getProductTitle, so it matches NAME.
            JsonUtils.putStringSafe(data, LOCALIZED_TITLE, product.getProductTitle());
            JsonUtils.putStringSafe(data, LOCALIZED_DESCRIPTION, product.getProductDescription());
        }

        return data;
    }
}
