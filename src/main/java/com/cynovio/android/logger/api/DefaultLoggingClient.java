/*
 * Sends one logging request over HTTP and turns the reply into a LoggingResponse or a
 * LoggingException. The request is wrapped, logged, sent through LoggingHttpClient and logged
 * again, then its code is checked for 2xx and its body is parsed. Each failure kind maps to its
 * own LoggingResult code, so callers only ever see LoggingException.
 */
package com.cynovio.android.logger.api;

import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.http.LoggingHttpClient;

import java.util.Locale;

import org.json.JSONException;

class DefaultLoggingClient implements LoggingClient {
    private static final String TAG = "LoggingClient";

    @Override
    public LoggingResponse execute(LoggingRequest request) throws LoggingException {
        try {
            LoggingHttpRequest httpRequest = new LoggingHttpRequest(request);
            LoggingConfigLog.log(TAG, "Logging request: " + httpRequest);
            LoggingHttpResponse httpResponse = sendHttpRequest(httpRequest);
            LoggingConfigLog.log(TAG, "Logging response: " + httpResponse);

            // A non-2xx reply such as 404 becomes RESULT_FAILURE with the text "<message> (404)",
            // its digits formatted in the default locale.
            if (!isSuccessful(httpResponse)) {
                String message = String.format(Locale.getDefault(), "%s (%d)", httpResponse.getMessage(), httpResponse.getCode());
                throw new LoggingException(LoggingResult.RESULT_FAILURE, message);
            }

            // A null or malformed body surfaces as JSONException and is reported below as
            // RESULT_DEVELOPER_ERROR.
            return httpResponse.parseBody();

        } catch (JSONException e) {
            throw new LoggingException(LoggingResult.RESULT_DEVELOPER_ERROR, e.getMessage(), e);
        } catch (LoggingHttpClient.ConnectionException e) {
            throw new LoggingException(LoggingResult.RESULT_NETWORK_CONNECTION_ERROR, e.getMessage(), e);
        } catch (LoggingHttpClient.TransmissionException e) {
            throw new LoggingException(LoggingResult.RESULT_NETWORK_TRANSMISSION_ERROR, e.getMessage(), e);
        } catch (LoggingHttpClient.ResponseException e) {
            throw new LoggingException(LoggingResult.RESULT_NETWORK_RESPONSE_ERROR, e.getMessage(), e);
        }
    }

    private LoggingHttpResponse sendHttpRequest(LoggingHttpRequest httpRequest) throws LoggingHttpClient.ConnectionException, LoggingHttpClient.TransmissionException, LoggingHttpClient.ResponseException {
        return LoggingHttpClient.execute(httpRequest, LoggingHttpResponse.class);
    }

    /**
     * Codes 200 through 299 count as success; 199 and 300 do not.
     */
    private static boolean isSuccessful(HttpResponse response) {
        int code = response.getCode();
        return code >= 200 && code < 300;
    }
}
