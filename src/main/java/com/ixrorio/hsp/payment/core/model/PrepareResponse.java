/*
 * Pairs a payment header with result data for a prepare step and builds both from a parsed
 * response map. It reads the header and data sub-maps and converts their values to what
 * PaymentHeader and ResultData take.
 */
package com.ixrorio.hsp.payment.core.model;

import java.text.DecimalFormat;
import java.util.Map;

public class PrepareResponse {
	private PaymentHeader paymentHeader;
	private ResultData resultData;
	
	public PrepareResponse(PaymentHeader paymentHeader,	ResultData resultData) {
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
	public static PrepareResponse getPrepareResponse(Map<String, Object> responseMap) {

    	Map<String, Object> headerMap = (Map<String, Object>) responseMap.get("header");
    	Map<String, Object> dataMap = (Map<String, Object>) responseMap.get("data");

		// Numeric header values are cast to Long, so the map must hold Long objects: a missing key
		// fails on unboxing, an Integer fails the cast, and either exception leaves this method.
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

		// message is required, since a missing one makes replaceAll throw; each literal <br /> in
		// it becomes a newline.
		String message = ((String) dataMap.get("message")).replaceAll("<br />", "\n");
		DecimalFormat decimalFormat = new DecimalFormat("#,###");
		// appId and productName are trimmed when present, and fall back to an empty string when
		// they are missing or not a String.
		String appId = "";
		try {
			appId = ((String) dataMap.get("appId")).trim();
		} catch (Exception e) {}		
		String productName = "";
		try {
			productName = ((String) dataMap.get("productName")).trim();
		} catch (Exception e) {}		
		// price is parsed as a whole number and grouped by thousands with the default locale's
		// separator, so 1500000 becomes 1,500,000 in an English locale. A missing, fractional or
		// non-numeric value leaves "0".
		String price = "0";
		try {
			price = decimalFormat.format(Long.parseLong((String) dataMap.get("price")));
		} catch (Exception e) {}
		
		PaymentHeader paymentHeader = new PaymentHeader(txId, requestTime, currentTime, memberNo, gameNo, productId, 
				storeId, status, code, requester, "");
		ResultData resultData = new ResultData(message, appId, productName, price);
    	return new PrepareResponse(paymentHeader, resultData);
    }

	@Override
	public String toString() {
		return "PrepareResponse [paymentHeader=" + paymentHeader
				+ ", resultData=" + resultData + "]";
	}
	
	
}
