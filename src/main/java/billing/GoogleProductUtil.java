package billing;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.IntegrityToken;
import com.cynovio.android.iap.util.IapHelper;
import com.cynovio.android.util.TextUtil;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * Utility class for Google Play Billing product operations.
 * <p>
 * This class provides helper methods for working with {@link ProductDetails},
 * {@link Purchase}, and related Google Play Billing objects including:
 * </p>
 * <ul>
 *   <li>Product type conversion</li>
 *   <li>Offer token extraction for subscriptions and one-time purchases</li>
 *   <li>Price information extraction</li>
 *   <li>Purchase state validation</li>
 *   <li>IAP object conversion</li>
 * </ul>
 */
public class GoogleProductUtil {
    /**
     * Converts NHN Cloud IAP product type to Google Play billing type.
     *
     * <p>Mapping:</p>
     * <ul>
     *   <li>AUTO_RENEWABLE → subs</li>
     *   <li>CONSUMABLE_AUTO_RENEWABLE → subs</li>
     *   <li>CONSUMABLE → inapp</li>
     *   <li>NON_CONSUMABLE → inapp</li>
     *   <li>NON_RENEWABLE → inapp</li>
     * </ul>
     *
     * @param productType NHN Cloud IAP product type constant.
     * @return Google Play billing type string.
     * @throws IllegalArgumentException if the product type is not supported.
     */
    public static String toBillingType(String productType) {
        switch (productType) {
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return "subs";
            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return "inapp";
            default:
                // The exception text includes the rejected value. A null productType makes the
                // String switch throw NullPointerException instead.
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    /**
     * Checks if a purchase is completed and has no order ID.
     *
     * @param purchase The purchase to check.
     * @return {@code true} if the order ID is empty and the purchase is completed.
     */
    public static boolean isPurchasedWithoutOrderId(Purchase purchase) {
        // Both checks must hold. A completed purchase with a non-empty order ID returns false, and
        // so does a pending one with no ID.
        return TextUtil.isEmpty(purchase.getOrderId()) && isPurchased(purchase);
    }

    /**
     * Checks if a purchase is in {@link Purchase.PurchaseState#PURCHASED} state.
     *
     * @param purchase The purchase to check.
     * @return {@code true} if the purchase is completed.
     */
    public static boolean isPurchased(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * Extracts the subscription offer token from ProductDetails.
     *
     * <p>Uses the first available {@link ProductDetails.SubscriptionOfferDetails}.</p>
     *
     * @param productDetails The product details containing subscription offers.
     * @return The offer token for the first subscription offer.
     * @throws IllegalStateException if {@code SubscriptionOfferDetails} is not available.
     */
    public static String getSubscriptionOfferToken(ProductDetails productDetails) {
        // The check runs first so that a null or empty offer list gives a clear message with the
        // product ID instead of an NPE or IndexOutOfBounds from get(0).
        if (!hasSubscriptionOffers(productDetails)) {
            throw new IllegalStateException("SubscriptionOfferDetails is missing for product: " + productDetails.getProductId());
        }
        ProductDetails.SubscriptionOfferDetails offer = productDetails.getSubscriptionOfferDetails().get(0);
        return offer.getOfferToken();
    }

    /**
     * Returns the only product ID of a purchase. Both an empty list and one holding more than one
     * ID throw a developer error, so callers never have to choose among IDs.
     */
    public static String getSingleProductId(Purchase purchase) throws IapException {
        List<String> ids = purchase.getProducts();
        if (ids.isEmpty()) {
            throw IapExceptions.newDeveloperError("The list of product IDs in the purchase object is empty.");
        }
        if (ids.size() > 1) {
            throw IapExceptions.newDeveloperError("The purchase object must have only one product ID.");
        }
        return ids.get(0);
    }

    /**
     * Null and empty both count as "no offers". The other subscription helpers rely on this before
     * they call get(0).
     */
    public static boolean hasSubscriptionOffers(ProductDetails productDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        return offers != null && !offers.isEmpty();
    }

    /**
     * Extracts the one-time purchase offer token from ProductDetails.
     *
     * @param productDetails The product details to extract token from.
     * @return The offer token or {@code null} if not available.
     */
    public static String getOneTimeOfferToken(ProductDetails productDetails) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        // Null is returned when no one-time offer exists, so callers must handle null.
        return offerDetails != null ? offerDetails.getOfferToken() : null;
    }

    /**
     * Extracts the price amount in micros from ProductDetails.
     *
     * <p>Checks subscription offers first, then one-time purchase offers.</p>
     *
     * @param productDetails The product details containing price information.
     * @return The price amount in micros, or 0 if not available.
     */
    public static long getPriceAmountMicros(ProductDetails productDetails) {
        // Only the first offer is read. The first phase with a non-zero price wins, so free-trial
        // phases are skipped; for example, phases of 0 and then 4990000 micros return 4990000. If
        // every phase is free, the result falls through to 0.
        if (hasSubscriptionOffers(productDetails)) {
            List<ProductDetails.PricingPhase> pricingPhases =
                    productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            for (ProductDetails.PricingPhase phase : pricingPhases) {
                if (phase.getPriceAmountMicros() > 0) {
                    return phase.getPriceAmountMicros();
                }
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                    productDetails.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                return offerDetails.getPriceAmountMicros();
            }
        }
        // Zero also stands for "no price found". It can't be told apart from a real free price.
        return 0L;
    }


    /**
     * Extract the user ID from the obfuscated profile ID of the purchase.
     *
     * @param purchase The Google purchase.
     * @return A user ID.
     * @throws IapException if the account identifiers or the obfuscated profile ID are missing,
     *                      or the profile ID cannot be parsed.
     */
    public static String getUserId(Purchase purchase) throws IapException {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            throw IapExceptions.newError("AccountIdentifiers is null");
        }
        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        // An empty ID is not rejected here; it goes on to the parser.
        if (obfuscatedProfileId == null) {
            throw IapExceptions.newError("ObfuscatedProfileId is null");
        }

        IntegrityToken integrityToken;
        try {
            // Both parse failure types become the same JSON parsing IapException, so callers see
            // one error kind.
            integrityToken = IntegrityToken.parse(obfuscatedProfileId);
        } catch (JSONException e) {
            throw IapExceptions.newJsonParsingError(e);
        } catch (IllegalArgumentException e) {
            throw IapExceptions.newJsonParsingError(e);
        }

        return integrityToken.getUserId();
    }

   /**
     * Checks if the ProductDetails has multiple base plans.
     *
     * @param productDetails The product details to check.
     * @return {@code true} if there are more than one unique base plan IDs.
     */
    /**
     * The payment sequence that the reservation gave the purchase, from its obfuscated profile.
     */
    public static String getPaymentSequence(Purchase purchase) throws IapException {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String obfuscatedProfileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : null;
        if (TextUtil.isEmpty(obfuscatedProfileId)) {
            throw IapExceptions.newError("The purchase has no obfuscated profile ID.");
        }
        try {
            return IapProfile.fromEncoded(obfuscatedProfileId).getPaymentSequence();
        } catch (JSONException | IllegalArgumentException e) {
            throw IapExceptions.newJsonParsingError(e);
        }
    }

    public static boolean hasMultipleBasePlans(ProductDetails productDetails) {
        return countBasePlans(productDetails) > 1;
    }

    /**
     * Checks if a purchase is a promotional purchase.
     *
     * @param purchase The IAP purchase to check.
     * @return {@code true} if the purchase type is promotional.
     */
    public static boolean isPromo(IapPurchase purchase) {
        // The match ignores case, so "promo" and "PROMO" also count. A null purchase type returns
        // false.
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    /**
     * Checks if a purchase is in {@link Purchase.PurchaseState#PENDING} state.
     *
     * @param purchase The purchase to check.
     * @return {@code true} if the purchase is pending.
     */
    public static boolean isPending(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }

    /**
     * Converts {@link ProductDetails} to {@link IapProductDetails}.
     *
     * <p>Selects pricing information based on product type:</p>
     * <ul>
     *   <li>Subscription: Uses the recurring pricing phase</li>
     *   <li>One-time purchase: Uses one-time purchase offer details</li>
     * </ul>
     *
     * @param iapProduct The IAP product containing basic information.
     * @param productDetails The Google Play {@link ProductDetails} for pricing.
     * @return An {@link IapProductDetails} with pricing information populated.
     */
    public static IapProductDetails toIapProductDetails(IapProduct iapProduct, ProductDetails productDetails) {
        IapProductDetails.Builder builder = new IapProductDetails.Builder(iapProduct)
                .setProductId(productDetails.getProductId())
                .setProductTitle(productDetails.getTitle())
                .setProductDescription(productDetails.getDescription());

        // Offers take priority. A product that has subscription offers never gets one-time
        // pricing, even when one-time details are also present.
        if (hasSubscriptionOffers(productDetails)) {
            applySubscriptionPricing(productDetails.getSubscriptionOfferDetails(), builder);
        } else {
            applyOneTimePricing(productDetails, builder);
        }

        return builder.build();
    }

    private static void applySubscriptionPricing(List<ProductDetails.SubscriptionOfferDetails> offers,
                                                 IapProductDetails.Builder builder) {
        ProductDetails.PricingPhase mainPricingPhase = null;
        String introPricingPeriod = null;

        List<ProductDetails.PricingPhase> pricingPhases =
                offers.get(0).getPricingPhases().getPricingPhaseList();

        // The last infinite-recurring phase wins if there are several. A free phase that doesn't
        // recur forever sets the trial period, and the last such phase wins.
        for (ProductDetails.PricingPhase phase : pricingPhases) {
            if (phase.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                mainPricingPhase = phase;
            } else if (phase.getPriceAmountMicros() == 0L) {
                introPricingPeriod = phase.getBillingPeriod();
            }
        }

        // With no infinite-recurring phase, the last phase is used as the main price. An empty
        // list leaves the price fields unset.
        if (mainPricingPhase == null && !pricingPhases.isEmpty()) {
            mainPricingPhase = pricingPhases.get(pricingPhases.size() - 1);
        }

        if (mainPricingPhase != null) {
            builder.setPrice(IapHelper.priceFloatValueOfMicros(mainPricingPhase.getPriceAmountMicros()))
                    .setPriceAmountMicros(mainPricingPhase.getPriceAmountMicros())
                    .setPriceCurrencyCode(mainPricingPhase.getPriceCurrencyCode())
                    .setLocalizedPrice(mainPricingPhase.getFormattedPrice())
                    .setSubscriptionPeriod(mainPricingPhase.getBillingPeriod());
        }

        // The trial period is always set, and "" means there is no free trial, so it is never
        // null.
        builder.setFreeTrialPeriod(introPricingPeriod != null ? introPricingPeriod : "");
    }

    private static void applyOneTimePricing(ProductDetails productDetails,
                                            IapProductDetails.Builder builder) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                productDetails.getOneTimePurchaseOfferDetails();

        // Without one-time offer details, no price or period fields are set at all. This is unlike
        // the subscription path, which always sets the trial period.
        if (offerDetails != null) {
            builder.setPrice(IapHelper.priceFloatValueOfMicros(offerDetails.getPriceAmountMicros()))
                    .setPriceAmountMicros(offerDetails.getPriceAmountMicros())
                    .setPriceCurrencyCode(offerDetails.getPriceCurrencyCode())
                    .setLocalizedPrice(offerDetails.getFormattedPrice())
                    .setSubscriptionPeriod("")
                    .setFreeTrialPeriod("");
        }
    }

    public static int countBasePlans(ProductDetails productDetails) {
        if (!hasSubscriptionOffers(productDetails)) {
            return 0;
        }

        // Count unique base plan IDs
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails =
                productDetails.getSubscriptionOfferDetails();
        // A set is used because several offers can share one base plan ID. Three offers on two
        // base plans count as 2. A null base plan ID counts as one entry.
        java.util.Set<String> uniqueBasePlanIds = new HashSet<>();
        for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOfferDetails) {
            uniqueBasePlanIds.add(offer.getBasePlanId());
        }
        return uniqueBasePlanIds.size();
    }
}
