package com.cynovio.android.iap;

import com.cynovio.android.function.BiConsumer;

import java.util.concurrent.Callable;

/**
 * One step of an in-app purchase operation: {@link #call()} does the work, blocking, and throws an
 * {@link IapException} that carries the failure.
 */
public abstract class IapTask<T> implements Callable<T> {
    @Override
    public abstract T call() throws IapException;

    /**
     * Runs the task and hands its result to the callback: SUCCESS with the value, or the failure's
     * result with no value.
     */
    public void execute(BiConsumer<IapResult, T> callback) {
        // Stays null on every failure, so the callback gets a value only with SUCCESS.
        T value = null;
        IapResult result;
        try {
            value = call();
            result = IapResults.SUCCESS;
        } catch (IapException e) {
            result = e.getResult();
        } catch (RuntimeException e) {
            // A null exception message becomes the text "null".
            result = new IapResult(IapResult.ERROR, String.valueOf(e.getMessage()), e);
        }
        // Called outside the try, so an exception from the callback itself is not reported as a
        // task failure.
        callback.accept(result, value);
    }
}
