package iap.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Purchase type.
 */
@StringDef({PurchaseType.ONE_TIME})
@Retention(RetentionPolicy.SOURCE)
public @interface PurchaseType {
    /**
     * One-time purchase type.
     */
    String ONE_TIME = "one-time";
}
