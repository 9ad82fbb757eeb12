// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store answers
// unpaid (no product for sale, nothing owned, no receipt issued). Only the members that the project
// calls.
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
