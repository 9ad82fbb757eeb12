// Stand-in for Play services' Task (a library that no registry here serves): the result of an
// asynchronous call, with the listeners told when it completes.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    // The listeners without an executor run on the main thread.

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(MAIN, listener);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(MAIN, task -> {
            if (task.isSuccessful()) {
                listener.onSuccess(task.getResult());
            }
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return addOnCompleteListener(MAIN, task -> {
            if (!task.isSuccessful() && !task.isCanceled()) {
                listener.onFailure(task.getException());
            }
        });
    }

    public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
        return addOnCompleteListener(MAIN, task -> {
            if (task.isCanceled()) {
                listener.onCanceled();
            }
        });
    }

    /** The result, or the failure thrown as the given type when it is one. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        Exception exception = getException();
        if (exception != null && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    private static final Executor MAIN = command -> new android.os.Handler(android.os.Looper.getMainLooper()).post(command);
}
