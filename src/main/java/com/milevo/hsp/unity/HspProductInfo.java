/*
 * Exposes a payment product object to Unity through plain getters, after resolving an integer
 * handle through ObjectManager. Every getter returns null, or 0.0 for the price, when the handle
 * did not resolve to an HSPPaymentProductInfo. getItemInfos packs the product's item list into one
 * UnityMessage string: a count, then a fixed run of fields for each item.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.payment.HSPPaymentItemInfo;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.util.Log;

import java.util.List;

public class HspProductInfo {

    HSPPaymentProductInfo product = null;

    public HspProductInfo(int objectHandle) {
        Object object = ObjectManager.getObject(objectHandle);
        if (object != null && object instanceof HSPPaymentProductInfo) {
            product = (HSPPaymentProductInfo) object;
        }
    }

    // getter function
    public String getProductId() {
        return (product != null) ? product.getProductID() : null;
    }

    public String getProductName() {
        return (product != null) ? product.getProductName() : null;
    }

    public String getProductDescription() {
        return (product != null) ? product.getProductDescription() : null;
    }

    public String getProductInformation() {
        return (product != null) ? product.getPoductInformation() : null;
    }

    public String getCurrency() {
        return (product != null) ? product.getCurrency() : null;
    }

    /**
     * 0.0 doubles as the no-product value, so this value alone cannot tell a real zero price from
     * a failed lookup.
     */
    public double getPrice() {
        return (product != null) ? product.getPrice() : 0.0;
    }

    public String getValidStartDate() {
        return (product != null) ? Util.convertDateToString(product.getValidStartDate()) : null;
    }

    public String getValidEndDate() {
        return (product != null) ? Util.convertDateToString(product.getValidEndDate()) : null;
    }

    public String getItemInfos() {
        if (product != null) {
            List<HSPPaymentItemInfo> itemInfos = product.getItemInfos();
            if (itemInfos != null) {
                UnityMessage message = new UnityMessage();

                // The count comes first so the reader knows how many records follow. Each record
                // is ID, name, provide type, use type, description, information and quantity, and
                // the Unity side must read them back in that same order.
                message.addIntValue(itemInfos.size());
                for (int i = 0; i < itemInfos.size(); ++i) {
                    message.addStringValue(itemInfos.get(i).getItemID());
                    message.addStringValue(itemInfos.get(i).getItemName());

                    // Enums are sent as ints: coin becomes 0 and item becomes 1. Below, the use
                    // type maps once to 0 and forever to 1.
                    if (itemInfos.get(i).getItemProvideType().equals(HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_COIN)) {
                        message.addIntValue(0);
                    } else if (itemInfos.get(i).getItemProvideType().equals(HSPPaymentItemInfo.HSPItemProvideType.HSP_ITEMPROVIDETYPE_ITEM)) {
                        message.addIntValue(1);
                    }

                    if (itemInfos.get(i).getItemUseType().equals(HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_ONCE)) {
                        message.addIntValue(0);
                    } else if (itemInfos.get(i).getItemUseType().equals(HSPPaymentItemInfo.HSPItemUseType.HSP_ITEMUSETYPE_FOREVER)) {
                        message.addIntValue(1);
                    }

                    message.addStringValue(itemInfos.get(i).getItemDescription());
                    message.addStringValue(itemInfos.get(i).getItemInfomation());
                    message.addIntValue(itemInfos.get(i).getItemQuantity());
                }

                return message.getMessage();
            } else {
                // An absent item list is only logged, and the method then returns null, the same
                // value as for a missing product.
                Log.i("HSP Unity SDK", "not exist items");
            }
        }
        return null;
    }
}
