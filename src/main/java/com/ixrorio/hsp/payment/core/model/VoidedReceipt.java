/*
 * Mutable holder for one voided purchase, filled through its setters and printed in full by
 * toString.
 */
package com.ixrorio.hsp.payment.core.model;

import java.util.Date;

/**
 * A purchase that the store voided (refunded or cancelled), kept until the payment server is told.
 */
public class VoidedReceipt {
	private String receiptId;
	private String productId;
	/**
	 * The Date is kept by reference, so changing it after setVoidedDate changes this receipt.
	 */
	private Date voidedDate;
	private String extraData;
	/**
	 * Starts at 0; nothing in this class changes it, so it counts only what callers set.
	 */
	private int retryCount;

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Date getVoidedDate() {
		return voidedDate;
	}

	public void setVoidedDate(Date voidedDate) {
		this.voidedDate = voidedDate;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public String toString() {
		return "VoidedReceipt [receiptId=" + receiptId + ", productId=" + productId + ", voidedDate=" + voidedDate
				+ ", extraData=" + extraData + ", retryCount=" + retryCount + "]";
	}
}
