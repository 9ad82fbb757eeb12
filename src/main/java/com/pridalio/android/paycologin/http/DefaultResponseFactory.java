/*
 * Builds each response as a PaycoApiResponse wired to the single parser given at construction, so
 * one factory parses every response the same way.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * ResponseFactory 기본 구현체이다.
 */
public class DefaultResponseFactory<T> implements ResponseFactory<T> {
	/**
	 * JSON 파싱에 사용될 JsonParsable 객체이다.
	 */
	@NonNull
	private final JsonParsable<T> mParsable;

	public DefaultResponseFactory(@NonNull JsonParsable<T> parsable) {
		mParsable = parsable;
	}

	@NonNull
	@Override
	public HttpResponse<T> newResponse(int code, @Nullable String message, @Nullable String body) {
		HttpResponse<T> response = new PaycoApiResponse<>();
		// This must come before setBody, which parses the body at once and uses the parser only if
		// it is already set.
		response.setJsonParsable(mParsable);
		response.setCode(code);
		response.setMessage(message);
		response.setBody(body);

		return response;
	}
}
