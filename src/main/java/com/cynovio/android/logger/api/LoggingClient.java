package com.cynovio.android.logger.api;

/**
 * Sends logging requests to the collector.
 */
public interface LoggingClient {
    /**
     * Sends the request, blocking.
     *
     * @param request the request
     * @return the collector's response
     * @throws LoggingException when the request fails; its result code tells where
     */
    LoggingResponse execute(LoggingRequest request) throws LoggingException;

    /**
     * Builds the client that sends over HTTP.
     */
    class Builder {
        public LoggingClient build() {
            // Each build gives a new DefaultLoggingClient instance.
            return new DefaultLoggingClient();
        }
    }
}
