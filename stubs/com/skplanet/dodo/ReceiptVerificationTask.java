// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store holds
// the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves the payment
// sheet) unless a test's own call let the next one be paid. Only the members that the project calls.
package com.skplanet.dodo;

import com.skplanet.dodo.pdu.VerifyReceipt;

/** The verification of a receipt that the store issued. */
public class ReceiptVerificationTask {
    private ReceiptVerificationTask() {
    }

    public abstract static class AbsRequestCallback {
        public abstract void onError(int code);

        protected abstract void onResponse(VerifyReceipt verifyReceipt);
    }
}
