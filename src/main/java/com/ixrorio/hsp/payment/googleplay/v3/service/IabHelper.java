/*
 * Puts the older callback-style billing API on top of the Play Billing client. startSetup has to
 * succeed first: each public operation except dispose, finishPurchase and handleActivityResult
 * checks that the helper is set up and not disposed and throws IllegalStateException otherwise. A
 * purchase flow keeps its listener, item type, SKU, payload and request code in fields until
 * onPurchasesUpdated, handleActivityResult or a failed launch ends it through finishFlow, so only
 * one flow runs at a time. Queries turn the client's asynchronous calls into blocking ones with a
 * CountDownLatch and a 30-second wait each.
 */
package com.ixrorio.hsp.payment.googleplay.v3.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabException;
import com.ixrorio.hsp.payment.googleplay.v3.model.IabResult;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Google Play in-app billing for the HSP payment: sets up the connection to the store, queries the
 * products and the purchases owned (inventory), runs a purchase flow and consumes purchases. The
 * store is reached through the Play Billing client; its answers come back as IabResult codes (the
 * store's response codes, the helper's own negative ones).
 */
public class IabHelper implements PurchasesUpdatedListener {
	private static final String TAG = "IabHelper";

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * The helper's own codes are negative so they cannot clash with the store's response codes;
	 * since IabResult counts only 0 as success, each of them is a failure.
	 */
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;
	public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/** How long a query waits for the store, in seconds. */
	private static final long QUERY_TIMEOUT = 30;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	/**
	 * Inventory and consume results are posted through this so their listeners run on the main
	 * thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private BillingClient mBillingClient;
	/**
	 * True only after an OK setup answer; cleared when the service disconnects or the helper is
	 * disposed.
	 */
	private boolean mSetupDone;
	private boolean mDisposed;

	/** The purchase flow that runs, if any. */
	private OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * State of the running purchase flow, set in launchPurchaseFlow and cleared by finishPurchase;
	 * mPurchaseListener being non-null is what marks a flow as running.
	 */
	private String mPurchasingItemType;
	private String mPurchasingSku;
	private String mPurchasePayload;
	private int mRequestCode;

	public IabHelper(Context context) {
		// Only the application context is kept, so the helper holds on to no Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The setup result arrives later, through the listener. After a failed setup or a
	 * disconnection mSetupDone is false again, so this can be called once more, and each call
	 * builds a new client.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		Log.d(TAG, "Starting in-app billing setup.");
		// The billing library requires pending purchases to be enabled when the client is built;
		// this helper receives purchase updates itself as the listener.
		mBillingClient = BillingClient.newBuilder(mContext).setListener(this)
				.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				IabResult result = result(billingResult);
				// A failed setup leaves the helper unset, so later operations throw instead of
				// calling a client that never connected.
				mSetupDone = result.isSuccess();
				Log.d(TAG, "Setup finished: " + result);
				if (listener != null) {
					listener.onIabSetupFinished(result);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.w(TAG, "Billing service disconnected.");
				// No reconnect happens here; operations throw until startSetup is called again.
				mSetupDone = false;
			}
		});
	}

	/**
	 * Final: afterwards every guarded call throws, a running flow's listener is dropped without
	 * being called, and inventory results still queued are skipped through the mDisposed check.
	 * Calling it twice is harmless because the client is checked for null.
	 */
	public void dispose() {
		Log.d(TAG, "Disposing.");
		mSetupDone = false;
		if (mBillingClient != null) {
			mBillingClient.endConnection();
		}
		mBillingClient = null;
		mPurchaseListener = null;
		mDisposed = true;
	}

	// ------------------------------------------------------------------ purchase flow

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String accountId,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, accountId, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, String accountId,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, accountId, listener, extraData);
	}

	private void launchPurchaseFlow(final Activity activity, String sku, String itemType, int requestCode,
			String accountId, final OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		checkSetupDone("launchPurchaseFlow");
		// A second flow is refused by telling the new listener; the running flow and its listener
		// are untouched.
		if (mPurchaseListener != null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
					"A purchase flow runs already: " + mPurchasingSku), null);
			return;
		}
		Log.d(TAG, "Constructing buy intent for " + sku + ", item type: " + itemType);
		List<ProductDetails> details = new ArrayList<ProductDetails>();
		// Blocks this thread until the store answers or 30 seconds pass; a timeout comes back as a
		// -1001 failure.
		IabResult detailsResult = queryProductDetails(itemType, Collections.singletonList(sku), details);
		if (detailsResult.isFailure()) {
			listener.onIabPurchaseFinished(detailsResult, null);
			return;
		}
		// An OK answer with no details means the store has no such product for this item type; it
		// is reported as code 4.
		if (details.isEmpty()) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
					"The store has no product " + sku), null);
			return;
		}
		// Only the first product's details are used, as one SKU was asked for.
		BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails(details.get(0)).build();
		BillingFlowParams.Builder flow = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(Collections.singletonList(productParams));
		// A null or empty account ID is not passed to the billing flow.
		if (accountId != null && accountId.length() > 0) {
			flow.setObfuscatedAccountId(accountId);
		}
		// The flow's state is stored before launchBillingFlow so that the store's answer in
		// onPurchasesUpdated finds it.
		mPurchaseListener = listener;
		mPurchasingItemType = itemType;
		mPurchasingSku = sku;
		mPurchasePayload = extraData;
		mRequestCode = requestCode;
		BillingResult launched = mBillingClient.launchBillingFlow(activity, flow.build());
		// A failed launch ends the flow at once, and a store cancel is turned into -1005.
		if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			finishFlow(purchaseResult(launched), null);
		}
	}

	/** The store's answer to a purchase flow. */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
		// Updates that arrive with no flow running are only logged.
		if (mPurchaseListener == null) {
			Log.w(TAG, "Purchases updated with no purchase flow: " + billingResult);
			return;
		}
		IabResult result = purchaseResult(billingResult);
		if (result.isFailure()) {
			finishFlow(result, null);
			return;
		}
		Purchase purchase = null;
		if (purchases != null) {
			// Only purchases that include the flow's SKU count; if several match, the last one
			// wins. The flow's payload goes into the JSON when the store's JSON has none.
			for (com.android.billingclient.api.Purchase p : purchases) {
				if (p.getProducts().contains(mPurchasingSku)) {
					purchase = toPurchase(mPurchasingItemType, p, mPurchasePayload);
				}
			}
		}
		// An OK answer that holds no purchase of the SKU is reported as -1006.
		if (purchase == null) {
			finishFlow(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "The store answered no purchase of " + mPurchasingSku), null);
		} else {
			finishFlow(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
	}

	/**
	 * Takes the activity result of a purchase flow that runs (its request code): a cancel ends the
	 * flow as cancelled by the user. The store answers through onPurchasesUpdated otherwise.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller handle results that belong to something else.
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		// Any result other than a cancel leaves the flow running and still returns true.
		if (resultCode == Activity.RESULT_CANCELED) {
			finishFlow(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		return true;
	}

	/** Ends the purchase flow that runs, without an answer. */
	public void finishPurchase() {
		// mRequestCode is kept, but handleActivityResult checks the listener first, so a stale
		// code matches nothing.
		mPurchaseListener = null;
		mPurchasingSku = null;
		mPurchasingItemType = null;
		mPurchasePayload = null;
	}

	private void finishFlow(IabResult result, Purchase purchase) {
		// The listener is read and the state cleared before the call, so the listener can start a
		// new flow from inside its callback.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		finishPurchase();
		Log.d(TAG, "Purchase finished: " + result);
		if (listener != null) {
			listener.onIabPurchaseFinished(result, purchase);
		}
	}

	// ------------------------------------------------------------------ inventory

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		Inventory inventory = new Inventory();
		queryPurchases(ITEM_TYPE_INAPP, inventory);
		queryPurchases(ITEM_TYPE_SUBS, inventory);
		if (querySkuDetails) {
			querySkuDetails(ITEM_TYPE_INAPP, inventory, moreItemSkus);
			querySkuDetails(ITEM_TYPE_SUBS, inventory, moreSubsSkus);
		}
		return inventory;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	/**
	 * moreSkus counts as in-app SKUs only; no extra subscription SKUs are asked for.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inventory = null;
				try {
					// Only an IabException is turned into a result; the success result built above
					// stays when none is thrown.
					inventory = queryInventory(querySkuDetails, moreSkus, null);
				} catch (IabException e) {
					result = e.getResult();
				}
				final IabResult finalResult = result;
				final Inventory finalInventory = inventory;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A result that arrives after dispose is dropped.
						if (!mDisposed && listener != null) {
							listener.onQueryInventoryFinished(finalResult, finalInventory);
						}
					}
				});
			}
		}, "IabHelper query inventory").start();
	}

	private void queryPurchases(final String itemType, Inventory inventory) throws IabException {
		final List<com.android.billingclient.api.Purchase> owned = new ArrayList<com.android.billingclient.api.Purchase>();
		// A one-element array lets the anonymous listener pass its answer back, as captured locals
		// cannot be reassigned.
		final BillingResult[] answer = new BillingResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(itemType).build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
						answer[0] = billingResult;
						if (purchases != null) {
							owned.addAll(purchases);
						}
						done.countDown();
					}
				});
		await(done, "purchases");
		// Once await returns, the answer was stored before countDown; result also covers null.
		IabResult result = result(answer[0]);
		if (result.isFailure()) {
			throw new IabException(result);
		}
		for (com.android.billingclient.api.Purchase p : owned) {
			// Owned purchases get no payload added, so they carry only what their own JSON holds.
			inventory.addPurchase(toPurchase(itemType, p, null));
		}
	}

	private void querySkuDetails(String itemType, Inventory inventory, List<String> moreSkus) throws IabException {
		// The set drops duplicates and keeps order, owned SKUs first and extras after: owned "a"
		// with extras ["a", "b"] asks for [a, b].
		Set<String> skus = new LinkedHashSet<String>();
		for (Purchase purchase : inventory.getAllPurchases()) {
			if (itemType.equals(purchase.getItemType())) {
				skus.add(purchase.getSku());
			}
		}
		if (moreSkus != null) {
			skus.addAll(moreSkus);
		}
		// Nothing to ask, so no store call is made.
		if (skus.isEmpty()) {
			return;
		}
		List<ProductDetails> details = new ArrayList<ProductDetails>();
		IabResult result = queryProductDetails(itemType, new ArrayList<String>(skus), details);
		if (result.isFailure()) {
			throw new IabException(result);
		}
		for (ProductDetails d : details) {
			try {
				// Each product's details are rebuilt as the JSON that SkuDetails parses.
				inventory.addSkuDetails(new SkuDetails(itemType, skuJson(d)));
			} catch (JSONException e) {
				throw new IabException(IABHELPER_BAD_RESPONSE, "Bad product details: " + e);
			}
		}
	}

	/**
	 * Returns a result instead of throwing, so launchPurchaseFlow can hand a failure straight to
	 * its listener; the details found are added to into.
	 */
	private IabResult queryProductDetails(String itemType, List<String> skus, final List<ProductDetails> into) {
		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
		for (String sku : skus) {
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(itemType).build());
		}
		final BillingResult[] answer = new BillingResult[1];
		final CountDownLatch done = new CountDownLatch(1);
		mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
				new ProductDetailsResponseListener() {
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
						answer[0] = billingResult;
						if (result != null && result.getProductDetailsList() != null) {
							into.addAll(result.getProductDetailsList());
						}
						done.countDown();
					}
				});
		try {
			await(done, "product details");
		} catch (IabException e) {
			return e.getResult();
		}
		return result(answer[0]);
	}

	// ------------------------------------------------------------------ consume

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkNotDisposed();
		checkSetupDone("consume");
		// Only in-app items are consumed; anything else is refused on the caller's thread with
		// -1010.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			listener.onConsumeFinished(purchase, new IabResult(IABHELPER_INVALID_CONSUMPTION,
					"Items of type '" + purchase.getItemType() + "' can't be consumed."));
			return;
		}
		// Purchase gives "" for an absent token, so the length check is what catches it.
		if (purchase.getToken() == null || purchase.getToken().length() == 0) {
			listener.onConsumeFinished(purchase, new IabResult(IABHELPER_MISSING_TOKEN,
					"PurchaseInfo is missing token for sku: " + purchase.getSku()));
			return;
		}
		mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(),
				new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
						final IabResult result = result(billingResult);
						Log.d(TAG, "Consumed " + purchase.getSku() + ": " + result);
						// The store's answer is posted to the main thread before the listener
						// hears it.
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onConsumeFinished(purchase, result);
							}
						});
					}
				});
	}

	// ------------------------------------------------------------------ helpers

	private static Purchase toPurchase(String itemType, com.android.billingclient.api.Purchase p, String payload) {
		try {
			JSONObject json = new JSONObject(p.getOriginalJson());
			// productId, token and payload are filled in only where the store's JSON lacks them,
			// so Purchase's parser finds them; the product ID is the first of the purchase's
			// products.
			if (!json.has("productId") && !p.getProducts().isEmpty()) {
				json.put("productId", p.getProducts().get(0));
			}
			if (!json.has("token") && p.getPurchaseToken() != null) {
				json.put("token", p.getPurchaseToken());
			}
			if (payload != null && !json.has("developerPayload")) {
				json.put("developerPayload", payload);
			}
			return new Purchase(itemType, json.toString(), p.getSignature());
		} catch (JSONException e) {
			// Bad JSON becomes an unchecked exception, which callers do not turn into an
			// IabResult.
			throw new IllegalStateException("Bad purchase data: " + p.getOriginalJson(), e);
		}
	}

	/**
	 * Writes the keys SkuDetails reads. The price fields come only from a one-time offer, so a
	 * product without one parses with an empty price, micros and currency.
	 */
	private static String skuJson(ProductDetails details) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("productId", details.getProductId());
		json.put("type", details.getProductType());
		json.put("title", details.getTitle());
		json.put("description", details.getDescription());
		if (details.getOneTimePurchaseOfferDetails() != null) {
			json.put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
			json.put("price_amount_micros", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
			json.put("price_currency_code", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
		}
		return json.toString();
	}

	private static IabResult result(BillingResult billingResult) {
		if (billingResult == null) {
			// A missing answer becomes -1008.
			return new IabResult(IABHELPER_UNKNOWN_ERROR, "No answer from the store");
		}
		return new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
	}

	/** A purchase flow's result: the user cancelling is the helper's -1005. */
	private static IabResult purchaseResult(BillingResult billingResult) {
		// The store's cancel code 1 is mapped to -1005, the same code the activity-result cancel
		// gives, so callers check one value.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			return new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		}
		return result(billingResult);
	}

	private static void await(CountDownLatch done, String what) throws IabException {
		try {
			// A false return from await means the wait timed out; both a timeout and an interrupt
			// are reported as -1001.
			if (!done.await(QUERY_TIMEOUT, TimeUnit.SECONDS)) {
				throw new IabException(IABHELPER_REMOTE_EXCEPTION, "The store did not answer the " + what + " query");
			}
		} catch (InterruptedException e) {
			// The interrupt flag is restored so code further up the thread can still see it.
			Thread.currentThread().interrupt();
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Interrupted while querying " + what);
		}
	}

	private void checkNotDisposed() {
		if (mDisposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			Log.e(TAG, "Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}
}
