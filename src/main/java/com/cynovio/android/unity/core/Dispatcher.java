package com.cynovio.android.unity.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

/**
 * Unity's entry to the plugins, and the plugins' way to the main thread.
 */
public final class Dispatcher {
    private Dispatcher() {
    }

    /**
     * Hands a request message from Unity (see {@link CynoVioUnityRequest}) to the action registered
     * for its URI and returns the action's answer as JSON (see {@link NativeMessage}).
     */
    public static String dispatch(String message) {
        CynoVioUnityRequest request;
        try {
            request = CynoVioUnityRequest.parse(message);
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            // An unreadable message is answered with INVALID_PARAMETER instead of throwing into
            // Unity. With no request parsed, the answer has an empty uri and no transaction id.
            return NativeMessage.newBuilder("", null)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Invalid message : " + e.getMessage())
                    .build().toString();
        }
        // The lookup matches through CynoVioUnityUri's lower-case key, so case and trailing
        // slashes do not matter.
        UnityAction action = UnityActionRegistry.getAction(request.getRequestUri());
        if (action == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.NOT_SUPPORTED_URI.getCode())
                    .setResultMessage("Not supported uri : " + request.getRequestUri())
                    .build().toString();
        }
        try {
            // Only a RuntimeException becomes PLUGIN_INTERNAL_ERROR; an Error still reaches the
            // caller.
            return action.handle(request).toString();
        } catch (RuntimeException e) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage(String.valueOf(e))
                    .build().toString();
        }
    }

    /**
     * Runs the runnable on the main thread and waits for it; what it throws is thrown here.
     */
    public static void postSync(final Runnable runnable) {
        // Posting and waiting from the main thread would block it on a latch that only the main
        // thread can release, so the runnable runs at once instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // Released in finally, so the waiting thread wakes even when the runnable throws.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<RuntimeException> failure = new AtomicReference<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // Only a RuntimeException is carried back here. An Error skips this catch,
                    // still counts down, and is thrown on the main thread.
                    failure.set(e);
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // This restores the interrupt flag. The posted runnable may still run on the main
            // thread after this throws.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the main thread.", e);
        }
        if (failure.get() != null) {
            throw failure.get();
        }
    }
}
