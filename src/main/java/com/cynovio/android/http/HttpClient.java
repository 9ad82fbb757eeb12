package com.cynovio.android.http;

import com.cynovio.android.util.Validate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends HTTP requests of any method, blocking, from a worker thread.
 */
public final class HttpClient {
    private HttpClient() {
    }

    /**
     * Sends the request and returns its response as the given class.
     *
     * @param request       the request
     * @param responseClass the response class, with a no-argument constructor
     * @param <T>           the response type
     * @return the response, with the body of a success or of an error as the server sent it
     * @throws IOException when the request cannot be sent or its response cannot be read
     */
    public static <T extends HttpResponse> T execute(HttpRequest request, Class<T> responseClass) throws IOException {
        // The call blocks on the network, so it refuses to run on the UI thread.
        Validate.runningNotOnUiThread(HttpClient.class.getCanonicalName() + "#execute() method should be called from the worker thread");
        T response;
        try {
            // A response class without an accessible no-argument constructor fails here with
            // IllegalStateException, before any connection is opened.
            response = responseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }

        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        try {
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestMethod(request.getMethod());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            String body = request.getBody();
            if (body != null) {
                // Output must be enabled before getOutputStream. The body is sent as UTF-8, and no
                // Content-Type is set here, so the request's headers must declare one.
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }

            // Sends the request if the body did not already, and waits for the status. The code
            // then picks which stream holds the body.
            int code = connection.getResponseCode();
            response.setCode(code);
            response.setMessage(connection.getResponseMessage());
            // For codes 400 and up, getInputStream would throw, so the error stream is read
            // instead. The error stream may be null when the server sent no body.
            InputStream input = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.setBody(input == null ? null : read(input));
            return response;
        } finally {
            // Runs on success and on every exception, so the connection never outlives the call.
            connection.disconnect();
        }
    }

    /**
     * Sends the request and returns its response.
     *
     * @param request the request
     * @return the response
     * @throws IOException when the request cannot be sent or its response cannot be read
     */
    public static HttpResponse execute(HttpRequest request) throws IOException {
        return execute(request, DefaultHttpResponse.class);
    }

    private static String read(InputStream input) throws IOException {
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. With this non-empty buffer it never
            // returns 0, so the loop ends only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        }
    }
}
