package com.cynovio.android.iap.onestore.v16.billing;

import com.skplanet.dodo.pdu.Response;

import java.util.List;

/**
 * 응답 데이터를 기다렸다가 응답이 왔을 때에 확인될 수 있도록 한다.
 *
 * @param <T> 응답 데이터 타입
 */
class SyncResponseHolder<T> {
    /**
     * 대기 시에 사용할 객체
     */
    private final Object lock = new Object();
    /**
     * 응답 데이터
     */
    private T value;
    /**
     * 대기 최대 시간
     */
    private final long timeoutMillis;

    /**
     * 지정된 시간을 대기 최대 시간으로 설정한다.
     *
     * @param timeoutMillis 대기 최대 시간(밀리초)
     */
    SyncResponseHolder(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * 응답 데이터를 설정한다.
     *
     * @param value 응답 데이터
     */
    void setValue(T value) {
        // notifyAll wakes every thread waiting in getValue on this holder.
        synchronized (lock) {
            this.value = value;
            lock.notifyAll();
        }
    }

    /**
     * 응답 데이터를 얻는다. 만약 응답 데이터가 없다면 설정된 시간 또는 응답 데이터가 설정될 때 까지 대기한다.
     *
     * @return 응답 데이터
     * @throws InterruptedException 인터럽트 예외
     */
    T getValue() throws InterruptedException {
        synchronized (lock) {
            // The wait happens only once: a notify or timeout returns whatever value is set,
            // possibly still null. A timeout of 0 waits with no time limit.
            if (value == null) {
                lock.wait(timeoutMillis);
            }
        }
        // Read outside the lock; a null here means no response arrived before the wait ended.
        return value;
    }

    /**
     * 기본 생성자이다. 대기 최대 시간은 별도로 설정되지 않는다.
     */
    SyncResponseHolder() {
        this(0);
    }

    /**
     * 응답 결과를 {@link Response} 로 받았을 때의 Holder 객체이다.
     * 본 객체는 {@link Response} 객체 상에 result 항목을 더 검사하여,
     * 응답 결과에 따른 예외 발생 체크, product 정보 추출 등을 수행한다.
     */
    static final class ResultResponseHolder extends SyncResponseHolder<Response> {
        /**
         * 기본 생성자이다.
         */
        ResultResponseHolder() {
            // Zero means getValue waits until a value is set or the thread is interrupted.
            super(0L);
        }

        /**
         * 지정된 시간을 대기 최대 시간으로 설정한다.
         *
         * @param timeoutMillis 대기 최대 시간(밀리초)
         */
        ResultResponseHolder(long timeoutMillis) {
            super(timeoutMillis);
        }

        /**
         * {@link Response} 객체로부터 상품 정보를 추출한다.
         *
         * @return 상품 정보 목록
         * @throws BillingException 응답 데이터가 없거나 상품 정보가 없다면 예외가 발생한다.
         * @throws InterruptedException 인터럽트 예외
         */
        List<Response.Product> getProducts() throws BillingException, InterruptedException {
            // getValidResponse has already rejected a null response or result; only the product
            // list can still be null here.
            final List<Response.Product> products = getValidResponse().result.product;
            if (products != null) {
                return products;
            } else {
                throw new BillingException(BillingResponses.NO_DATA);
            }
        }

        /**
         * 유효한 응답 데이터를 얻는다.
         *
         * @return 유효한 응답 데이터
         * @throws BillingException     {@code result == null}인 경우, {@code result}가 오류라면 예외가 발생한다.
         * @throws InterruptedException 인터럽트 예외
         */
        Response getValidResponse() throws BillingException, InterruptedException {
            final Response response = getValue();
            if (response == null) {
                throw new BillingException(BillingResponses.NO_RESPONSE);
            }

            final Response.Result result = response.result;
            if (result == null) {
                throw new BillingException(BillingResponses.NO_RESULT);
            }

            // Any code other than the two success codes counts as an error, and the whole response
            // goes into the exception.
            if (BillingResults.isError(result)) {
                throw new BillingException(response);
            }

            return response;
        }
    }
}
