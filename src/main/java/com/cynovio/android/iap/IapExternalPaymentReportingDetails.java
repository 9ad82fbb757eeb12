package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents In-App Purchase external payment reporting information.
 * <p>
 * 외부 결제에서 사용된 결제 정보 클래스
 */
public class IapExternalPaymentReportingDetails {

    /**
     * Key for external transaction token field.
     */
    private static final String KEY_EXTERNAL_TRANSACTION_TOKEN = "externalTransactionToken";

    /**
     * Key for billing program field.
     */
    private static final String KEY_BILLING_PROGRAM = "billingProgram";

    /**
     * IAP External Payment 의 외부 트랜잭션 토큰
     */
    private final String externalTransactionToken;

    /**
     * IAP External Payment 의 Billing 프로그램
     */
    private final int billingProgram;

    /**
     * Creates external payment reporting details.
     *
     * @param externalTransactionToken the external transaction token
     * @param billingProgram           the billing program
     */
    IapExternalPaymentReportingDetails(String externalTransactionToken, int billingProgram) {
        // The constructor is package-private and unvalidated. Only Builder.build() enforces a
        // non-empty token.
        this.externalTransactionToken = externalTransactionToken;
        this.billingProgram = billingProgram;
    }

    /**
     * Builds external payment reporting details.
     *
     * @return the {@link IapExternalPaymentReportingDetails.Builder} instance
     */
    @NonNull
    public static IapExternalPaymentReportingDetails.Builder newBuilder() {
        return new IapExternalPaymentReportingDetails.Builder();
    }

    /**
     * Gets billing program.
     *
     * @return billing program
     */
    public int getBillingProgram() {
        // Returns 0 when setBillingProgram was never called, because that is the int default.
        return billingProgram;
    }

    /**
     * Gets external transaction token.
     *
     * @return external transaction token
     */
    @Nullable
    public String getExternalTransactionToken() {
        return externalTransactionToken;
    }

    /**
     * Convert the external payment reporting details to {@code JSONObject}.
     *
     * @return the external payment reporting details in {@code JSONObject} format.
     * @throws JSONException if there is an error when external reporting details convert to json string.
     */
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // put is used rather than putOpt because an int cannot be null, so billingProgram is
        // always written, even when it is 0.
        return new JSONObject()
                .putOpt(KEY_EXTERNAL_TRANSACTION_TOKEN, externalTransactionToken)
                .put(KEY_BILLING_PROGRAM, billingProgram);
    }

    /**
     * Convert the external payment reporting details to pretty {@link String}.
     *
     * @return the external payment reporting details in {@link String} format.
     */
    @Nullable
    public String toJsonPrettyString() {
        try {
            // Serialization errors are printed and swallowed, and the method returns null.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Convert the external payment reporting details to {@link String}.
     *
     * @return the external payment reporting details in {@link String} format.
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapExternalPaymentReportingDetails: " + toJsonPrettyString();
    }

    /**
     * A builder class to create {@link IapExternalPaymentReportingDetails}.
     */
    public static class Builder {

        /**
         * IAP External Payment 의 외부 트랜잭션 토큰
         */
        private String externalTransactionToken;

        /**
         * IAP External Payment 의 Billing 프로그램
         */
        private int billingProgram;

        private Builder() {
        }

        /**
         * Creates and returns {@link IapExternalPaymentReportingDetails} instance by registered values.
         *
         * @return the {@link IapExternalPaymentReportingDetails} instance
         */
        @NonNull
        public IapExternalPaymentReportingDetails build() {
            // Only the token is checked. Any int is accepted as the billing program, including the
            // default of 0.
            Validate.notNullOrEmpty(
                    externalTransactionToken,
                    "External transaction token cannot be null or empty.");

            return new IapExternalPaymentReportingDetails(externalTransactionToken, billingProgram);
        }

        /**
         * External Payment 의 Billing 프로그램
         *
         * @param billingProgram billing program
         * @return the {@link IapExternalPaymentReportingDetails.Builder} instance
         */
        @NonNull
        public IapExternalPaymentReportingDetails.Builder setBillingProgram(int billingProgram) {
            this.billingProgram = billingProgram;
            return this;
        }

        /**
         * 외부 트랜잭션 토큰
         *
         * @param externalTransactionToken external transaction token
         * @return the {@link IapExternalPaymentReportingDetails.Builder} instance
         */
        @NonNull
        public IapExternalPaymentReportingDetails.Builder setExternalTransactionToken(@NonNull String externalTransactionToken) {
            // Although this is annotated as non-null, null is not rejected until build().
            this.externalTransactionToken = externalTransactionToken;
            return this;
        }

    }

}
