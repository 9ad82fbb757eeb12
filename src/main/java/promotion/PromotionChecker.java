package promotion;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapPurchase;

import billing.GoogleProductUtil;

/**
 * Tells purchases made by redeeming a promotion code from purchases that were paid for.
 */
public final class PromotionChecker {
    /**
     * Holds only static checks, so it is never instantiated.
     */
    private PromotionChecker() {
    }

    /**
     * A redeemed promotion code gives a completed store purchase without an order ID.
     */
    public static boolean isPromotion(Purchase purchase) {
        return GoogleProductUtil.isPurchasedWithoutOrderId(purchase);
    }

    /**
     * The billing server marks a promotion purchase with the purchase type "Promo".
     */
    public static boolean isPromotion(IapPurchase purchase) {
        return GoogleProductUtil.isPromo(purchase);
    }
}
