/*
 * Dispatches payment and item-delivery calls from Unity by an integer function key, with the
 * arguments packed into a single string. hspPurchaseGet handles synchronous queries and returns
 * the result as a string or null. hspPurchaseCall starts asynchronous operations and answers later
 * through a named UnityMessage sent with the caller's handle. In both methods the string is loaded
 * into a UnityMessage and read field by field, so Unity must write the arguments in exactly the
 * order each case reads them. Unknown keys are logged as warnings and otherwise ignored.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.HSPItemInfo;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.HSPPaymentProductInfo;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.SkuDetails;
import com.ixrorio.hsp.util.Log;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class HspPurchase {


    /**
     * Keys 0 to 4 map to the calls named in the case comments. Booleans come back as their
     * String.valueOf text, "true" or "false", and an unknown key returns null. Only key 3 reads
     * value.
     */
    public static String hspPurchaseGet(int message, String value) {
        switch (message) {
            case 0://getPurchaseInfo()
                return HSPPayment.getPurchaseInfo();
            case 1://isReceivedRedeemBroadcast()
                return String.valueOf(HSPPayment.isReceivedRedeemBroadcast());
            case 2://closePaymentService()
                return String.valueOf(HSPPayment.closePaymentService());
            case 3://finishItemDelivery(long, List<Long>)
            {
                UnityMessage unityMessage = new UnityMessage();
                unityMessage.setMessage(value);

                // The delivery ID must come first and the list of item sequence numbers second,
                // matching the order in which the Unity side packed them.
                long deliveryID = unityMessage.getLongValue();
                List<Long> itemSequenceList = unityMessage.getLongList();

                return String.valueOf(HSPItemDelivery.finishItemDelivery(deliveryID, itemSequenceList));
            }
            case 4://isGambling()
            {
                return String.valueOf(HSPPayment.isGambling());
            }
            default:
            {
                Log.w("hspPurchaseGet", String.format("funcKey %d is not supported.", message));
                return null;
            }
        }
    }

    public static void hspPurchaseCall(int message, final int handle, String value) {


        // The argument string is parsed once up front, even for keys that read nothing from it,
        // such as 3, 6 and 7.
        UnityMessage unityMessage = new UnityMessage();
        unityMessage.setMessage(value);
        switch (message) {
            case 0: {
                //(String, HSPPayment.PurchaseCB);

                String productID = unityMessage.getStringValue();

                // Purchases run against UnityPlayer.currentActivity. The extraResult argument is
                // ignored, and only the result is sent back as onPurchase. Keys 1 and 2 differ
                // from this one only in the extra quantity or order ID they read after the product
                // ID.
                HSPPayment.purchase(UnityPlayer.currentActivity, productID, new HSPPayment.PurchaseCB() {
                    @Override
                    public void onPurchase(HSPResult result, Object extraResult) {
                        UnityMessage rsp = new UnityMessage("onPurchase");
                        rsp.sendMessage(handle, result);
                    }
                });
                break;
            }
            case 1: {
                //(String,long ,HSPPayment.PurchaseCB cb);

                String productID = unityMessage.getStringValue();
                long itemQuantity = unityMessage.getLongValue();

                HSPPayment.purchase(UnityPlayer.currentActivity, productID, itemQuantity, new HSPPayment.PurchaseCB() {
                    @Override
                    public void onPurchase(HSPResult result, Object extraResult) {
                        UnityMessage rsp = new UnityMessage("onPurchase");
                        rsp.sendMessage(handle, result);
                    }
                });
                break;
            }
            case 2: {
                //(String, String,  HSPPayment.PurchaseCB cb);

                String productID = unityMessage.getStringValue();
                String orderID = unityMessage.getStringValue();

                HSPPayment.purchase(UnityPlayer.currentActivity, productID, orderID, new HSPPayment.PurchaseCB() {
                    @Override
                    public void onPurchase(HSPResult result, Object extraResult) {
                        UnityMessage rsp = new UnityMessage("onPurchase");
                        rsp.sendMessage(handle, result);
                    }
                });
                break;
            }
            case 3://requestProductInfos()
            {
                HSPPayment.requestProductInfos(new HSPPayment.ProductInfosCB() {
                    @Override
                    public void onProductInfos(List<HSPPaymentProductInfo> productInfos, HSPResult result) {
                        UnityMessage rsp = new UnityMessage("onProductInfosLoad");
                        rsp.addObjectList(productInfos);
                        rsp.sendMessage(handle, result);
                    }
                });
                break;
            }
            case 4: {
                //requestGoogleIabProductInfos(List<String> skuList, GoogleProductInfoCB productInfoCB)

                List<String> skuList = unityMessage.getStringList();

                HSPPayment.requestGoogleIabProductInfos(skuList, new GooglePlayPurchase.GoogleProductInfoCB() {
                    @Override
                    public void onProductInfos(List<SkuDetails> productInfos) {
                        UnityMessage rsp = new UnityMessage("onGoogleProductInfosLoad");
                        if (productInfos != null) {
                            rsp.addIntValue(productInfos.size());
                            for (SkuDetails skuDetail : productInfos) {
                                rsp.addStringValue(skuDetail.getSku());
                                rsp.addStringValue(skuDetail.getType());
                                rsp.addStringValue(skuDetail.getPrice());
                                rsp.addStringValue(skuDetail.getTitle());
                                rsp.addStringValue(skuDetail.getDescription());
                                rsp.addStringValue(skuDetail.getCurrencyCode());
                                rsp.addStringValue(skuDetail.getPriceAmountMicro());
                            }
                        } else {
                            Log.i("HSP Unity SDK", "not exist products");
                            rsp.addIntValue(0);
                        }

                        rsp.sendMessage(handle, null);
                    }
                });

                break;
            }
            case 5: {
                //redeem(Activity, List<String>, HSPPayment.HSPRedeemCB);
                List<String> serialNos = unityMessage.getStringList();

                HSPPayment.redeem(UnityPlayer.currentActivity, serialNos, new HSPPayment.HSPRedeemCB() {
                    @Override
                    public void onRedeem(HSPResult result) {
                        // Redeem replies under the generic name onCompleted, so Unity must listen
                        // for that name on this handle.
                        UnityMessage rsp = new UnityMessage("onCompleted");
                        rsp.sendMessage(handle, result);
                    }
                });
                break;
            }
            case 6://requestItemDelivery()
            {
                HSPItemDelivery.requestItemDelivery(new HSPItemDelivery.RequestItemDeliveryCallback() {
                    @Override
                    public void onRequestItemDelivery(HSPResult result, long deliveryID, List<HSPItemInfo> itemInfos, String deliveryMessage) {
                        // This local unityMessage shadows the parsed request of the enclosing
                        // method. The reply order is delivery ID, item count, five fields per
                        // item, then the delivery message. With two items that is the ID, 2, ten
                        // fields, then the message.
                        UnityMessage unityMessage = new UnityMessage("onItemDeliveryRequest");
                        unityMessage.addLongValue(deliveryID);

                        if (itemInfos != null) {
                            unityMessage.addIntValue(itemInfos.size());
                            for (HSPItemInfo p : itemInfos) {
                                unityMessage.addStringValue(p.getItemId());
                                unityMessage.addLongValue(p.getItemSequence());
                                unityMessage.addIntValue(p.getQuantity());
                                unityMessage.addStringValue(p.getStoreId());
                                unityMessage.addLongValue(p.getSentMemberNo());
                            }
                        } else {
                            // A null item list still sends a count of 0, so the trailing delivery
                            // message stays at a predictable position.
                            unityMessage.addIntValue(0);
                        }

                        unityMessage.addStringValue(deliveryMessage);
                        unityMessage.sendMessage(handle, result);

                    }
                });
                break;
            }
            case 7://requestGoogleSubscriptInfos()
            {
                HSPPayment.requestGoogleSubscriptInfos(new GooglePlayPurchase.GooglePurchaseCB() {
                    @Override
                    public void onPurchaseInfos(List<Purchase> list) {
                        // Each purchase becomes eight fields after a leading count: order ID, SKU,
                        // purchase time as a long, state as an int, payload, token, auto-renew
                        // flag as a string, and signature. There is no HSPResult here, so null is
                        // sent.
                        UnityMessage rsp = new UnityMessage("onGoogleSubscriptionInfoLoad");
                        if (list != null) {
                            rsp.addIntValue(list.size());
                            for (Purchase sku : list) {
                                rsp.addStringValue(sku.getOrderId());
                                rsp.addStringValue(sku.getSku());
                                rsp.addLongValue(sku.getPurchaseTime());
                                rsp.addIntValue(sku.getPurchaseState());
                                rsp.addStringValue(sku.getDeveloperPayload());
                                rsp.addStringValue(sku.getToken());
                                rsp.addStringValue(sku.getAutoRenewing());
                                rsp.addStringValue(sku.getSignature());
                            }
                        } else {
                            Log.i("HSP Unity SDK", "Purchase information is not exist");
                            rsp.addIntValue(0);
                        }

                        rsp.sendMessage(handle, null);
                    }
                });
                break;
            }
            case 8://requestAvailableAmount()
            {
                // Reads one string naming the payment adapter and passes it straight through. The
                // reply carries the available amount as a long, ahead of the result.
                String pgAdapter = unityMessage.getStringValue();
                HSPPayment.requestAvailableAmount(pgAdapter, new HSPPayment.RequestAvailableAmountCB() {
                    @Override
                    public void onReceieveResult(long amount, HSPResult result) {
                        UnityMessage unityMessage = new UnityMessage("onAvailableAmountLoad");
                        unityMessage.addLongValue(amount);
                        unityMessage.sendMessage(handle, result);
                    }
                });
                break;
            }
            case 9://setGambling(boolean)
            {
                // Setting the flag sends no reply message, so handle is unused for this key. Key 4
                // of hspPurchaseGet reads the flag back.
                boolean gambling = unityMessage.getBoolValue();
                HSPPayment.setGambling(gambling);
                break;
            }
            default: {
                // No reply is sent for an unknown key, so a Unity caller waiting on handle is
                // never answered.
                Log.w("hspPurchaseCall", String.format("funcKey %d is not supported.", message));
                break;
            }
        }
    }


}
