// Stand-in for the ONE store in-app purchase plugin (billing service, not rebuilt): the store holds
// the game's products (store.StoreProducts) and answers a payment unpaid (the user leaves the payment
// sheet) unless a test's own call let the next one be paid. Only the members that the project calls.
package com.skplanet.dodo;

public enum ProcessType {
    BACKGROUND_ONLY,
    FOREGROUND_IF_NEEDED
}
