package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Blocking result
 *
 * @param <T> result value type.
 */
class BlockingResult<T> {
    /**
     * A private lock object keeps outside code from synchronizing on this instance and stealing
     * notifications.
     */
    private final Object lock = new Object();
    private final long timeoutMillis;
    private BillingResult result;
    private T value;

    /**
     * BlockingResult class constructor.
     *
     * @param timeoutMillis timeout (milliseconds)
     */
    BlockingResult(long timeoutMillis) {
        // A timeout of 0 makes Object.wait block until notified, with no time limit.
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * BlockingResult class constructor.
     */
    BlockingResult() {
        this(0);
    }

    /**
     * Set a billing result.
     *
     * @param result billing result.
     * @param value  result value.
     */
    void setResult(BillingResult result, T value) {
        // Result and value are written under the lock so a waiting thread sees both together after
        // notifyAll.
        synchronized (lock) {
            this.result = result;
            this.value = value;
            lock.notifyAll();
        }
    }

    /**
     * Returns a billing result.
     *
     * @return a billing result.
     * @throws BillingException billing-related exception.
     * @throws InterruptedException thrown when an interrupt is caught.
     */
    T await() throws BillingException, InterruptedException {
        synchronized (lock) {
            // The check under the lock covers a callback that ran before await was called; without
            // it the wait would miss the notification.
            if (result == null) {
                // A single wait is used, so a spurious wakeup or an elapsed timeout falls through
                // to the null check below.
                lock.wait(timeoutMillis);
            }
        }

        // Reached only after a timeout or spurious wakeup with no result set.
        if (result == null) {
            throw new BillingException(BillingResults.NO_RESPONSE);
        }

        // A failure result raises an exception even if a value was also delivered.
        if (BillingUtils.isFailure(result)) {
            throw new BillingException(result);
        }

        // The value may be null on success; callers decide whether that is an error.
        return value;
    }
}
