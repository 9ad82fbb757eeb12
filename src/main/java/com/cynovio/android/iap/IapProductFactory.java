package com.cynovio.android.iap;

import com.cynovio.android.iap.mobill.MobillProductDetails;
import com.cynovio.android.util.TextUtil;

/**
 * Makes {@link IapProduct}s of the products that the billing server registers.
 */
public class IapProductFactory {
    private IapProductFactory() {
    }

    /**
     * @throws IapException when the product has no ID, sequence or type
     */
    public static IapProduct newProduct(MobillProductDetails product) throws IapException {
        // Checked in the order ID, sequence, type; only the first missing one is reported. Title,
        // activation and extras pass through unchecked and may be empty.
        if (TextUtil.isEmpty(product.getId())) {
            throw IapExceptions.NULL_PRODUCT_ID;
        }
        if (TextUtil.isEmpty(product.getSequence())) {
            throw IapExceptions.NULL_PRODUCT_SEQUENCE;
        }
        if (TextUtil.isEmpty(product.getType())) {
            throw IapExceptions.NULL_PRODUCT_TYPE;
        }
        return new IapProduct.Builder()
                .setProductId(product.getId())
                .setProductSequence(product.getSequence())
                .setProductType(product.getType())
                .setProductTitle(product.getTitle())
                .setActivated(product.isActivated())
                .setExtras(product.getExtras())
                .build();
    }
}
