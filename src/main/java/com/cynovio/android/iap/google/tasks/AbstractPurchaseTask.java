package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.AuthResult;
import com.cynovio.android.iap.google.GoogleIap;
import com.cynovio.android.iap.google.PurchaseKey;
import com.cynovio.android.iap.google.audit.AuditContext;
import com.cynovio.android.iap.google.audit.AuditInfo;
import com.cynovio.android.iap.google.legacy.LegacyPayloads;
import com.cynovio.android.iap.google.payloads.AccountPayload;
import com.cynovio.android.iap.google.payloads.Payload;
import com.cynovio.android.iap.google.payloads.Payloads;
import com.cynovio.android.iap.google.payloads.ProductPayload;
import com.cynovio.android.iap.google.transaction.AccountTransaction;
import com.cynovio.android.iap.google.transaction.ProductTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.Transactions;
import com.cynovio.android.util.TextUtil;

import org.json.JSONException;

/**
 * Base class for tasks that turn a Google Play Purchase into a verified IapPurchase. It resolves
 * the transaction, acknowledges and verifies the purchase, and consumes it when the product is
 * consumable.
 */
abstract class AbstractPurchaseTask<T> extends GoogleIapTask<T> {

    private void checkNotPending(@NonNull Purchase purchase) throws IapException {
        // A purchase that is not in the purchased state, for example a pending one, is audited and
        // rejected. It must not be verified or consumed.
        if (!googleIap.billingHelper.isPurchased(purchase)) {
            IapException exception = IapExceptions.PURCHASE_PENDING;
            auditError("PROCESS_PURCHASE", exception, AuditInfo
                    .builder()
                    .setPurchase(purchase)
                    .build());
            throw exception;
        }
    }

    /**
     * Returns null for any payload type other than account or product. The caller then builds the
     * transaction from product details instead.
     */
    Transaction createTransaction(
            @NonNull Purchase purchase,
            @NonNull Payload payload) throws IapException {

        if (payload instanceof AccountPayload) {
            return createTransaction(purchase, (AccountPayload) payload);
        } else if (payload instanceof ProductPayload) {
            return createTransaction(purchase, (ProductPayload) payload);
        } else {
            return null;
        }
    }

    /**
     * The order of steps is deliberate. Type check, then pending check, then acknowledge, then
     * verify, then consume. A consumable purchase is consumed on Google's side only after the
     * server has verified it, except for the two error codes handled below.
     */
    IapPurchase processPurchase(@NonNull Purchase purchase,
                                @Nullable Transaction transaction) throws IapException {
        if (transaction == null) {
            // With no transaction given, one is rebuilt from the purchase itself.
            transaction = getTransaction(purchase);
        }

        String productType = transaction.getProductType();

        // The comparison ignores case. Any other product type string is treated as non-consumable.
        boolean consumable = "CONSUMABLE".equalsIgnoreCase(productType);

        checkProductType(productType);

        checkNotPending(purchase);

        if (!purchase.isAcknowledged()) {
            // An acknowledgment failure is tolerated so that server verification can still go
            // ahead.
            try {
                acknowledgePurchase(purchase);
            } catch (IapException e) {
                // Allow purchase acknowledgment failures.
            }
        }

        IapPurchase iapPurchase;
        try {
            iapPurchase = verifyPurchase(purchase, transaction);
        } catch (IapException e) {
            int code = e.getResult().getCode();
            // On result codes 105 and 106 a consumable purchase is still consumed before rethrowing.
            if ((code == 105 || code == 106) && consumable) {
                consumePurchase(purchase);
            }
            throw e;
        }

        if (consumable) {
            // The server-side consume happens before the Google consume. If the server-side
            // consume throws, the Google purchase stays unconsumed.
            consumeIapPurchase(iapPurchase);
            consumePurchase(purchase);
        }

        return iapPurchase;
    }

    /**
     * Tries three sources in order: the current payload format, then the legacy format, then a
     * legacy payload rebuilt from the product's current price. The last source may not match the
     * price that was actually paid.
     */
    @NonNull
    Payload getPayload(@NonNull Purchase purchase) throws IapException {

        Payload payload = Payloads.parse(purchase);
        if (payload != null) {
            return payload;
        }

        payload = LegacyPayloads.parse(purchase);
        if (payload != null) {
            return payload;
        }

        String productId = getProductId(purchase);
        IapProductDetails productDetails = getProductDetails(productId);

        return LegacyPayloads.create(
                purchase, productDetails.getPriceAmountMicros(), productDetails.getPriceCurrencyCode());
    }

    @NonNull
    Transaction getTransaction(@NonNull Purchase purchase) throws IapException {

        // A transaction built from the purchase's account identifiers comes first. Payload parsing
        // is only the fallback.
        Transaction transaction = createAccountTransaction(purchase);
        if (transaction == null) {
            Payload payload = getPayload(purchase);
            if (payload != null) {
                transaction = createTransaction(purchase, payload);
            }
        }

        // The last resort builds the transaction from product details and the current auth result,
        // not from the purchase's own data.
        if (transaction == null) {
            String productId = getProductId(purchase);
            IapProductDetails productDetails = getProductDetails(productId);
            transaction = createTransaction(productDetails);
        }

        return transaction;
    }

    /**
     * Returns null, rather than throwing, when identifiers are missing or empty, or when the
     * profile ID fails to parse. Any parse failure is audited first.
     */
    @Nullable
    AccountTransaction createAccountTransaction(@NonNull Purchase purchase) throws IapException {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }

        String obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        if (TextUtil.isEmpty(obfuscatedAccountId) || TextUtil.isEmpty(obfuscatedProfileId)) {
            return null;
        }

        // The profile ID field carries the serialized purchase key, and the account ID field
        // carries the user ID.
        PurchaseKey key;
        try {
            key = PurchaseKey.parse(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            auditError(
                    "PROCESS_PURCHASE",
                    IapExceptions.newJsonParsingError(e),
                    AuditInfo.builder().setPurchase(purchase).build());
            return null;
        }

        String productId = getProductId(purchase);

        return Transactions
                .newAccountBuilder(key)
                .setProductId(productId)
                .setUserId(obfuscatedAccountId)
                .build();
    }

    @NonNull
    AccountTransaction createTransaction(
            @NonNull Purchase purchase,
            @NonNull AccountPayload payload) throws IapException {

        // Unlike the identifier path above, a key that fails to parse here is audited and then
        // rethrown, not turned into null.
        PurchaseKey key;
        try {
            key = PurchaseKey.newBuilder()
                    .setKeyId(payload.getKeyId())
                    .setKeyValue(payload.getKeyValue())
                    .build();
        } catch (JSONException e) {
            IapException exception = IapExceptions.newJsonParsingError(e);
            auditError(
                    "PROCESS_PURCHASE",
                    exception,
                    AuditInfo.builder().setPurchase(purchase).build());
            throw exception;
        }

        String productId = getProductId(purchase);
        // The user ID comes from the auth string in the payload, not from the current login.
        AuthResult authResult = AuthResult.parse(payload.getAuthString());

        return Transactions
                .newAccountBuilder(key)
                .setProductId(productId)
                .setUserId(authResult.getUserId())
                .build();
    }

    @NonNull
    ProductTransaction createTransaction(
            @NonNull Purchase purchase,
            @NonNull ProductPayload payload) throws IapException {
        // The product ID is taken from the purchase, while type and price are taken from the
        // payload.
        String productId = getProductId(purchase);

        return Transactions
                .newProductBuilder(AuthResult.parse(payload.getAuthString()))
                .setProductType(payload.getProductType())
                .setProductId(productId)
                .setPriceAmountMicros(payload.getPriceAmountMicros())
                .setPriceCurrencyCode(payload.getPriceCurrencyCode())
                .build();
    }

    @NonNull
    ProductTransaction createTransaction(
            @NonNull IapProductDetails productDetails) throws IapException {
        return Transactions
                .newProductBuilder(getAuthResult())
                .setProductType(productDetails.getProductType())
                .setProductId(productDetails.getProductId())
                .setPriceAmountMicros(productDetails.getPriceAmountMicros())
                .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                .build();
    }

    AbstractPurchaseTask(@NonNull GoogleIap googleIap,
                         @NonNull String apiPath,
                         @NonNull AuthResult authResult) {
        super(googleIap, apiPath, authResult);
    }

    @VisibleForTesting
    AbstractPurchaseTask(@NonNull GoogleIap googleIap,
                         @NonNull String apiPath,
                         @NonNull AuthResult authResult,
                         @NonNull AuditContext auditContext) {
        super(googleIap, apiPath, authResult, auditContext);
    }

}
