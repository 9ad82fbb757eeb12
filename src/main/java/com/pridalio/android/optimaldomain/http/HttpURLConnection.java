/*
 * Sends one blocking HTTP request through java.net.HttpURLConnection and turns the outcome into a
 * RequestResult, catching exceptions instead of passing them to the caller. httpRequest runs that
 * same synchronous method on a fresh thread for each call, then calls onSuccess when error is null
 * and onError otherwise, both on that worker thread. The instance is a holder-class singleton with
 * no mutable fields, so concurrent requests share only constants. getStringFromInputStream drains
 * the response stream into a string for both the success and the error paths.
 */
package com.pridalio.android.optimaldomain.http;

import com.pridalio.android.optimaldomain.exception.OptimalDomainHttpException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainSocketException;
import com.pridalio.android.optimaldomain.exception.OptimalDomainTimeoutException;
import com.pridalio.android.optimaldomain.util.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public class HttpURLConnection {
    private static final String TAG = HttpURLConnection.class.getSimpleName();
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Used for both the connect timeout and the read timeout, so a slow request can take about 20
     * seconds in total before it fails.
     */
    private static final int TIMEOUT_SECONDS = 10;

    // 콜백 인터페이스 선언
    public interface HttpURLConnectionCallback<T> {

        void onSuccess(T result);
        void onError(Exception exception);
    }

    private HttpURLConnection() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first call to getInstance(), and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class Singleton {
        private static final HttpURLConnection INSTANCE = new HttpURLConnection();
    }

    public static HttpURLConnection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Http Connect를 통해 Response를 가져옴.<br>
     *
     * 이 메서드는 네트웍 작업을 하므로 Application의 메인 스레드에서 호출하지 않도록 주의한다.
     *
     * @param requestMode 요청 메서드
     * @param strUrl 요청 URL
     * @param params 요청 파라미터
     * @return 요청실행 결과(data 또는 error)
     */
    public RequestResult<String> httpRequestSync(String requestMode, String strUrl, Map<String, String> params) {
        Logger.d(TAG, "httpRequestSync(" + requestMode + ", " + strUrl + ")");

        // Each path below assigns either data or error, so callers can tell the outcome by whether
        // error is null.
        final RequestResult<String> result = new RequestResult<>();

        URL url;

        try {
            url = new URL(strUrl);

            java.net.HttpURLConnection connection = null;

            try {
                connection = (java.net.HttpURLConnection)url.openConnection();
                // The form content type is set on every request, GET included.
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                connection.setConnectTimeout(TIMEOUT_SECONDS * 1000);
                connection.setReadTimeout(TIMEOUT_SECONDS * 1000);
                connection.setRequestMethod(requestMode);
                connection.setDoOutput(false);

                // Only POST writes a body, and only when params has at least one entry. Values are
                // URL encoded; keys go out as given.
                if(HttpManager.RequestType.POST.getValue().equalsIgnoreCase(requestMode))//전송방식이 post일경우
                {
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);

                    if(params != null && params.size() > 0){
                        // Builds key=value pairs joined with "&" in the map's keySet order. For
                        // example, {a:"1 2", b:"x"} becomes "a=1+2&b=x", and a null value is sent
                        // as the text "null".
                        boolean bfirst = true;
                        StringBuilder senBuilder = new StringBuilder();
                        for(String key : params.keySet()){
                            if(bfirst) {
                                bfirst = false;
                            } else {
                                senBuilder.append("&");
                            }
                            senBuilder.append(key).append("=").append(java.net.URLEncoder.encode(String.valueOf(params.get(key)), DEFAULT_CHARSET));
                        }
                        OutputStream out = connection.getOutputStream();
                        out.write(senBuilder.toString().getBytes(DEFAULT_CHARSET));
                        out.flush();
                        out.close();

                        Logger.v(TAG, "param : " + senBuilder.toString());
                    }

                }

                // Reading the response code makes the request go out if nothing has sent it yet,
                // which is the case for GET and for POST without parameters.
                final int responseCode = connection.getResponseCode();

                // Only 200 counts as success, so 201 or 204 also become an HTTP error; in that
                // case the error body is read and discarded, and only the code and message are
                // kept.
                if (responseCode != java.net.HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(connection.getErrorStream());
                    getStringFromInputStream(in);
                    in.close();

                    result.error = new OptimalDomainHttpException("responseCode : " + responseCode
                            + ", responseMessage : " + connection.getResponseMessage());
                } else {
                    InputStream in = new BufferedInputStream(connection.getInputStream());
                    String response = getStringFromInputStream(in);
                    in.close();

                    result.data = response;
                }
            } catch (SocketTimeoutException se) {
                se.printStackTrace();
                Logger.w(TAG, "SocketTimeoutException : " + se.getMessage());
                result.error = new OptimalDomainTimeoutException(se);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, "Exception : " + e.getMessage());
                result.error = new OptimalDomainSocketException(e);
            } finally {
                // Runs on every path once openConnection has returned, so the connection is
                // released even after a failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (MalformedURLException me) {
            me.printStackTrace();
            Logger.w(TAG, "MalformedURLException : " + me.getMessage());
            result.error = new OptimalDomainTimeoutException(me);
        }

        return result;
    }

    /**
     * Http Connect를 통해 Response를 가져옴.<br>
     *
     * 이 메서드는 새로운 스레드를 생성하므로 메인 스레드에서 호출할 수 있다.
     *
     * @param requestMode 요청 메서드
     * @param strUrl 요청 URL
     * @param params 요청 파라미터
     */
    public void httpRequest(final String requestMode, final String strUrl, final Map<String, String> params,
                            final HttpURLConnectionCallback<String> callback) {
        Logger.d(TAG, "httpRequest(" + requestMode + ", " + strUrl + ")");

        // A new thread is created for each call, and the callback is invoked without a null check,
        // so it must not be null; HttpManager always passes a non-null wrapper.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final RequestResult<String> result = httpRequestSync(requestMode, strUrl, params);

                if (result.error == null) {
                    callback.onSuccess(result.data);
                } else {
                    callback.onError(result.error);
                }
            }
        });

        thread.start();
    }

    /**
     * Returns null for a null stream or for an IOException during reading; in the IOException case
     * any data read so far is discarded.
     */
    private String getStringFromInputStream(InputStream is) {
        if (is == null) {
            Logger.w(TAG, "getStringFromInputStream(null) returns null");
            return null;
        } else {
            final StringBuffer out = new StringBuffer();
            final byte[] b = new byte[4096];
            int n;

            try {
                while ((n = is.read(b)) != -1) {
                    // Each chunk of up to 4096 bytes is decoded on its own with the platform
                    // default charset and appended.
                    out.append(new String(b, 0, n));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.w(TAG, "IOException in getStringFromInputStream() : " + e.getMessage());
                return null;
            }

            final String strOut = out.toString();
            // Logs at most 20 characters. The length check and the substring are both on the
            // trimmed text.
            Logger.v(TAG, "getStringFromInputStream : " + ((strOut.trim().length() > 20)
                    ? strOut.trim().substring(0, 20) + "..." : strOut));

            return strOut;
        }
    }


}
