/*
 * Pairs a payment header with result data for a store gateway reply and builds both from a parsed
 * response map. It reads the same header fields as the prepare response but takes only a message
 * from the data part.
 */
package com.ixrorio.hsp.payment.core.model;

import java.util.Map;

public class StoreGatewayResponse {
	private PaymentHeader paymentHeader;
	private ResultData resultData;
	
	public StoreGatewayResponse(PaymentHeader paymentHeader,	ResultData resultData) {
		super();
		this.paymentHeader = paymentHeader;
		this.resultData = resultData;
	}

	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}

	public void setPaymentHeader(PaymentHeader paymentHeader) {
		this.paymentHeader = paymentHeader;
	}
	
	public ResultData getResultData() {
		return resultData;
	}

	public void setResultData(ResultData resultData) {
		this.resultData = resultData;
	}
	

    @SuppressWarnings("unchecked")
	public static StoreGatewayResponse getStoreGatewayResponse(Map<String, Object> responseMap) {

    	Map<String, Object> headerMap = (Map<String, Object>) responseMap.get("header");
    	Map<String, Object> dataMap = (Map<String, Object>) responseMap.get("data");

		// Header numbers must be stored as Long: a missing key throws on unboxing, and any other
		// number type fails the cast.
		long txId = (Long) headerMap.get("txId");
		long requestTime = (Long) headerMap.get("requestTime");
		long currentTime = (Long) headerMap.get("currentTime");
		long memberNo = (Long) headerMap.get("memberNo");
		int gameNo = ((Long)headerMap.get("gameNo")).intValue();
		String productId = (String) headerMap.get("productId");
		String storeId = (String) headerMap.get("storeId");
		String status = (String) headerMap.get("status");
		int code = ((Long) headerMap.get("code")).intValue();
		String requester = (String) headerMap.get("requester");

		// A missing message throws here; each <br /> becomes a newline.
		String message = ((String) dataMap.get("message")).replaceAll("<br />", "\n");
		
		// The header gets eventNo 0, clientTxNo 0 and an empty paraMap.
		PaymentHeader paymentHeader = new PaymentHeader(txId, requestTime, currentTime, memberNo, gameNo, productId, 
				storeId, status, code, requester, "");
		ResultData resultData = new ResultData(message);
    	return new StoreGatewayResponse(paymentHeader, resultData);
    }

	@Override
	public String toString() {
		return "StoreGatewayResponse [paymentHeader=" + paymentHeader
				+ ", resultData=" + resultData + "]";
	}
	
	
}
