package com.cynovio.android.iap.mobill;

import com.cynovio.android.util.Validate;

import java.util.Map;

/**
 * Parameter for a purchase event.
 */
public final class PurchaseEventParams {
    private final String storeCode;
    private final String category;
    private final String status;
    private final String paymentSeq;
    private final String stepCode;
    private final String message;
    private final String payload;
    private final String receipt;
    private final long occurredTime;
    private final Map<String, String> headers;

    private PurchaseEventParams(String storeCode, String category, String status, String paymentSeq, String stepCode, String message, String payload, String receipt, long occurredTime, Map<String, String> headers) {
        this.storeCode = storeCode;
        this.category = category;
        this.status = status;
        this.paymentSeq = paymentSeq;
        this.stepCode = stepCode;
        this.message = message;
        this.payload = payload;
        this.receipt = receipt;
        this.occurredTime = occurredTime;
        this.headers = headers;
    }

    /**
     * Creates a purchase event parameter builder.
     *
     * @return Mobill parameter builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Gets the category of the purchase status change event.
     * <p>Use the category you defined to divide and manage the event.</p>
     *
     * @return The category of the purchase status change event.
     */
    @SuppressWarnings("WeakerAccess")
    public String getCategory() {
        return category;
    }

    /**
     * Gets all header information to be sent along with the request.
     *
     * @return All header information.
     */
    @SuppressWarnings("unused")
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Gets the message that records the result of the purchase flow process.
     *
     * @return The message that records the result of the purchase flow process.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public String getMessage() {
        return message;
    }

    /**
     * Gets the purchase event generated time in the number of milliseconds since epoch.
     * <p>It is used with the {@code long} data type.</p>
     *
     * @return The purchase event occurred time.
     */
    @SuppressWarnings("unused")
    public long getOccurredTime() {
        return occurredTime;
    }

    /**
     * Gets the developer payload delivered for the purchase flow.
     *
     * @return The developer payload delivered for the purchase flow.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public String getPayload() {
        return payload;
    }

    /**
     * Gets the purchase sequence ID.
     * <p></p>Inserts the purchase sequence ID of the purchase status change event.</p>
     *
     * @return The purchase sequence ID.
     */
    @SuppressWarnings("unused")
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * Gets the receipt.
     *
     * @return The receipt.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public String getReceipt() {
        return receipt;
    }

    /**
     * Gets the purchase status code.
     *
     * @return The purchase status code.
     */
    @SuppressWarnings("WeakerAccess")
    public String getStatus() {
        return status;
    }

    /**
     * Gets the step code.
     *
     * @return The step code.
     */
    @SuppressWarnings("WeakerAccess")
    public String getStepCode() {
        return stepCode;
    }

    /**
     * Gets the store code where the purchase flow was executed.
     * <p></p>Inserts the purchase status change event.</p>
     *
     * @return The store code.
     * @see MobillStore
     */
    @SuppressWarnings("unused")
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * The status, payload, receipt and headers setters are optional; build checks only the other
     * fields.
     */
    public static class Builder {
        private String storeCode;
        private String category;
        private String status;
        private String paymentSeq;
        private String stepCode;
        private String message;
        private String payload;
        private String receipt;
        /**
         * A boxed Long so that build can detect when setOccurredTime was never called.
         */
        private Long occurredTime;
        private Map<String, String> headers;

        /**
         * Creates a purchase event parameter with the existing properties.
         *
         * @return A purchase event parameter.
         */
        public PurchaseEventParams build() {
            // Every check below rejects empty strings as well as null, despite the messages
            // mentioning only null.
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null.");
            Validate.notNullOrEmpty(category, "Category cannot be null.");
            Validate.notNullOrEmpty(paymentSeq, "Payment sequence cannot be null.");
            Validate.notNullOrEmpty(stepCode, "Step code cannot be null.");
            Validate.notNullOrEmpty(message, "Message cannot be null.");
            // Unboxed into the long field in the constructor call, which is safe only after this
            // check passes.
            Validate.notNull(occurredTime, "Occurred time cannot be null");

            // The headers map is stored by reference, so later changes by the caller are visible
            // in the built object.
            return new PurchaseEventParams(storeCode, category, status, paymentSeq, stepCode, message, payload, receipt, occurredTime, headers);
        }

        /**
         * Sets the category of the purchase status change event.
         * <p></p>Use the category you defined to divide and manage events.</p>
         *
         * @param category The category of the purchase status change event.
         * @return Builder.
         */
        @SuppressWarnings("unused")
        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * Sets all header information to be sent along with the request.
         *
         * @param headers All header information.
         * @return Builder.
         */
        public Builder setHeaders(Map<String, String> headers) {
            // A null map is allowed; the request then sends only its own fixed headers.
            this.headers = headers;
            return this;
        }

        /**
         * Sets the message that records the result of the purchase flow process.
         *
         * @param message The message recording the result of the purchase flow process.
         *                Delivered to the server.
         * @return Builder.
         */
        @SuppressWarnings({"unused", "WeakerAccess"})
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the purchase event occurred time in the number of milliseconds since epoch.
         * <p>Delivered as the {@code long} type.</p>
         *
         * @param occurredTime The purchase event occurred time.
         * @return Builder.
         */
        public Builder setOccurredTime(long occurredTime) {
            this.occurredTime = occurredTime;
            return this;
        }

        /**
         * Sets the developer payload delivered for the purchase flow.
         *
         * @param payload The developer payload delivered for the purchase flow.
         * @return Builder.
         */
        @SuppressWarnings({"unused", "WeakerAccess"})
        public Builder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Sets the purchase sequence ID.
         * <p>Used for the parent-child relationship of the purchase.</p>
         *
         * @param paymentSeq The purchase sequence ID.
         * @return Builder.
         */
        @SuppressWarnings("unused")
        public Builder setPaymentSeq(String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * Sets the receipt.
         *
         * @param receipt The receipt.
         * @return Builder.
         */
        public Builder setReceipt(String receipt) {
            this.receipt = receipt;
            return this;
        }

        /**
         * Sets the purchase status code.
         *
         * @param status The purchase status code.
         * @return Builder.
         * @see MobillPurchaseStatus
         */
        @SuppressWarnings("unused")
        public Builder setStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Sets the step code.
         *
         * @param stepCode The step code.
         * @return Builder.
         * @see MobillPurchaseStep
         */
        public Builder setStepCode(String stepCode) {
            this.stepCode = stepCode;
            return this;
        }

        /**
         * Sets the store code where the purchase flow was executed.
         * <p></p>Inserts the store code where the purchase occurred, but the purchase status change event transmits<br/>
         * the store code regardless of the cause.</p>
         *
         * @param storeCode The store code where the purchase flow was executed.
         * @return Builder.
         * @see MobillStore
         */
        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }
    }
}
