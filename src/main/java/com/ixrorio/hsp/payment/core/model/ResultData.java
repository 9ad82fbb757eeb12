package com.ixrorio.hsp.payment.core.model;

/**
 * The data part of a payment server answer: its message and, for a prepared purchase, the store's
 * app ID, the product name and the price.
 */
public class ResultData {
	private final String message;
	private final String appId;
	private final String productName;
	/**
	 * The price is text as the server gave it, not a number.
	 */
	private final String price;

	public ResultData(String message) {
		// A message-only answer gets an empty app ID and product name and a price of "0" instead
		// of nulls.
		this(message, "", "", "0");
	}

	public ResultData(String message, String appId, String productName, String price) {
		this.message = message;
		this.appId = appId;
		this.productName = productName;
		this.price = price;
	}

	public String getMessage() {
		return message;
	}

	public String getAppId() {
		return appId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "ResultData [message=" + message + ", appId=" + appId + ", productName=" + productName + ", price=" + price + "]";
	}
}
