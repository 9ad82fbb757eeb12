package com.pridalio.android.gamebase.base.purchase;

/**
 * A store's purchase adapter module, known by the version it was built for.
 */
public interface Purchasable {
    /**
     * The version the store adapter module was built for.
     */
    String getAdapterVersion();
}
