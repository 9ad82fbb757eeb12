package com.pridalio.android.paycologin.api.task;

/**
 * A PAYCO API call that runs against the given base URL and reports to its own listener.
 */
public interface PaycoLoginApiTask {
    /**
     * Returns nothing; the outcome reaches the task's own listener.
     */
    void execute(String url);
}
