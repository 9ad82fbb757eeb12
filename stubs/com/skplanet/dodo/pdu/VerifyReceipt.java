// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store answers
// unpaid (no product for sale, nothing owned, no receipt issued). Only the members that the project
// calls.
package com.skplanet.dodo.pdu;

/** The store's answer to a receipt verification. */
public class VerifyReceipt {
    public int status;
    public String detail;
    public String message;
}
