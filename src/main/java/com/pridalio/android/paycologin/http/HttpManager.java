/*
 * Runs one blocking HTTP exchange with HttpURLConnection. It joins the base URL with the request's
 * path and query parameters, applies the timeouts, method and headers, and writes the JSON body if
 * there is one. It reads the body only from a 200 reply, then hands the code, message and body to
 * the caller's ResponseFactory, which decides how the response is interpreted. The streams and the
 * connection opened along the way are released in the finally block, whether the call returns or
 * throws.
 */
package com.pridalio.android.paycologin.http;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.pridalio.android.util.Validate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Http 요청을 수행하기 위한 매니저 클래스이다.
 */
public class HttpManager {
	/**
	 * API 서버의 Base Url
	 */
	@NonNull
	private final String mBaseUrl;

	HttpManager(@NonNull String baseUrl) {
		mBaseUrl = baseUrl;
    }

	@NonNull
	@WorkerThread
	public <T> HttpResponse<T> execute(@NonNull HttpRequest request, @NonNull ResponseFactory<T> factory)
            throws IOException {
		Validate.runningOnWorkerThread(HttpManager.class.getCanonicalName() + "#execute(HttpRequest, Class<T>) method should be called from the worker thread");
		Validate.notNull(request, "request cannot be null");

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		OutputStream outputStream = null;

		try {
			// Uri.Builder.path() replaces the base URL's path rather than appending to it, so any
			// path in the base is dropped when the request has its own path.
			Uri.Builder builder = Uri.parse(mBaseUrl).buildUpon();

			if (request.getPath() != null) {
				builder.path(request.getPath());
			}

			Map<String, String> queryParameters = request.getQueryParameters();
			if (queryParameters != null) {
				for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
					// appendQueryParameter encodes each key and value, so callers pass them
					// unencoded.
					builder.appendQueryParameter(entry.getKey(), entry.getValue());
				}
			}

			URL url = new URL(builder.build().toString());
			connection = (HttpURLConnection) url.openConnection();

			connection.setReadTimeout(request.getReadTimeout());
			connection.setConnectTimeout(request.getConnectTimeout());
			connection.setRequestMethod(request.getMethod());
			connection.setDoInput(true);

			// Only these three methods open the connection for writing a request body.
			if ("POST".equals(request.getMethod())
					|| "PUT".equals(request.getMethod())
					|| "PATCH".equals(request.getMethod())) {
				connection.setDoOutput(true);
			}

			Map<String, String> headers = request.getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					connection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}

			connection.connect();

			// The body is written after connect() and before getResponseCode(), because reading
			// the response code completes the request.
			if (request.getBody() != null) {
				outputStream = connection.getOutputStream();

				if (outputStream != null) {
					outputStream.write(request.getBody().toString().getBytes());
					outputStream.flush();
				}
			}

			String body = null;
			int responseCode = connection.getResponseCode();

			// On any other status the body is left null and no stream is read.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				inputStream = connection.getInputStream();

				if (inputStream != null) {
					inputStreamReader = new InputStreamReader(inputStream);
					bufferedReader = new BufferedReader(inputStreamReader);

					String line;
					StringBuilder stringBuilder = new StringBuilder();
					// readLine drops line breaks, so a multi-line reply is joined into one line;
					// this does not affect JSON parsing.
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					body = stringBuilder.toString();
				}
			}

			HttpResponse<T> response = factory.newResponse(
					connection.getResponseCode(),
					connection.getResponseMessage(),
					body);

            return response;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}

			if (inputStream != null) {
				inputStream.close();
			}

			if (connection != null) {
				connection.disconnect();
			}

			if (bufferedReader != null) {
				bufferedReader.close();
			}

			if (inputStreamReader != null) {
				inputStreamReader.close();
			}
		}
	}
}
