// Stand-in for the Amazon Appstore in-app purchasing library (billing service, not rebuilt): the
// store holds the game's products (store.StoreProducts) and answers a purchase unpaid (the user
// leaves the payment sheet) unless a test's own call let the next one be paid. Only the members that
// the project calls.
package com.amazon.device.iap.model;

import java.util.UUID;

/** The ID of a request to the store; its answer carries the same ID. */
public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
