/*
 * Holds a grace-period ban record as read-only data: a message, a grace period date, the user's
 * current payment totals and the payment condition tied to the ban. Every field has a getter but
 * no setter, so nothing in this class changes values after they are filled in.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

public class GraceBanInfo extends ValueObject {
    public static class PaymentStatus {
        double amount;
        int count;
        String currency;
        
        public double getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public String getCurrency() {
            return currency;
        }
    }

    /**
     * Besides amount, count and currency, carries a conditionType string that this class never
     * checks.
     */
    public static class ReleaseRuleCondition {
        double amount;
        String conditionType;
        int count;
        String currency;

        public double getAmount() {
            return amount;
        }

        public String getConditionType() {
            return conditionType;
        }

        public int getCount() {
            return count;
        }

        public String getCurrency() {
            return currency;
        }
    }

    long gracePeriodDate;
    String message;
    PaymentStatus paymentStatus;
    ReleaseRuleCondition releaseRuleCondition;

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }

    public String getMessage() {
        return message;
    }

    public PaymentStatus getPaymentStatus() {
        return paymentStatus;
    }

    public ReleaseRuleCondition getReleaseRuleCondition() {
        return releaseRuleCondition;
    }
}
