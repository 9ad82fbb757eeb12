package com.cynovio.android.iap;

/**
 * In-App Billing 의 {@link IapResult} 의 메시지 정의
 *
 * @see IapResult
 */
public class IapResultMessages {

    /** Success. */
    public static final String SUCCESS = "Success.";

    /** App is inactivated. */
    public static final String INACTIVATED_APP = "App is not active.";

    /** Requested product is unavailable. */
    public static final String PRODUCT_UNAVAILABLE = "Requested product is unavailable.";
    /** Purchase canceled. */

    public static final String USER_CANCELED = "User canceled.";
    /** Cannot process purchase. */

    public static final String PURCHASE_CANNOT_BE_PROCESSED = "Purchase cannot be processed.";
    /** Purchase is in progress. */

    public static final String PURCHASE_IN_PROGRESS = "Purchase in progress.";
    /** Purchase limit exceeded. */

    public static final String PURCHASE_LIMIT_EXCEEDED = "Purchase limit exceeded.";
    /** Purchase was waiting or processing. (결제가 승인 대기 상태이거나 처리 중입니다.) */

    public static final String PURCHASE_PENDING = "Purchase is pending.";

    /**
     * Security issue.
     */
    public static final String ONESTORE_SECURITY_ERROR = "Abnormal purchase request.";
    /** Already purchased. */

    public static final String PRODUCT_ALREADY_OWNED = "Failure to purchase since product is already owned.";
    /** Not purchased. */

    public static final String PRODUCT_NOT_OWNED = "Failure to consume since product is not owned.";
    /** Already consumed. */

    public static final String PURCHASE_ALREADY_CONSUMED = "Purchase already consumed.";
    /** Already refunded. */
    public static final String PURCHASE_ALREADY_REFUNDED = "Purchase already refunded.";

    /**
     * Receipt verification failed.
     */
    public static final String ONESTORE_V16_RECEIPT_VERIFICATION_ERROR = "Receipt verification error.";

    /**
     * In-app Billing API version is not supported.
     */
    public static final String BILLING_UNAVAILABLE = "API version is not supported.";

    /**
     * Requested feature is not supported.
     */
    public static final String FEATURE_NOT_SUPPORTED = "Requested feature is not supported.";
    /** Fatal error during the API action. */

    public static final String ERROR = "Fatal error during the API action.";
    /** Developer error. */

    public static final String DEVELOPER_ERROR = "Developer error.";
    /** An unidentified API error. */

    public static final String UNDEFINED_ERROR = "Undefined error.";
    /** OneStore service is not updated or installed. (OneStore Exception) */

    public static final String ONESTORE_SERVICE_NOT_UPDATED_OR_INSTALLED = "OneStore service is not updated or installed.";
    /** Not log-in to OneStore yet. (OneStore Exception) */

    public static final String ONESTORE_SERVICE_NOT_LOGGED_IN = "OneStore service is not logged in.";
    /** Galaxy service is not updated or installed. (Galaxy Exception) */

    public static final String GALAXY_NOT_UPDATED = "Galaxy service is not updated or installed.";
    /**
     * Not log-in to Galaxy yet. (Galaxy Exception)
     */
    public static final String GALAXY_NOT_LOGGED_IN = "Galaxy service is not logged in.";
    /** Galaxy purchase failed. (Galaxy Exception) */

    public static final String GALAXY_PURCHASE_FAILED = "Galaxy purchase failed.";
    /** Galaxy service was denied. (Galaxy Exception) */

    public static final String GALAXY_SERVICE_DENIED = "Galaxy service denied.";
    /** OneStore purchase failed. (OneStore Exception) */

    public static final String ONESTORE_PURCHASE_FAILED = "Purchase request failed.";

    /** Time out when communicating with the store. */
    public static final String SERVICE_TIMEOUT = "Timeout communicating with service.";

    /** Not connected to the store. */
    public static final String SERVICE_DISCONNECTED = "Store service is not connected.";
    /** Service is unavailable. */
    public static final String SERVICE_UNAVAILABLE = "Service is unavailable.";
    /** A network error occurred. */

    public static final String NETWORK_ERROR = "A network error occurred during the operation.";
    /** User is unregistered. */

    public static final String USER_ID_NOT_REGISTERED = "User ID is not registered.";

    /**
     * Verification of purchase failed.
     */
    public static final String VERIFY_PURCHASE_FAILED = "Failure to verify purchase.";

    /** Unknown error. */
    public static final String UNKNOWN_ERROR = "Unknown error.";

    /** Package name is empty. */
    public static final String NULL_PACKAGE_NAME = "Package name cannot be null or empty.";
    /** Store code is empty. */

    public static final String NULL_STORE_CODE = "Store code cannot be null or empty.";
    /** User ID is empty. */

    public static final String NULL_USER_ID = "User ID cannot be null or empty.";
    /** Product ID is null. */

    public static final String NULL_PRODUCT_ID = "Product ID cannot be null or empty.";
    /** Product type is null. */

    public static final String NULL_PRODUCT_TYPE = "Product type cannot be null or empty.";
    /** Product title is empty. */

    public static final String NULL_PRODUCT_TITLE = "Product title cannot be null or empty.";
    /** Product sequence is empty. */

    public static final String NULL_PRODUCT_SEQUENCE = "Product sequence cannot be null or empty.";
    /** Price currency code is null. */

    public static final String NULL_PRICE_CURRENCY_CODE = "Price currency code cannot be null.";
    /** Payment sequence is null. */

    public static final String NULL_PAYMENT_SEQUENCE = "Payment sequence cannot be null or empty.";
    /** Order ID is empty. */

    public static final String NULL_ORDER_ID = "Order ID cannot be null or empty.";
    /** Access token is empty. */

    public static final String NULL_ACCESS_TOKEN = "Access token cannot be null or empty.";
    /** Purchase status is empty. */

    public static final String NULL_PURCHASE_STATUS = "Purchase status cannot be null or empty.";
    /** Update purchases is null. */
    public static final String NULL_UPDATE_PURCHASES = "Update purchases can't be null.";
}
