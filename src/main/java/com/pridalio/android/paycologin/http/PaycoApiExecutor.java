/*
 * Implements HttpExecutor on top of HttpManager. execute() blocks the calling thread, while
 * executeAsync() queues the same call on a background thread and reports the result to a listener.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;

import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.util.Validate;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PaycoApiExecutor implements HttpExecutor {
    private static final String TAG = "PaycoApiTask";

    /**
     * The field is static, so every instance shares one thread. Async requests from all executors
     * therefore run one at a time, in submission order.
     */
    @NonNull
    private static final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    @NonNull
    private HttpManager mHttpManager;

    public PaycoApiExecutor(@NonNull String baseUrl) {
        mHttpManager = new HttpManager(baseUrl);
    }

    @Override
    public <T> void executeAsync(@NonNull final HttpRequest httpRequest,
            @NonNull final ResponseFactory<T> responseFactory,
            @NonNull final OnResponseListener<T> onResponseListener
    ) {
        Validate.notNull(onResponseListener, "onResponseListener cannot be null");
        Validate.notNull(httpRequest, "request cannot be null");

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse<T> response = execute(httpRequest, responseFactory);
                    // Both listener callbacks run on this executor thread, not on the caller's
                    // thread.
                    onResponseListener.onResponse(response);
                } catch (IOException e) {
                    // Only an IOException from the request reaches onFailure. The listener gets
                    // onResponse for any status code, including error statuses.
                    Logger.d(TAG, e.getLocalizedMessage());
                    onResponseListener.onFailure(e);
                }
            }
        });
    }

    @Override
    public <T> HttpResponse<T> execute(@NonNull HttpRequest request, @NonNull ResponseFactory<T> factory) throws IOException {
        Validate.notNull(request, "request cannot be null");
        return mHttpManager.execute(request, factory);
    }
}
