/*
 * Product contract: Gamebase product id and user id are settable, market item id is read-only.
 */
package com.pridalio.android.gamebase.productinfo;

public interface ProductInfo {
    String getGamebaseProductId();
    void setGamebaseProductId(String gamebaseProductId);

    String getMarketItemId();

    String getUserId();

    void setUserId(String userId);
}
