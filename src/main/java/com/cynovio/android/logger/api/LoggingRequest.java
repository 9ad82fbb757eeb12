package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogBatch;

import java.net.URL;

import org.json.JSONException;

/**
 * A request that posts a batch of logs to the collector.
 */
public class LoggingRequest {
    private final URL url;
    private final LogBatch body;

    private LoggingRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
    }

    @NonNull
    public static Builder builder(@NonNull URL url) {
        return new Builder(url);
    }

    public URL getUrl() {
        return url;
    }

    /**
     * @return the JSON array of the batch's logs
     * @throws JSONException when a log cannot be written
     */
    public String getBody() throws JSONException {
        // Written anew on each call, so calls made at different times can differ if the batch
        // changed in between.
        return body.toJson().toString();
    }

    public LogBatch getBatch() {
        return body;
    }

    public static class Builder {
        private final URL url;
        /**
         * Without body(), the request carries a new, empty batch.
         */
        private LogBatch body = new LogBatch();

        Builder(URL url) {
            this.url = url;
        }

        public Builder body(@NonNull LogBatch batch) {
            this.body = batch;
            return this;
        }

        public LoggingRequest build() {
            return new LoggingRequest(this);
        }
    }
}
