// Stand-in for Play services' TaskCompletionSource (a library that no registry here serves): makes
// a Task and completes it; each listener runs on its executor once the task is complete.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TaskCompletionSource<TResult> {
    private final SourceTask task = new SourceTask();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    private final class SourceTask extends Task<TResult> {
        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult result, Exception exception) {
            List<Runnable> run;
            synchronized (this) {
                if (complete) {
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                run = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable runnable : run) {
                runnable.run();
            }
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        /**
         * Always false here. This stub gives no way to cancel, unlike Play services'
         * TaskCompletionSource, which can be built with a CancellationToken that cancels its task.
         */
        @Override
        public boolean isCanceled() {
            return false;
        }

        /**
         * An incomplete task gives null here, and a failure is wrapped in IllegalStateException.
         * Play services instead throws IllegalStateException for an incomplete task and
         * RuntimeExecutionException for a failure.
         */
        @Override
        public synchronized TResult getResult() {
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final Executor executor, final OnCompleteListener<TResult> listener) {
            Runnable notify = new Runnable() {
                @Override
                public void run() {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(SourceTask.this);
                        }
                    });
                }
            };
            synchronized (this) {
                if (!complete) {
                    pending.add(notify);
                    return this;
                }
            }
            notify.run();
            return this;
        }
    }
}
