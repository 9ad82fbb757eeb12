/*
 * Holds a payment header together with the status a client reports about it: a detail message, a
 * data string, a receipt, a retry count, a request id and a targetRtry flag. It is a plain mutable
 * holder; the constructors fill the header and up to four other values, and the rest are set
 * through setters.
 */
package com.ixrorio.hsp.payment.core.model;

public class ClientStatusData {
	private PaymentHeader header;
	private String detailMessage;	
	private String data;
	private String receipt;
	private String reserved;
	private int retry;
	private long requestId;
	/**
	 * Starts false and changes only through setTargetRtry.
	 */
	private boolean targetRtry = false;
	
	/**
	 * Every other field keeps its default: null strings, zero retry and requestId, and targetRtry
	 * false.
	 */
	public ClientStatusData(PaymentHeader header) {
		this.header = header;
	}
	/**
	 * reserved, requestId and targetRtry are not taken here and keep their defaults until set.
	 */
	public ClientStatusData(PaymentHeader header, String detailMessage, String data, String receipt, int retry) {
		this.header = header;
		this.detailMessage = detailMessage;
		this.data = data;
		this.receipt = receipt;
		this.retry = retry;
	}

	public boolean isTargetRtry() {
		return targetRtry;
	}
	public void setTargetRtry(boolean targetRtry) {
		this.targetRtry = targetRtry;
	}
	public long getRequestId() {
		return requestId;
	}
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	
	public String getDetailMessage() {
		return detailMessage;
	}
	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}
	public PaymentHeader getHeader() {
		return header;
	}
	public void setHeader(PaymentHeader header) {
		this.header = header;
	}
	public int getRetry() {
		return retry;
	}
	public void setRetry(int retry) {
		this.retry = retry;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getReceipt() {
		return receipt;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}
	public String getReserved() {
		return reserved;
	}
	public void setReserved(String reserved) {
		this.reserved = reserved;
	}
	/**
	 * The data field is printed under the label logData, and requestId is not part of the text.
	 */
	@Override
	public String toString() {
		return "ClientStatusData [header=" + header + ", detail=" + detailMessage
				+ ", retry=" + retry + ", logData=" + data + ", receipt="
				+ receipt + ", reserved=" + reserved + ", targetRtry="
				+ targetRtry + "]";
	}
	
	
}
