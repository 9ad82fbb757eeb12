package com.ixrorio.hsp.payment.core.model;

/**
 * The end of a payment API call as CallbackManager hands it to the game: its header, the response,
 * the error (code, message, cause) and the alert that the user is shown.
 */
public class CallbackObject {
	private final PaymentHeader paymentHeader;
	private final Object response;
	private final int errorCode;
	/**
	 * Not final, unlike the other fields, so the message can be rewritten before it is handed on.
	 */
	private String errorMessage;
	private final String alertMessage;
	private final Throwable throwable;
	private boolean showAlert;

	/**
	 * Only errorCode is read here; any of the objects may be null.
	 */
	public CallbackObject(PaymentHeader paymentHeader, Object response, int errorCode, String errorMessage,
			String alertMessage, Throwable throwable) {
		this.paymentHeader = paymentHeader;
		this.response = response;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.alertMessage = alertMessage;
		this.throwable = throwable;
		// An alert is shown by default exactly when the code is non-zero; setShowAlert overrides
		// this.
		this.showAlert = errorCode != 0;
	}

	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}

	public Object getResponse() {
		return response;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public boolean isShowAlert() {
		return showAlert;
	}

	public void setShowAlert(boolean showAlert) {
		this.showAlert = showAlert;
	}
}
