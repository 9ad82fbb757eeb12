/*
 * Carries the outcome of an in-app payment: code, status, transaction id, product id, message, a
 * JSON text of extra data, a return URL and a raw Vector of product info. Most members are plain
 * accessors; getJsonInfos(key) parses the JSON text on demand and looks up one key.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Collections;
import java.util.Vector;

/**
 * 인앱결제시 넘어오는 결과를 set 하기 위한 클래스  
 */
public class HSPPaymentResult {
	/**
	 * Public and raw-typed, so callers can reach it directly as well as through the accessors; it
	 * starts as an empty Vector, and setProductInfoList swaps the reference.
	 */
	public Vector productInfoList = new Vector();
	private int code;
	private String paymentStatus;
	/**
	 * 결제 TxId
	 */
	private long txId;
	private String productId;
	/**
	 * 에러 메시지 설정
	 */
	private String message;
	/**
	 * 결제 데이터에 대한 정보(json)
	 */
	private String jsonInfos;
	private String returnUrl;
	
	public HSPPaymentResult() {
		
	}

	public HSPPaymentResult(int code, String paymentStatus, long txId,
			String productId, String message, String jsonInfos, String returnUrl) {
		super();
		this.code = code;
		this.paymentStatus = paymentStatus;
		this.txId = txId;
		this.productId = productId;
		this.message = message;
		this.jsonInfos = jsonInfos;
		this.returnUrl = returnUrl;
	}

	/**
	 * Only the message is set; code and txId stay 0 and the other strings stay null.
	 */
	public HSPPaymentResult(String message) {
		super();
		this.message = message;
	}

	public Vector getProductInfoList() {
		return productInfoList;
	}

	public void setProductInfoList(Vector productInfoList) {
		this.productInfoList = productInfoList;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public long getTxId() {
		return txId;
	}

	public void setTxId(long txId) {
		this.txId = txId;
	}
	
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getJsonInfos() {
		return jsonInfos;
	}

	public void setJsonInfos(String jsonInfos) {
		this.jsonInfos = jsonInfos;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	/**
	 * Parses jsonInfos again on every call and returns the value under key; it returns null when
	 * jsonInfos is null, the key is absent, or parsing or lookup throws. For example, with
	 * jsonInfos {"a":1}, looking up "b" gives null.
	 */
	public Object getJsonInfos(String key) {
		try {
			if(jsonInfos != null )
				return Collections.unmodifiableMap(SimpleJsonParser.json2Map(jsonInfos)).get(key);
			else
				return null;
		} catch(Exception e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "PaymentResult [code=" + code + ", paymentSatus="
				+ paymentStatus + ", txId=" + txId + ", productId=" + productId
				+ ", message=" + message + ", jsonInfos=" + jsonInfos
				+ ", returnUrl=" + returnUrl + "]";
	}	
}
