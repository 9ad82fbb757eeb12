/*
 * Shared purchase handling for Google Play Billing tasks: it turns a Google Purchase into a
 * Transaction, then checks, acknowledges and verifies it and, for consumable products, consumes
 * it, yielding an IapPurchase. A transaction is sought first from the purchase's account
 * identifiers, then from a payload parsed in the current or legacy format, and last from product
 * details for the task's own account. Reserved payloads and account identifiers produce reserved
 * transactions keyed by an IapProfile. Unreserved payloads and product details produce unreserved
 * transactions that carry the product type and price. Subclasses supply call() and reach these
 * helpers through processPurchase or getTransaction.
 */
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
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.GoogleAudit;
import com.cynovio.android.iap.google.audit.AuditData;
import com.cynovio.android.iap.google.legacy.LegacyPayloads;
import com.cynovio.android.iap.google.payloads.ReservedPurchasePayload;
import com.cynovio.android.iap.google.payloads.PurchasePayload;
import com.cynovio.android.iap.google.payloads.Payloads;
import com.cynovio.android.iap.google.payloads.UnreservedPurchasePayload;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.Transactions;
import com.cynovio.android.util.TextUtil;

import billing.GoogleProductUtil;

import org.json.JSONException;

abstract class AbstractPurchaseTask<T> extends GoogleBaseIapTask<T> {

    /**
     * Whenever GoogleProductUtil.isPurchased rejects the purchase, this records PURCHASE_PENDING
     * with the purchase under PROCESS_PURCHASE and then throws it. Because processPurchase calls
     * it before acknowledgement, this method never lets a pending purchase be acknowledged,
     * verified or consumed.
     */
    private void checkNotPending(@NonNull Purchase purchase) throws IapException {
        if (!GoogleProductUtil.isPurchased(purchase)) {
            IapException exception = IapExceptions.PURCHASE_PENDING;
            recordError("PROCESS_PURCHASE", exception, AuditData
                    .builder()
                    .googlePurchase(purchase)
                    .build());
            throw exception;
        }
    }

    /**
     * Dispatches on the payload's runtime class to the matching overload. Any other
     * PurchasePayload subtype yields null, and getTransaction then builds the transaction from
     * product details instead.
     */
    Transaction createTransaction(
            @NonNull Purchase purchase,
            @NonNull PurchasePayload payload) throws IapException {

        if (payload instanceof ReservedPurchasePayload) {
            return createTransaction(purchase, (ReservedPurchasePayload) payload);
        } else if (payload instanceof UnreservedPurchasePayload) {
            return createTransaction(purchase, (UnreservedPurchasePayload) payload);
        } else {
            return null;
        }
    }

    /**
     * A null transaction is rebuilt from the purchase. The steps run in a fixed order: type
     * validation, pending check, acknowledgement, verification, then a status change and
     * consumption for consumables. Exceptions from every step except acknowledgement reach the
     * caller.
     */
    IapPurchase processPurchase(@NonNull Purchase purchase,
                                @Nullable Transaction transaction) throws IapException {
        if (transaction == null) {
            transaction = getTransaction(purchase);
        }

        String productType = transaction.getProductType();

        // The match is case-insensitive but covers the whole string, so "consumable" counts while
        // "CONSUMABLE_AUTO_RENEWABLE" does not.
        boolean consumable = "CONSUMABLE".equalsIgnoreCase(productType);

        validateProductType(productType);

        checkNotPending(purchase);

        if (!purchase.isAcknowledged()) {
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
            // The verification exception is rethrown even after consumption, so callers still see
            // that failure. If consumePurchase throws, its exception replaces the verification
            // exception.
            throw e;
        }

        // The status change runs before consumption, so if changePurchaseStatus throws, the
        // purchase is left unconsumed.
        if (consumable) {
            changePurchaseStatus(iapPurchase);
            consumePurchase(purchase);
        }

        return iapPurchase;
    }

    /**
     * Tries the current payload format first and then the legacy format. If neither parses, it
     * fetches product details for the purchase's product ID and builds a legacy payload from their
     * price in micros and their currency code.
     */
    @NonNull
    PurchasePayload getPayload(@NonNull Purchase purchase) throws IapException {

        PurchasePayload payload = Payloads.parse(purchase);
        if (payload != null) {
            return payload;
        }

        payload = LegacyPayloads.parse(purchase);
        if (payload != null) {
            return payload;
        }

        String productId = requireProductId(purchase);
        IapProductDetails productDetails = queryProductDetails(productId);

        return LegacyPayloads.create(
                purchase, productDetails.getPriceAmountMicros(), productDetails.getPriceCurrencyCode());
    }

    @NonNull
    Transaction getTransaction(@NonNull Purchase purchase) throws IapException {

        // A transaction built from the purchase's account identifiers comes first. PurchasePayload parsing
        // is only the fallback.
        Transaction transaction = createAccountTransaction(purchase);
        if (transaction == null) {
            PurchasePayload payload = getPayload(purchase);
            if (payload != null) {
                transaction = createTransaction(purchase, payload);
            }
        }

        // Reached when neither the account identifiers nor a payload yielded a transaction,
        // including payload subtypes that createTransaction does not handle. The result is an
        // unreserved transaction for the task's own account.
        if (transaction == null) {
            String productId = requireProductId(purchase);
            IapProductDetails productDetails = queryProductDetails(productId);
            transaction = createTransaction(productDetails);
        }

        return transaction;
    }

    /**
     * Returns null without throwing when the purchase has no account identifiers, when either
     * identifier is empty, or when the profile identifier cannot be decoded into an IapProfile.
     * Only the decoding failure is recorded as an error.
     */
    @Nullable
    ReservedTransaction createAccountTransaction(@NonNull Purchase purchase) throws IapException {
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return null;
        }

        String obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        if (TextUtil.isEmpty(obfuscatedAccountId) || TextUtil.isEmpty(obfuscatedProfileId)) {
            return null;
        }

        IapProfile key;
        try {
            key = IapProfile.fromEncoded(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            recordError(
                    "PROCESS_PURCHASE",
                    IapExceptions.newJsonParsingError(e),
                    AuditData.builder().googlePurchase(purchase).build());
            // Unlike the reserved-payload overload, a decode failure here does not abort
            // processing; getTransaction moves on to the payload fallback.
            return null;
        }

        String productId = requireProductId(purchase);

        return Transactions.reserved(key)
                .setProductId(productId)
                .setAccountId(obfuscatedAccountId)
                .build();
    }

    /**
     * Builds the IapProfile from the payload's product type and payment sequence. A JSON error is
     * recorded and rethrown, which ends getTransaction instead of falling back to product details.
     */
    @NonNull
    ReservedTransaction createTransaction(
            @NonNull Purchase purchase,
            @NonNull ReservedPurchasePayload payload) throws IapException {

        IapProfile key;
        try {
            key = IapProfile.builder()
                    .setProductType(payload.getProductType())
                    .setPaymentSequence(payload.getPaymentSeq())
                    .build();
        } catch (JSONException e) {
            IapException exception = IapExceptions.newJsonParsingError(e);
            recordError(
                    "PROCESS_PURCHASE",
                    exception,
                    AuditData.builder().googlePurchase(purchase).build());
            throw exception;
        }

        String productId = requireProductId(purchase);
        // The account comes from the payload's user ID, not from the task's own account.
        IapAccount authResult = IapAccount.of(payload.getUserId());

        return Transactions.reserved(key)
                .setProductId(productId)
                .setAccountId(authResult.getObfuscatedAccountId())
                .build();
    }

    /**
     * The product type and price come from the payload and the account comes from the payload's
     * user ID, but the product ID comes from the purchase.
     */
    @NonNull
    UnreservedTransaction createTransaction(
            @NonNull Purchase purchase,
            @NonNull UnreservedPurchasePayload payload) throws IapException {
        String productId = requireProductId(purchase);

        return Transactions.unreserved(IapAccount.of(payload.getUserId()))
                .setProductType(payload.getProductType())
                .setProductId(productId)
                .setPriceAmountMicros(payload.getPriceAmountMicros())
                .setPriceCurrencyCode(payload.getPriceCurrencyCode())
                .build();
    }

    /**
     * Last-resort builder: the type, ID and price all come from the queried product details, and
     * the account is the task's own from requireAccount().
     */
    @NonNull
    UnreservedTransaction createTransaction(
            @NonNull IapProductDetails productDetails) throws IapException {
        return Transactions.unreserved(requireAccount())
                .setProductType(productDetails.getProductType())
                .setProductId(productDetails.getProductId())
                .setPriceAmountMicros(productDetails.getPriceAmountMicros())
                .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                .build();
    }

    AbstractPurchaseTask(@NonNull GoogleIapClient googleIap,
                         @NonNull String apiPath,
                         @NonNull IapAccount authResult) {
        super(googleIap, apiPath, authResult);
    }

    /**
     * Takes an explicit GoogleAudit so that tests can observe the events and errors this task
     * records.
     */
    @VisibleForTesting
    AbstractPurchaseTask(@NonNull GoogleIapClient googleIap,
                         @NonNull String apiPath,
                         @NonNull IapAccount authResult,
                         @NonNull GoogleAudit auditContext) {
        super(googleIap, apiPath, authResult, auditContext);
    }

}
