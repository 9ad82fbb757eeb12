// Small working replacement for the HTTP callback library that the login SDK carries repackaged
// (outside code): one asynchronous request whose answer comes back on the main thread.
package com.pridalio.android.paycologin.external.androidquery.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to {@link #url(String)}: a form POST of its {@link #param params}, or a GET when it
 * has none. The answer is read as the {@link #type(Class) type} (String or JSONObject) and handed
 * to {@link #callback(String, Object, AjaxStatus)} on the main thread.
 */
public class AjaxCallback<T> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 30000;

    private String url;
    private Class<T> type;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public AjaxCallback<T> url(String url) {
        this.url = url;
        return this;
    }

    public AjaxCallback<T> type(Class<T> type) {
        this.type = type;
        return this;
    }

    public AjaxCallback<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public AjaxCallback<T> param(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Called with the answer on the main thread; the object is null when the request or its
     * reading failed.
     */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /**
     * Sends the request in the background.
     */
    public void async(Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T object = null;
                AjaxStatus status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                        if (!params.isEmpty()) {
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            try (OutputStream out = connection.getOutputStream()) {
                                out.write(form().getBytes(StandardCharsets.UTF_8));
                            }
                        }
                        int code = connection.getResponseCode();
                        // A failed answer (code 400 and above) is read and transformed here like a
                        // good one, so the callback can get a parsed object together with an error
                        // status. AQuery instead hands a null object for an error code and keeps
                        // that body on the status as its error text.
                        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                        String body = in == null ? null : read(in);
                        status = new AjaxStatus(code, connection.getResponseMessage());
                        try {
                            object = transform(body);
                        } catch (JSONException e) {
                            status = new AjaxStatus(AjaxStatus.TRANSFORM_ERROR, e.getMessage());
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    status = new AjaxStatus(AjaxStatus.NETWORK_ERROR, e.getMessage());
                }
                final T result = object;
                final AjaxStatus finalStatus = status;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback(url, result, finalStatus);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private T transform(String body) throws JSONException {
        if (body == null) {
            return null;
        }
        // Only JSONObject is parsed here; any other type gets the raw body as a String. AQuery
        // also turns answers into types such as JSONArray, byte[] and Bitmap.
        if (type == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        return (T) body;
    }

    private String form() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
