/*
 * Sends one HTTP request over HttpURLConnection and returns its outcome as a response object of a
 * class the caller chooses. execute runs a fixed sequence: createConnection opens and connects
 * using the request's timeouts, method and headers, writeRequestBody sends an optional UTF-8 body,
 * and readResponse creates the response object and fills in its code, message and body. Each stage
 * wraps its IOException in its own exception type, so callers can tell whether connecting, sending
 * or reading failed. A connection that was opened is disconnected before execute returns or
 * throws.
 */
package com.cynovio.android.http;

import com.cynovio.android.util.Validate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LoggingHttpClient {
    /**
     * Blocking call that checks two things before any network work: it must run off the UI thread,
     * and the request must be non-null. The whole exchange completes inside this call, so no
     * connection outlives it.
     */
    public static <T extends HttpResponse> T execute(HttpRequest request, Class<T> responseClass) throws ConnectionException, TransmissionException, ResponseException {

        Validate.runningNotOnUiThread(HttpClient.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
        Validate.notNull(request, "request cannot be null");

        HttpURLConnection connection = null;
        try {
            connection = createConnection(request);
            writeRequestBody(connection, request);
            return readResponse(connection, responseClass);
        } finally {
            // connection stays null when createConnection throws, so there is nothing to release
            // then; otherwise disconnect runs after the body has been read into a String, or after
            // any failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection createConnection(HttpRequest request) throws ConnectionException {
        try {
            // Any IOException from opening, configuring or connecting surfaces as
            // ConnectionException, including a method name rejected by setRequestMethod, since
            // ProtocolException is an IOException.
            return openConnection(request.getUrl(), request.getConnectTimeout(), request.getReadTimeout(), request.getMethod(), request.getHeaders());
        } catch (IOException e) {
            throw new ConnectionException(e);
        }
    }

    private static HttpURLConnection openConnection(URL url, int connectTimeout, int readTimeout, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setRequestMethod(method);
        connection.setDoInput(true);

        // Only POST enables output, which writeBody needs before it can get the connection's
        // output stream.
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
        }

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        // Connects here so that connection failures are reported as ConnectionException, not later
        // while writing or reading.
        connection.connect();

        return connection;
    }

    private static void writeRequestBody(HttpURLConnection connection, HttpRequest request) throws TransmissionException {

        String body = request.getBody();
        // A null body sends nothing; an empty string still opens, writes and flushes the output
        // stream.
        if (body != null) {

            try {
                writeBody(connection, body);
            } catch (IOException e) {
                throw new TransmissionException(e);
            }
        }
    }

    private static void writeBody(HttpURLConnection connection, String body) throws IOException {

        OutputStream output = null;
        OutputStreamWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            output = connection.getOutputStream();
            if (output != null) {
                // The body is encoded as UTF-8 whatever the request headers say.
                writer = new OutputStreamWriter(output, "UTF-8");
                bufferedWriter = new BufferedWriter(writer);
                bufferedWriter.write(body);
                bufferedWriter.flush();
            }
        } finally {
            // Closed outermost first; closing a wrapper also closes what it wraps, and closing an
            // already closed stream has no effect, so the later calls only matter when an outer
            // wrapper was never created.
            closeQuietly(bufferedWriter);
            closeQuietly(writer);
            closeQuietly(output);
        }

    }

    private static <T extends HttpResponse> T readResponse(HttpURLConnection connection, Class<T> responseClass) throws ResponseException {

        T response;
        try {
            //noinspection ConstantConditions
            response = responseClass.newInstance();
        } catch (Exception e) {
            // newInstance needs an accessible no-arg constructor; failure is treated as a
            // programming error and thrown unchecked, not as ResponseException.
            throw new IllegalStateException(e);
        }

        try {
            fillResponse(connection, response);
            return response;
        } catch (IOException e) {
            throw new ResponseException(e);
        }
    }

    private static <T extends HttpResponse> void fillResponse(HttpURLConnection connection, T response) throws IOException {
        InputStream input = null;

        String body = null;

        // getResponseCode reads the status line from the server, so an I/O failure here becomes a
        // ResponseException in readResponse.
        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();
        // Only 200 reads the body; every other code, including other 2xx codes such as 201, leaves
        // body null while code and message are still recorded.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            InputStreamReader reader = null;
            BufferedReader bufferedReader = null;

            try {
                input = connection.getInputStream();
                if (input != null) {
                    // Decoded with the platform default charset.
                    reader = new InputStreamReader(input);
                    bufferedReader = new BufferedReader(reader);

                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine strips line terminators, so a body of "a\nb" is stored as "ab".
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    body = stringBuilder.toString();
                }
            } finally {
                closeQuietly(bufferedReader);
                closeQuietly(reader);
                closeQuietly(input);
            }
        }

        response.setCode(responseCode);
        response.setMessage(responseMessage);
        response.setBody(body);
    }

    /**
     * Close errors are printed and swallowed so they never replace the result or exception of the
     * surrounding operation.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raised when opening or connecting fails; the message is copied from the cause, which must be
     * non-null because getMessage is called on it.
     */
    public static class ConnectionException extends IOException {
        private static final long serialVersionUID = 7289528758219985652L;

        public ConnectionException(Throwable th) {
            super(th.getMessage(), th);
        }
    }

    /**
     * Raised when writing the request body fails; same message-copying rule as
     * ConnectionException.
     */
    public static class TransmissionException extends IOException {
        private static final long serialVersionUID = 5332300265208390959L;

        public TransmissionException(Throwable th) {
            super(th.getMessage(), th);
        }
    }

    /**
     * Raised when reading the status or body fails; same message-copying rule as
     * ConnectionException.
     */
    public static class ResponseException extends IOException {
        private static final long serialVersionUID = 2412252602649771719L;

        public ResponseException(Throwable th) {
            super(th.getMessage(), th);
        }
    }

}
