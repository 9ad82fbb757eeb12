package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.io.IOException;

/**
 * Http 요청을 처리하는 HttpExecutor 인터페이스이다.
 */
public interface HttpExecutor {
	/**
	 * 응답을 리턴하는 리스너 인터페이스이다.
	 */
	interface OnResponseListener<T> {
		/**
		 * Http 요청이 성공하면 호출된다.
		 *
		 * @param response Http 응답 객체
		 */
		void onResponse(HttpResponse<T> response);

		/**
		 * Http 요청이 실패하면 호출된다.
		 *
		 * @param e 응답 처리 중 발생한 예외
		 */
		void onFailure(Exception e);
	}

	/**
	 * Http 요청을 처리한다. 요청이 완료될 때 까지 블로킹된다.
	 *
	 * @param request Http 요청을 담는 객체
	 * @param factory Http 응답을 생성하는 ResponseFactory
	 * @return Http 서버로부터 돌려 받은 응답 데이터
	 * @throws IOException 응답 처리 중 예외 발생 시
	 */
	@WorkerThread
	<T> HttpResponse<T> execute(@NonNull HttpRequest request, @NonNull ResponseFactory<T> factory) throws IOException;

	/**
	 * Http 요청을 비동기로 처리한다. 결과는 리스너로 전달된다.
	 *
	 * @param request            Http 요청을 담는 객체
	 * @param factory            Http 응답을 생성하는 ResponseFactory
	 * @param onResponseListener Http 응답을 전달 받기 위한 리스너
	 */
	<T> void executeAsync(@NonNull HttpRequest request,
			@NonNull ResponseFactory<T> factory,
			@NonNull OnResponseListener<T> onResponseListener
	);
}
