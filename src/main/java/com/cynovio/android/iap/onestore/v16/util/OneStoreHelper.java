/*
 * Converts store product and purchase data into this library's billing types and reads the
 * plugin's settings from the app manifest. Manifest values come through readMetaData;
 * getPluginMode and getAppId build on it, and isDevelopmentMode goes through getPluginMode, so it
 * can throw the same metadata exception. toProductDetails turns a store product into product
 * details, giving the price as a float, a micros amount and a formatted string, with KRW as the
 * currency code. buildTransaction packs purchase fields into a Purchase2 through its builder. All
 * methods are static and keep no state.
 */
package com.cynovio.android.iap.onestore.v16.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.onestore.OneStoreIapClient.Purchase2;
import com.onestore.client.exception.InvalidMetadataException;
import com.skplanet.dodo.pdu.Response;

import java.text.NumberFormat;
import java.util.Currency;

import org.json.JSONObject;

/**
 * 원스토어 유틸리티 클래스이다.
 * <p>
 * The Onestore helper.
 */
public final class OneStoreHelper {
    private static final String TAG = "OneStoreIapHelper";

    private static final String CURRENCY_CODE = "KRW";
    private static final long MICROS_PER_UNIT = 1000000L;

    /**
     * Only "CONSUMABLE" is mapped, to "one-time". Any other type throws IllegalArgumentException,
     * and a null type throws NullPointerException from the string switch.
     */
    public static String toBillingType(String productType) {
        switch (productType) {
            case "CONSUMABLE":
                return "one-time";
            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    /**
     * getPluginMode already returns only "development" or "release", so this is a plain check for
     * the first. It throws when the manifest value is invalid.
     */
    public static boolean isDevelopmentMode(Context context) {
        String pluginMode = getPluginMode(context);
        return "development".equalsIgnoreCase(pluginMode);
    }

    public static String getPluginMode(Context context) {
        String pluginMode = readMetaData(context, "iap:plugin_mode");
        // An absent or empty value passes, as do "development" and "release" in any letter case.
        // Anything else, for example "debug", throws InvalidMetadataException.
        if (!"development".equalsIgnoreCase(pluginMode) && (!TextUtils.isEmpty(pluginMode) && !"release".equalsIgnoreCase(pluginMode))) {
            throw new InvalidMetadataException("metadata is invalid. iap:plugin_mode must be not set(release mode) or set to [development] or [release]");
        }

        // Normalizes the value to lowercase, so an absent or empty setting becomes "release".
        String mode = "development".equalsIgnoreCase(pluginMode) ? "development" : "release";
        IapLog.d(TAG, "IapPlugin is " + mode + " mode.");
        return mode;
    }

    /**
     * The match ignores case, so "PROMO" also counts; a null purchase type gives false.
     */
    public static boolean isPromoPurchase(IapPurchase purchase) {
        String purchaseType = purchase.getPurchaseType();
        return "Promo".equalsIgnoreCase(purchaseType);
    }

    /**
     * The store price is a boxed number here: floatValue is called on it, and it is unboxed for
     * toMicros and formatLocalizedPrice. A null price therefore throws NullPointerException. The
     * currency code is always KRW, whatever the product.
     */
    public static IapProductDetails toProductDetails(IapProduct iapProduct, Response.Product product) {
        return new IapProductDetails.Builder(iapProduct)
                .setProductId(product.id)
                .setProductTitle(product.name)
                .setPrice(product.price.floatValue())
                .setPriceAmountMicros(toMicros(product.price))
                .setPriceCurrencyCode(CURRENCY_CODE)
                .setLocalizedPrice(formatLocalizedPrice(product.price))
                .build();
    }

    /**
     * Uses the device's default locale for the currency pattern, so symbol placement and digit
     * grouping follow that locale while the currency is KRW. The fraction-digit limit is set
     * before the currency is set.
     */
    private static String formatLocalizedPrice(double price) {
        Currency currency = Currency.getInstance(CURRENCY_CODE);
        if (currency == null) {
            return String.valueOf(price);
        }
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setMaximumFractionDigits(5);
        format.setCurrency(currency);
        return format.format(price);
    }

    /**
     * Returns null when the package lookup fails, when the app has no metadata bundle, or when the
     * key is absent. Bundle.getString also returns null for a value stored as a non-string type.
     * Each caller decides whether null is an error.
     */
    private static String readMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed; without it the metaData bundle is not filled in.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (appInfo != null) {
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString(key);
            }
        }
        return null;
    }

    /**
     * Logs the value before checking it. A missing ID throws InvalidMetadataException, but an
     * empty string is returned as it is.
     */
    public static String getAppId(Context context) {
        String appId = readMetaData(context, "iap:app_id");
        IapLog.d(TAG, "OneStore v16 App ID is " + appId + '.');
        if (appId == null) {
            throw new InvalidMetadataException("metadata is invalid. check iap:appId value.");
        }
        return appId;
    }

    public static Purchase2 buildTransaction(String productId, String txId, String receipt, JSONObject purchaseData) {
        return Purchase2.builder()
                .setProductId(productId)
                .setTxId(txId)
                .setReceipt(receipt)
                .setPurchaseData(purchaseData)
                .build();
    }

    /**
     * The cast drops any fraction. For example, 1100.0 won becomes 1,100,000,000 micros, and a
     * product that comes out just below a whole number loses one micro.
     */
    private static long toMicros(double price) {
        return (long) (price * MICROS_PER_UNIT);
    }
}
