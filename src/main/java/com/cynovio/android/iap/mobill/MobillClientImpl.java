/*
 * Implements the Mobill client by turning each operation into an HTTP request sent to a URL chosen
 * from the service zone and the acceleration flag, then parsing the reply into a typed response.
 * Each blocking method builds a request object, logs it, passes it to request() for transport and
 * parsing, turns a failed response into a MobillException, and returns the payload. Each Async
 * variant runs the matching blocking method on one shared background thread and reports a
 * MobillResult, plus any payload, to a listener. The app key, store code, package name and zone
 * are fixed at construction; only the acceleration flag can change afterwards.
 */
package com.cynovio.android.iap.mobill;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.DefaultHttpResponse;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.http.HttpRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * The MobillClient implementation.
 */
class MobillClientImpl implements MobillClient {

    /**
     * Log tag passed to every MobillLog.d call in this class.
     */
    private static final String TAG = "MobillClient";

    /**
     * Passed to every request constructor in this class.
     */
    private final String appKey;
    /**
     * Added only to the reserve, both verification, consumable query, activated query and product
     * details requests; status change, consumption, subscription status and event requests are
     * built without it.
     */
    private final String storeCode;
    /**
     * Apart from its getter, used only to check the appId returned by a product details query.
     */
    private final String packageName;
    /**
     * Together with accelerationEnabled, picks the server URL through MobillUrls.getUrl.
     */
    private final ServiceZone serviceZone;
    private final ExecutorService executor;

    /**
     * Defaults to false and is read by getUrl() each time a request is built, so a change affects
     * only requests built after it.
     */
    private boolean accelerationEnabled;

    /**
     * Constructor
     *
     * @param appKey      the app key
     * @param storeCode   the store code
     * @param packageName the package name
     * @param serviceZone the service zone
     */
    MobillClientImpl(String appKey, String storeCode, String packageName, ServiceZone serviceZone) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
        // A single worker thread, so async operations run one at a time in the order they were
        // submitted, and every listener is called on that worker thread rather than on the
        // caller's thread.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Queues the task and returns at once without waiting for it to run.
     */
    private void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public URL getUrl() throws MalformedURLException {
        // Resolved on every call: a forced URL from MobillConfig wins if set, then the
        // cynovio.iap.url system property, and only then the zone default; ALPHA and BETA zones
        // ignore the acceleration flag.
        return MobillUrls.getUrl(serviceZone, accelerationEnabled);
    }

    @Override
    public boolean isEnabledAccelerationDomain() {
        return accelerationEnabled;
    }

    @Override
    public void setEnabledAccelerationDomain(boolean enabled) {
        accelerationEnabled = enabled;
    }

    @Override
    public MobillReservation reservePurchase(ReservationParams reservationParams) throws MobillException {
        // A MalformedURLException from getUrl() and any JSONException raised in this block are
        // rethrown as developer errors, while a MobillException from request() or the failure
        // check passes through unchanged.
        try {
            MobillRequestPost request = new ReserveRequest(getUrl(), appKey, storeCode, reservationParams);
            // The request is logged before it is sent, as JSON indented two spaces per nesting
            // level.
            MobillLog.d(TAG, "Request to reserve purchase: " + request.toJsonString(2));

            // Transport and HTTP status errors are already turned into MobillException inside
            // request(), so past this point only the server's own result code is checked.
            ReserveResponse response = request(request, ReserveResponse.class);
            MobillLog.d(TAG, "Response to reserve purchase: " + response.toJsonString(2));

            // A response marked as failed becomes a MobillException with the server's code and
            // message; a trace error, when present, is attached as its cause so callers keep both
            // levels of detail.
            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            return response.getResult();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    /**
     * Returns at once; the reservation runs later on the worker thread, after any async work
     * submitted earlier has finished.
     */
    @Override
    public void reservePurchaseAsync(ReservationParams reservationParams, ReserveFinishedListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                // Starts as the success result and is replaced by the exception's result on a
                // MobillException, in which case the listener gets a null reservation.
                MobillResult result = MobillResults.purchaseReservationSuccess;

                MobillReservation reservation = null;
                try {
                    reservation = reservePurchase(reservationParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                // Called on the worker thread, on success and on a MobillException alike.
                listener.onReserveFinished(result, reservation);
            }
        });
    }

    @Override
    public MobillPurchase verifyReservedPurchase(ReservedVerificationParams verificationParams)
            throws MobillException {
        try {
            // Same build, log, send and check steps as reservePurchase, but with a
            // ReservedVerificationRequest parsed into a PurchaseResponse.
            MobillRequestPost request = new ReservedVerificationRequest(
                    getUrl(), appKey, storeCode, verificationParams);

            MobillLog.d(TAG, "Request to Verify purchase: " + request.toJsonString(2));

            PurchaseResponse response = request(request, PurchaseResponse.class);
            MobillLog.d(TAG, "Response to verify purchase: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            return response.getResult();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void verifyReservedPurchaseAsync(
            ReservedVerificationParams verificationParams, VerifyResponseListener listener) {

        // The success constant is shared with the unreserved variant and is replaced by the
        // exception's result if verification throws.
        runInBackground(new Runnable() {
            @Override
            public void run() {

                MobillResult result = MobillResults.purchaseVerificationSuccess;

                MobillPurchase purchase = null;
                try {
                    purchase = verifyReservedPurchase(verificationParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onVerifyResponse(result, purchase);
            }
        });
    }

    @Override
    public MobillPurchase verifyUnreservedPurchase(UnreservedVerificationParams verificationParams)
            throws MobillException {

        try {
            // Differs from verifyReservedPurchase only in the request type; both parse into
            // PurchaseResponse and log the same text, so the log does not show which kind was
            // verified.
            MobillRequestPost request = new UnreservedVerificationRequest(
                    getUrl(), appKey, storeCode, verificationParams);
            MobillLog.d(TAG, "Request to Verify purchase: " + request.toJsonString(2));

            PurchaseResponse response = request(request, PurchaseResponse.class);
            MobillLog.d(TAG, "Response to verify purchase: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            return response.getResult();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void verifyUnreservedPurchaseAsync(
            UnreservedVerificationParams verificationParams, VerifyResponseListener listener) {

        // Reports through the same VerifyResponseListener callback as the reserved variant, so the
        // callback alone does not tell the two apart.
        runInBackground(new Runnable() {
            @Override
            public void run() {

                MobillResult result = MobillResults.purchaseVerificationSuccess;

                MobillPurchase purchase = null;
                try {
                    purchase = verifyUnreservedPurchase(verificationParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onVerifyResponse(result, purchase);
            }
        });
    }

    @Override
    public void changePurchaseStatus(ChangeStatusParams changeStatusParams) throws MobillException {

        try {
            // This request carries no store code, and success returns nothing: the method
            // completes normally only when the server reports no failure.
            MobillRequestPost request = new ChangeStatusRequest(getUrl(), appKey, changeStatusParams);
            MobillLog.d(TAG, "Request to change purchase status: " + request.toJsonString(2));

            ChangeStatusResponse response = request(request, ChangeStatusResponse.class);
            MobillLog.d(TAG, "Response to change purchase status: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void changePurchaseStatusAsync(ChangeStatusParams changeStatusParams, ChangeStatusFinishedListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                // The listener gets only a result, since the blocking call has no payload.
                MobillResult result = MobillResults.purchaseStatusChangeSuccess;

                try {
                    changePurchaseStatus(changeStatusParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onChangeStatusFinished(result);
            }
        });
    }

    @Override
    public List<MobillPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams queryParams)
            throws MobillException {

        try {
            MobillRequestPost request = new QueryConsumablePurchasesRequest(getUrl(), appKey, storeCode, queryParams);
            MobillLog.d(TAG, "Request to query consumable purchases: " + request.toJsonString(2));

            ConsumablePurchasesResponse response = request(request, ConsumablePurchasesResponse.class);
            MobillLog.d(TAG, "Response to query consumable purchases: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            // Returns the parsed list as it is; its contents and size are not checked here.
            return response.getPurchases();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void queryConsumablePurchasesAsync(
            QueryConsumablePurchasesParams queryParams, PurchasesResponseListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                // Stays null if the query throws, so listeners must check the result before
                // reading the list.
                List<MobillPurchase> purchases = null;

                // Each async query has its own success constant; consumable and activated queries
                // share the listener type but not the result value.
                MobillResult result = MobillResults.consumablePurchasesQuerySuccess;

                try {
                    purchases = queryConsumablePurchases(queryParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onPurchasesResponse(result, purchases);
            }
        });
    }

    @Override
    public List<MobillPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams queryParams)
            throws MobillException {

        try {
            // Built as an ActivePurchaseListRequest and parsed into ActivePurchaseListResponse,
            // with the same failure mapping as the other queries.
            MobillRequestPost request = new ActivePurchaseListRequest(getUrl(), appKey, storeCode, queryParams);
            MobillLog.d(TAG, "Request to query activated purchases: " + request.toJsonString(2));

            ActivePurchaseListResponse response = request(request, ActivePurchaseListResponse.class);
            MobillLog.d(TAG, "Response to query activated purchases: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            return response.getPurchases();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void queryActivatedPurchasesAsync(
            QueryActivatedPurchasesParams queryParams, PurchasesResponseListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                List<MobillPurchase> purchases = null;

                MobillResult result = MobillResults.activatedPurchasesQuerySuccess;

                try {
                    purchases = queryActivatedPurchases(queryParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onPurchasesResponse(result, purchases);
            }
        });
    }

    @Override
    public void consumePurchase(ConsumptionParams consumptionParams) throws MobillException {

        try {
            // As with changePurchaseStatus, consumption sends no store code and returns nothing on
            // success.
            MobillRequestPost request = new ConsumptionRequest(getUrl(), appKey, consumptionParams);
            MobillLog.d(TAG, "Request to consume purchase: " + request.toJsonString(2));

            ConsumptionResponse response = request(request, ConsumptionResponse.class);
            MobillLog.d(TAG, "Response to consume purchase: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void consumePurchaseAsync(ConsumptionParams consumptionParams, ConsumeResponseListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                // Only the result reaches the listener; a failed consumption is seen through the
                // exception's result.
                MobillResult result = MobillResults.purchaseConsumptionSuccess;

                try {
                    consumePurchase(consumptionParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onConsumeResponse(result);
            }
        });
    }

    @Override
    public List<MobillSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams queryParams)
            throws MobillException {

        try {
            // Subscription status requests are built without the store code.
            MobillRequestPost request = new SubscriptionsStatusRequest(getUrl(), appKey, queryParams);
            MobillLog.d(TAG, "Request to query subscriptions status: " + request.toJsonString(2));

            SubscriptionsStatusResponse response = request(request, SubscriptionsStatusResponse.class);
            MobillLog.d(TAG, "Response to query subscriptions status: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            return response.getSubscriptions();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void querySubscriptionsStatusAsync(
            QuerySubscriptionsStatusParams queryParams, SubscriptionsStatusResponseListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                List<MobillSubscriptionStatus> subscriptions = null;

                MobillResult result = MobillResults.subscriptionsStatusQuerySuccess;

                try {
                    subscriptions = querySubscriptionsStatus(queryParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onSubscriptionsStatusResponse(result, subscriptions);
            }
        });
    }

    @Override
    public List<MobillProductDetails> queryProductDetails(QueryProductDetailsParams queryParams)
            throws MobillException {

        try {
            // The only request here declared as MobillRequestGet: it sends no body, and its
            // signature is computed over the URL alone.
            MobillRequestGet request = new QueryProductDetailsRequest(getUrl(), appKey, storeCode, queryParams);
            MobillLog.d(TAG, "Request to query product details: " + request.toJsonString(2));

            QueryProductDetailsResponse response = request(request, QueryProductDetailsResponse.class);
            MobillLog.d(TAG, "Response to query product details: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }

            // Two checks beyond the server's result code apply: the app must be marked as in use,
            // else appDisabledError, and the returned appId must match this client's package name
            // ignoring case, else invalidPackageNameError. A null appId fails the second check,
            // because equalsIgnoreCase returns false for null.
            QueryProductDetailsResult result = response.getResult();
            if (!result.isAppUsing()) {
                throw MobillExceptions.appDisabledError;
            }

            if (!packageName.equalsIgnoreCase(result.getAppId())) {
                throw MobillExceptions.invalidPackageNameError;
            }

            return result.getProductDetailsList();
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams queryParams, ProductDetailsResponseListener listener) {

        runInBackground(new Runnable() {
            @Override
            public void run() {

                List<MobillProductDetails> productDetailsList = null;

                // Success is reported only when queryProductDetails passes every check, including
                // the app-in-use and package-name checks.
                MobillResult result = MobillResults.productDetailsQuerySuccess;

                try {
                    productDetailsList = queryProductDetails(queryParams);
                } catch (MobillException e) {
                    result = e.getResult();
                }

                listener.onProductDetailsResponse(result, productDetailsList);
            }
        });
    }

    @Override
    public void logPurchaseEvent(PurchaseEventParams eventParams) throws MobillException {

        try {
            // Events carry no store code; success returns nothing, and failure raises a
            // MobillException as in the other calls.
            PurchaseEventRequest request = new PurchaseEventRequest(getUrl(), appKey, eventParams);
            MobillLog.d(TAG, "Request to log purchase event: " + request.toJsonString(2));

            PurchaseEventResponse response = request(request, PurchaseEventResponse.class);
            MobillLog.d(TAG, "Response to log purchase event: " + response.toJsonString(2));

            if (response.isFailure()) {
                MobillTraceException cause = null;
                if (response.hasTraceError()) {
                    cause = new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage());
                }
                throw new MobillException(response.getCode(), response.getMessage(), cause);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }

    /**
     * Executes an HTTP request and parses its response.
     *
     * @param request       the request object implements {@link HttpRequest}
     * @param responseClass the response object class type
     * @param <T>           the response object type extended from {@link MobillResponse}
     * @return Instance of response class of HTTP request result.
     * @throws MobillException if a developer error occurs, a network problem occurs or
     *                         the HTTP request is not successful.
     */
    @Override
    public <T extends MobillResponse> T request(HttpRequest request, Class<T> responseClass) throws MobillException {

        // Two stages with separate error mapping: the HTTP call first, then reflective parsing of
        // the body into responseClass.
        DefaultHttpResponse httpResponse;
        try {
            // An IOException from the transport becomes a network error in the catch below.
            httpResponse = HttpClient.execute(request, DefaultHttpResponse.class);

            // A non-successful HTTP status throws a MobillException with the HTTP code and
            // message; it is not an IOException, so the catch below lets it through unchanged,
            // keeping HTTP failures apart from network failures.
            if (!httpResponse.isSuccessful()) {
                throw new MobillException(httpResponse.getCode(), httpResponse.getMessage());
            }

        } catch (IOException e) {
            throw MobillExceptions.newNetworkError(e.toString(), e);
        }

        // responseClass must declare a constructor that takes the body String; a missing
        // constructor, an access failure or an exception thrown while the constructor parses the
        // body all become a developer error.
        try {
            // create instance of the response object class
            return responseClass.getDeclaredConstructor(String.class).newInstance(httpResponse.getBody());
        } catch (Exception e) {
            throw MobillExceptions.newDeveloperError(e.toString(), e);
        }
    }
}
