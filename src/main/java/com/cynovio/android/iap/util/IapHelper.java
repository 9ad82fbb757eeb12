/*
 * Small store helpers that pick a country code, turn micro-unit prices into floats and classify
 * products by their type string.
 */
package com.cynovio.android.iap.util;

import android.content.Context;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.telephony.TelephonyInfo;
import com.cynovio.android.util.LocaleUtil;
import com.cynovio.android.util.TextUtil;

import java.math.BigDecimal;

public final class IapHelper {
    private static final BigDecimal MICROS_PER_UNIT = BigDecimal.valueOf(1_000_000L);

    private IapHelper() {
    }

    /**
     * The country of the SIM, else of the locale.
     */
    public static String getCountryCode(Context context) {
        String countryCode = TelephonyInfo.getSimCountryIso(context);
        if (TextUtil.isEmpty(countryCode)) {
            countryCode = LocaleUtil.getCountry();
        }
        return countryCode;
    }

    /**
     * The price in units of a price in micro-units: 1990000 is 1.99.
     */
    public static float priceFloatValueOfMicros(long priceAmountMicros) {
        // Dividing by a power of ten always terminates, so divide needs no rounding mode and the
        // quotient is exact (1500000 gives 1.5). floatValue then rounds it to about seven
        // significant digits.
        return BigDecimal.valueOf(priceAmountMicros).divide(MICROS_PER_UNIT).floatValue();
    }

    public static boolean isConsumable(IapProduct product) {
        // Whole-string, case-insensitive match: CONSUMABLE_AUTO_RENEWABLE does not count as
        // consumable here, and a null type gives false.
        return "CONSUMABLE".equalsIgnoreCase(product.getProductType());
    }

    public static boolean isAutoRenewable(IapProduct product) {
        return "AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }

    public static boolean isConsumableAutoRenewable(IapProduct product) {
        return "CONSUMABLE_AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }
}
