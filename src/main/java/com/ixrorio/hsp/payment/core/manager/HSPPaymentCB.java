package com.ixrorio.hsp.payment.core.manager;

/**
 * Told when a purchase or a redeem has ended (CallbackManager.mHSPPaymentCB).
 */
public interface HSPPaymentCB {
	/**
	 * Neither method carries a result; each only signals that the flow ended.
	 */
	void onAfterPurchaseListener();

	void onAfterRedeemListener();
}
