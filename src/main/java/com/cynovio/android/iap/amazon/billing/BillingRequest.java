package com.cynovio.android.iap.amazon.billing;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A request to the store, answered later on the main thread; a worker thread waits for the answer.
 *
 * @param <T> what a successful answer carries
 */
public final class BillingRequest<T> {
    private static final long TIMEOUT_SECONDS = 30;

    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile BillingRequestStatus status;
    private volatile T value;

    /**
     * Both fields are set before the count-down, so a thread released by await sees this answer's
     * status and value.
     */
    public void answer(BillingRequestStatus status, T value) {
        this.status = status;
        this.value = value;
        answered.countDown();
    }

    public BillingRequestStatus getStatus() {
        return status;
    }

    /**
     * The answer's value.
     *
     * @throws BillingException when the store did not answer in time or answered with a failure
     */
    public T await() throws BillingException, InterruptedException {
        // A wait of more than 30 seconds turns into NO_RESPONSE, which throws below and which
        // BillingErrors maps to SERVICE_TIMEOUT.
        if (!answered.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            status = new BillingRequestStatus(BillingRequestStatus.NO_RESPONSE, "The store did not answer.");
        }
        if (!status.isSuccessful()) {
            throw new BillingException(this);
        }
        return value;
    }
}
