/*
 * Turns Amazon product data into IapProductDetails, mainly by splitting a localized price string
 * into a currency symbol and an amount, parsing the amount with the marketplace's locale, and
 * mapping the symbol to a currency code. createProductDetails drives parsePrice, which uses
 * matchesPattern and findAll to choose and split the format, then parseNumber and getLocale for
 * the amount and getCurrencyCode for the symbol; buildResult separately assembles an
 * AmazonIap.Result.
 */
package com.cynovio.android.iap.amazon.util;

import android.util.Pair;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.amazon.AmazonIap;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class AmazonIapHelper {

    /**
     * Scale factor from whole currency units to micros; 2.5 units becomes 2,500,000.
     */
    private static final long MICROS_PER_UNIT = 1_000_000;
    private static final String UNKNOWN_CURRENCY = "UNKNOWN";

    private static final Map<String, String> CURRENCY_CODES = new HashMap<String, String>() {{
        put("$", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
        put("", "");
    }};

    private static final Map<String, Locale> MARKETPLACE_LOCALES = new HashMap<String, Locale>() {{
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
        put("", new Locale("", ""));
    }};

    /**
     * Reports the sandbox flag that the Amazon PurchasingService exposes.
     */
    public static boolean isSandboxMode() {
        return PurchasingService.IS_SANDBOX_MODE;
    }

    /**
     * Only CONSUMABLE is accepted; every other type, including null, fails, the null case with a
     * NullPointerException from the string switch.
     */
    public static String mapProductType(String productType) {
        switch (productType) {
            case "CONSUMABLE":
                return "consumable";
            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    private static String trimText(String text) {
        return text.trim().replaceAll("", "");
    }

    /**
     * The cast truncates toward zero instead of rounding, so the double product is cut at its
     * decimal point.
     */
    private static long toMicros(double value) {
        return (long) (value * MICROS_PER_UNIT);
    }

    /**
     * The original price string is kept unchanged as the localized price, while the parsed amount
     * feeds both the float price and the micros value.
     */
    public static IapProductDetails createProductDetails(IapProduct product, Product amazonProduct, String marketplace) {
        String price = amazonProduct.getPrice();
        Pair<String, Double> pair = parsePrice(price, marketplace);

        // A symbol with no map entry yields null, which is replaced by UNKNOWN below.
        String priceCurrencyCode = getCurrencyCode(pair.first);
        double priceAmount = pair.second;

        // Casting the amount to float can lose precision that the micros value, computed from the
        // double, still keeps.
        return new IapProductDetails.Builder(product)
                .setProductId(amazonProduct.getSku())
                .setProductTitle(amazonProduct.getTitle())
                .setPrice((float) priceAmount)
                .setPriceAmountMicros(toMicros(priceAmount))
                .setPriceCurrencyCode(priceCurrencyCode != null ? priceCurrencyCode : UNKNOWN_CURRENCY)
                .setLocalizedPrice(price)
                .build();
    }

    /**
     * Throws for any marketplace missing from the table, which also makes parseNumber fail for it.
     */
    static Locale getLocale(String marketplace) {
        Locale locale = MARKETPLACE_LOCALES.get(marketplace);
        if (locale == null) {
            throw new IllegalArgumentException("Not supported marketplace [" + marketplace + "]");
        }
        return locale;
    }

    /**
     * The first branch handles prices with the symbol before the amount and the second those with
     * the amount before the symbol; anything else throws.
     */
    static Pair<String, Double> parsePrice(String price, String marketplace) {
        String trimmedPrice = price.trim();
        if (matchesPattern("", trimmedPrice)) {
            List<String> prices = findAll("", trimmedPrice);
            // The symbol is the first match and the amount the second, so fewer than two matches
            // raises IndexOutOfBoundsException.
            return new Pair<>(trimText(prices.get(0)), parseNumber(trimText(prices.get(1)), marketplace));
        } else if (matchesPattern("", trimmedPrice)) {
            List<String> prices = findAll("", trimmedPrice);
            // Same split as above with the order reversed: the amount comes first and the symbol
            // second.
            return new Pair<>(trimText(prices.get(1)), parseNumber(trimText(prices.get(0)), marketplace));
        }

        throw new IllegalArgumentException("Price format must be \"\u20AC1.00\" or \"1.00\u20AC\" [" + trimmedPrice + "]");
    }

    static Double parseNumber(String number, String marketplace) {
        // The locale decides the grouping and decimal separators, so in a locale that uses a comma
        // for decimals "1,99" parses as 1.99; parsing stops at the first character it cannot use.
        NumberFormat format = NumberFormat.getNumberInstance(getLocale(marketplace));
        try {
            return format.parse(number).doubleValue();
        } catch (NullPointerException | ParseException e) {
            // The trace is printed before rethrowing, and the original exception is not attached
            // as the cause.
            e.printStackTrace();
            throw new IllegalArgumentException("Not supported price type [" + number + ", " + marketplace + "]");
        }
    }

    private static boolean matchesPattern(String regex, String value) {
        // Pattern.matches requires the whole string to match, not just part of it.
        return Pattern.matches(regex, value);
    }

    private static List<String> findAll(String regex, String text) {
        List<String> result = new ArrayList<>();

        // Collects every non-overlapping match from left to right; the list is empty when nothing
        // matches.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        while (m.find()) {
            result.add(m.group());
        }

        return result;
    }

    /**
     * Returns null when the symbol has no entry.
     */
    static String getCurrencyCode(String symbol) {
        return CURRENCY_CODES.get(symbol);
    }

    /**
     * Copies each argument into a new Result unchanged.
     */
    public static AmazonIap.Result buildResult(String purchaseSeq, String purchaseType, String productType, String sku, JSONObject errorData) {
        return AmazonIap.Result.newBuilder()
                .setPurchaseSeq(purchaseSeq)
                .setPurchaseType(purchaseType)
                .setProductType(productType)
                .setSku(sku)
                .setErrorData(errorData)
                .build();
    }
}
