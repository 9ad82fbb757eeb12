/*
 * Runs one HTTP request on a new Apache DefaultHttpClient and returns the status code and body as
 * an HttpResult. The GET, POST and DELETE helpers only build the request and pass it to
 * queryRESTurl. queryRESTurl sets timeouts, executes the request, decodes the body as a string
 * (gunzipping gzip bodies) or a resized bitmap, and shuts the client down. Any exception yields
 * null instead of a result.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPCore;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpUtil {
	private final static String TAG = "HttpUtil";
	
	private HttpUtil() {
	}
	
	public static HttpResult queryRESTUrlWithGET(String url, List<NameValuePair> headers,  ResponseType responseType) {
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Connection", "close");
		if (headers != null) {
			// addHeader appends, so a caller's own Connection header is sent alongside "close"
			// rather than replacing it.
			for (NameValuePair header : headers) {
				httpGet.addHeader(header.getName(), header.getValue());
			}
		}
		return queryRESTurl(httpGet, responseType);
	}

	public static HttpResult queryRESTUrlWithGET(String url,  ResponseType responseType) {
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Connection", "close");
		return queryRESTurl(httpGet, responseType);
	}

	public static HttpResult queryRESTUrlWithPOST(String url, HttpEntity postEntity) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(postEntity);
		// POST and DELETE always decode the body as a string.
		return queryRESTurl(httpPost, ResponseType.STRING);
	}

	public static HttpResult queryRESTUrlWithDELETE(String url) {
		HttpDelete httpDelete = new HttpDelete(url);
		return queryRESTurl(httpDelete, ResponseType.STRING);
	}

	/**
	 * Returns null on any exception, so callers must check for null before reading the status
	 * code.
	 */
	public static HttpResult queryRESTurl(final HttpRequestBase request, final ResponseType responseType) {
		Log.d(TAG, "queryRESTurl: " + request.getURI());
		
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Set URL connection and read time out
			int timeoutConnection = 10000;
			// Defaults to 10 s; when HSPCore exists, the configured seconds are multiplied by
			// 1000, e.g. 15 gives 15000 ms, used as both the connect and the read timeout.
			if (HSPCore.getInstance() != null) {
				timeoutConnection = ((int) HSPCore.getInstance() .getConfiguration().getTimeoutHTTP()) * 1000;
			}
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
			
			final HttpResponse response = httpClient.execute(request);
			

			Log.i(TAG, "Request=" + request + "[Status: " + response.getStatusLine().toString() + " ]");

			int statusCode = response.getStatusLine().getStatusCode();
			Object content = null;
			HttpEntity entity = response.getEntity();

			// Only a 200 with a body is decoded by responseType; NONE leaves the content null even
			// when there is a body.
			if (statusCode == HttpStatus.SC_OK && entity != null) {
				if (responseType == ResponseType.STRING) {
					InputStream instream;
					if (entity.getContentEncoding() != null
							&& "gzip".equalsIgnoreCase(entity
									.getContentEncoding().getValue())) {
						instream = new GZIPInputStream(entity.getContent());
					} else {
						instream = entity.getContent();
					}
					content = StringUtil.convertStreamToString(instream);
				} else if (responseType == ResponseType.BITMAP) {
					// Buffering holds the whole body in memory, so BitmapUtil reads a repeatable
					// stream.
					HttpEntity bufferedEntity = new BufferedHttpEntity(entity);
					content = BitmapUtil.resizeBitmap(bufferedEntity
							.getContent());
				}
			} else {
				// Non-OK status or no entity
				if (entity != null) {
					// On other statuses the body is always read as a string, whatever responseType
					// was asked for; without a body the status line text is used, e.g. "HTTP/1.1
					// 404 Not Found".
					InputStream instream;
					if (entity.getContentEncoding() != null
							&& "gzip".equalsIgnoreCase(entity
									.getContentEncoding().getValue())) {
						instream = new GZIPInputStream(entity.getContent());
					} else {
						instream = entity.getContent();
					}
					content = StringUtil.convertStreamToString(instream);
				} else if (response.getStatusLine() != null) {
					content = response.getStatusLine().toString();
				}
			}
			return new HttpResult(statusCode, content);
		} catch (ClientProtocolException e) {
			// There was a protocol based error
			Log.e(TAG, "There was a protocol based error", e);
		} catch (IOException e) {
			// There was an IO Stream related error
			Log.e(TAG, "There was an IO Stream related error", e);
		} catch (Exception e) {
			Log.e(TAG, "what", e);
		} finally {
			// Runs after both success and failure; the content has already been read into memory
			// by then, so the result does not depend on the connection.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Holds the status code and the decoded content, which is a String, the object from
	 * BitmapUtil.resizeBitmap, or null.
	 */
	public static final class HttpResult {
		private final int mStatusCode;
		private final Object mContent;

		private HttpResult(int statusCode, Object content) {
			mStatusCode = statusCode;
			mContent = content;
		}

		public int getStatusCode() {
			return mStatusCode;
		}

		public Object getContent() {
			return mContent;
		}
	}

	public static enum ResponseType {
		NONE, STRING, BITMAP
	}
}
