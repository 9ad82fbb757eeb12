/*
 * Bridges purchase requests from a game engine to the Gamebase purchase API and sends results back
 * as messages. The constructor binds each scheme string to a handler in DelegateManager: setting
 * and reading the store code are synchronous, and the rest are asynchronous. Each asynchronous
 * handler parses the incoming text into an EngineMessage and reads its parameters from jsonData.
 * It then calls the matching Gamebase.Purchase method with the current activity, and the callback
 * wraps the result as a JSON string in a NativeMessage for the listener. Failures are answered
 * through the same listener: code 4 when parameters cannot be read, 12001 when the API call
 * throws.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.plugin.common.GamebaseJsonUtil;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state besides the two strings below; the work happens in the handlers that the
 * constructor registers with DelegateManager.
 */
public class GamebasePurchasePlugin {
    /**
     * Both strings are built once per instance from the class name; domain goes into every error
     * reply sent from this class, and prefix is put in front of every warning it logs.
     */
    private final String domain = GamebasePluginUtil.makeDomain("GamebasePurchasePlugin");
    private final String prefix = GamebasePluginUtil.makePrefix("GamebasePurchasePlugin");

    /**
     * Scheme strings that name each call; each one is the key its handler is registered under in
     * the constructor, so changing a string changes the key the handler is found by.
     */
    private static class Scheme {
        public static final String PURCHASE_API_REQUEST_PURCHASE_SEQ = "gamebase://requestPurchaseSeq";
        public static final String PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID = "gamebase://requestPurchaseProductId";
        public static final String PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID_WITH_PAYLOAD = "gamebase://requestPurchaseProductIdWithPayload";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED = "gamebase://requestItemListOfNotConsumed";
        public static final String PURCHASE_API_REQUEST_RETRY_TRANSACTION = "gamebase://requestRetryTransaction";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE = "gamebase://requestItemListPurchasable";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE = "gamebase://requestItemListAtIAPConsole";
        public static final String PURCHASE_API_REQUEST_ACTIVATED_PURCHASES = "gamebase://requestActivatedPurchases";
        public static final String PURCHASE_API_SET_STORE_CODE = "gamebase://setStoreCode";
        public static final String PURCHASE_API_GET_STORE_CODE = "gamebase://getStoreCode";
        public static final String PURCHASE_API_REQUEST_SUBSCRIPTIONS_STATUS = "gamebase://requestSubscriptionsStatus";
    }

    /**
     * Registration happens as a side effect of construction, so these handlers are not reachable
     * through DelegateManager until an instance exists. setStoreCode and getStoreCode are
     * synchronous and return their answer as a string; every other handler answers later through
     * the listener.
     */
    public GamebasePurchasePlugin() {
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_PURCHASE_SEQ, this::requestPurchaseSeq);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID, this::requestPurchaseProductId);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_PURCHASE_PRODUCT_ID_WITH_PAYLOAD, this::requestPurchaseProductIdWithPayload);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED, this::requestItemListOfNotConsumed);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_RETRY_TRANSACTION, this::requestRetryTransaction);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE, this::requestItemListPurchasable);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE, this::requestItemListAtIAPConsole);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_ACTIVATED_PURCHASES, this::requestActivatedPurchases);
        DelegateManager.addSyncDelegate(Scheme.PURCHASE_API_SET_STORE_CODE, this::setStoreCode);
        DelegateManager.addSyncDelegate(Scheme.PURCHASE_API_GET_STORE_CODE, this::getStoreCode);
        DelegateManager.addAsyncDelegate(Scheme.PURCHASE_API_REQUEST_SUBSCRIPTIONS_STATUS, this::requestSubscriptionsStatus);
    }

    /**
     * Starts a purchase by item sequence number. The scheme argument carries the whole engine
     * message as JSON; given jsonData {"itemSeq":1000}, the value 1000 is read and passed to
     * requestPurchase.
     */
    private void requestPurchaseSeq(String scheme, GamebaseListener listener) {

        // The error replies below need engineMessage's scheme and handle, so this parse comes
        // first and sits outside the try blocks.
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        // Stays 0 unless itemSeq is read; optLong also yields 0 when the key is missing or not a
        // number.
        long itemSeq = 0;

        try {
            JSONObject item = new JSONObject(engineMessage.jsonData);
            itemSeq = item.optLong("itemSeq");
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            // Code 4 marks a failure to read the request parameters, as opposed to 12001, which is
            // used below when the purchase call itself throws.
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
        }

        try {
            // The activity is looked up from GamebaseEngine at call time, and the result arrives
            // in the callback, which sends one reply each time it runs.
            Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), itemSeq, (purchasableReceipt, error) -> {
                // Stays empty when the receipt is null, so the reply then carries only the error.
                String purchasableReceiptString = "";
                if (purchasableReceipt != null) {
                    // Converted to EnginePurchasableReceipt so the engine gets flat fields with
                    // isTestPurchase and isPromotion in place of purchaseType.
                    EnginePurchasableReceipt enginePurchasableReceipt = new EnginePurchasableReceipt(purchasableReceipt);
                    purchasableReceiptString = new Gson().toJson(enginePurchasableReceipt);
                }
                // The reply echoes the request's scheme and handle from the parsed message, and
                // the raw scheme text is passed alongside it to the listener.
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableReceiptString, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            // 12001 covers only exceptions thrown while starting the request; failures reported by
            // Gamebase arrive instead as the error argument of the callback.
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Starts a purchase by the gamebaseProductId read from jsonData; the id starts as an empty
     * string and only changes if jsonData parses.
     */
    private void requestPurchaseProductId(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        String gamebaseProductId = "";

        try {
            JSONObject item = new JSONObject(engineMessage.jsonData);
            gamebaseProductId = GamebaseJsonUtil.optString(item, "gamebaseProductId");
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
        }

        try {
            Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), gamebaseProductId, (purchasableReceipt, error) -> {
                String purchasableReceiptString = "";
                if (purchasableReceipt != null) {
                    // Unlike the item-sequence and payload variants, the receipt here is sent in
                    // its own toJsonString form, not converted to EnginePurchasableReceipt.
                    purchasableReceiptString = purchasableReceipt.toJsonString();
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableReceiptString, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Same flow as requestPurchaseProductId with an extra payload string; given jsonData
     * {"gamebaseProductId":"gem_100","payload":"abc"}, both values are read and passed to
     * requestPurchase.
     */
    private void requestPurchaseProductIdWithPayload(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        String gamebaseProductId = "";
        String payload = "";

        try {
            JSONObject item = new JSONObject(engineMessage.jsonData);
            gamebaseProductId = GamebaseJsonUtil.optString(item, "gamebaseProductId");
            payload = GamebaseJsonUtil.optString(item, "payload");
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
        }

        try {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "gamebaseProductId : " + gamebaseProductId));
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, "payload : " + payload));
            // The payload is passed through unchanged, and the returned receipt is converted to
            // EnginePurchasableReceipt, whose payload field is copied from that receipt.
            Gamebase.Purchase.requestPurchase(GamebaseEngine.getCurrentActivity(), gamebaseProductId, payload, (purchasableReceipt, error) -> {
                String purchasableReceiptString = "";
                if (purchasableReceipt != null) {
                    EnginePurchasableReceipt enginePurchasableReceipt = new EnginePurchasableReceipt(purchasableReceipt);
                    purchasableReceiptString = new Gson().toJson(enginePurchasableReceipt);
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableReceiptString, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Fetches receipts not yet consumed, using a PurchasableConfiguration that Gson reads straight
     * from jsonData.
     */
    private void requestItemListOfNotConsumed(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        PurchasableConfiguration purchasableConfiguration = new Gson().fromJson(engineMessage.jsonData, PurchasableConfiguration.class);

        try {
            Gamebase.Purchase.requestItemListOfNotConsumed(GamebaseEngine.getCurrentActivity(), purchasableConfiguration, (purchasableReceiptList, error) -> {
                String purchasableReceiptList2String = "";
                // A null list leaves the payload empty; an empty list is still serialized, as
                // "[]".
                if (purchasableReceiptList != null) {
                    List<EnginePurchasableReceipt> enginePurchasableReceiptList = new ArrayList<>();
                    // Each receipt is converted one by one, so the array holds the same flat form
                    // that requestPurchaseSeq sends for a single receipt.
                    for (PurchasableReceipt purchasableReceipt : purchasableReceiptList) {
                        EnginePurchasableReceipt enginePurchasableReceipt = new EnginePurchasableReceipt(purchasableReceipt);
                        enginePurchasableReceiptList.add(enginePurchasableReceipt);
                    }
                    // Serializing the copies rather than the originals gives a JSON array of flat
                    // objects, for example
                    // [{"itemSeq":1000,...,"isTestPurchase":false,"isPromotion":false}].
                    purchasableReceiptList2String = new Gson().toJson(enginePurchasableReceiptList);
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableReceiptList2String, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Calls requestRetryTransaction without reading jsonData; the result object is sent in its own
     * toJsonString form, or as an empty string when it is null.
     */
    private void requestRetryTransaction(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            Gamebase.Purchase.requestRetryTransaction(GamebaseEngine.getCurrentActivity(), (purchasableRetryTransactionResult, error) -> {
                String purchasableRetryTransactionResultString = "";
                if (purchasableRetryTransactionResult != null) {
                    purchasableRetryTransactionResultString = purchasableRetryTransactionResult.toJsonString();
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableRetryTransactionResultString, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Sends the purchasable item list serialized directly by Gson, with no conversion of its
     * elements; a null list sends an empty string.
     */
    private void requestItemListPurchasable(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            Gamebase.Purchase.requestItemListPurchasable(GamebaseEngine.getCurrentActivity(), ((itemList, error) -> {
                String itemListString = "";
                if (itemList != null) {
                    itemListString = new Gson().toJson(itemList);
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, itemListString, null);
                listener.onSendMessage(scheme, message);
            }));
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Same shape as requestItemListPurchasable but calls requestItemListAtIAPConsole; the list is
     * likewise serialized by Gson as it comes.
     */
    private void requestItemListAtIAPConsole(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        try {
            Gamebase.Purchase.requestItemListAtIAPConsole(GamebaseEngine.getCurrentActivity(), ((itemList, error) -> {
                String itemListString = "";
                if (itemList != null) {
                    itemListString = new Gson().toJson(itemList);
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, itemListString, null);
                listener.onSendMessage(scheme, message);
            }));
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Synchronous. jsonData itself is the store code and is passed on as is, not parsed as JSON;
     * the return value is always the empty string.
     */
    private String setStoreCode(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        Gamebase.Purchase.setStoreCode(engineMessage.jsonData);

        return "";
    }

    /**
     * Synchronous; ignores both arguments and returns whatever store code Gamebase.Purchase
     * reports.
     */
    private String getStoreCode(String scheme, GamebaseListener listener) {
        return Gamebase.Purchase.getStoreCode();
    }

    /**
     * Fetches active purchases with a PurchasableConfiguration read from jsonData; a parse failure
     * sends the code 4 reply and returns at once.
     */
    private void requestActivatedPurchases(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        PurchasableConfiguration purchasableConfiguration;

        try {
            purchasableConfiguration = new Gson().fromJson(engineMessage.jsonData, PurchasableConfiguration.class);
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
            // The return keeps the API from being called without a configuration, and it is also
            // what makes purchasableConfiguration definitely assigned for its use in the call
            // below.
            return;
        }

        try {
            // Receipts are converted to EnginePurchasableReceipt one by one, as in
            // requestItemListOfNotConsumed, and a null list sends an empty string.
            Gamebase.Purchase.requestActivatedPurchases(GamebaseEngine.getCurrentActivity(), purchasableConfiguration, (purchasableReceiptList, error) -> {
                String purchasableReceiptList2String = "";
                if (purchasableReceiptList != null) {
                    List<EnginePurchasableReceipt> enginePurchasableReceiptList = new ArrayList<>();
                    for (PurchasableReceipt purchasableReceipt : purchasableReceiptList) {
                        EnginePurchasableReceipt enginePurchasableReceipt = new EnginePurchasableReceipt(purchasableReceipt);
                        enginePurchasableReceiptList.add(enginePurchasableReceipt);
                    }
                    purchasableReceiptList2String = new Gson().toJson(enginePurchasableReceiptList);
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableReceiptList2String, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Reads a PurchasableConfiguration the same way as requestActivatedPurchases, with the same
     * early return after a code 4 reply.
     */
    private void requestSubscriptionsStatus(String scheme, GamebaseListener listener) {
        EngineMessage engineMessage = new Gson().fromJson(scheme, EngineMessage.class);

        PurchasableConfiguration purchasableConfiguration;

        try {
            purchasableConfiguration = new Gson().fromJson(engineMessage.jsonData, PurchasableConfiguration.class);
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 4, domain, exception));
            return;
        }

        try {
            Gamebase.Purchase.requestSubscriptionsStatus(GamebaseEngine.getCurrentActivity(), purchasableConfiguration, (purchasableReceiptList, error) -> {
                String purchasableReceiptList2String = "";
                if (purchasableReceiptList != null) {
                    // The status list goes to Gson as returned, without EnginePurchasableReceipt
                    // conversion, so its JSON follows the fields of the element type the API
                    // supplies.
                    purchasableReceiptList2String = new Gson().toJson(purchasableReceiptList);
                }
                NativeMessage message = new NativeMessage(engineMessage.scheme, engineMessage.handle, error, purchasableReceiptList2String, null);
                listener.onSendMessage(scheme, message);
            });
        } catch (Exception exception) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, exception.toString()));
            listener.onSendMessage(scheme, GamebasePluginUtil.makeErrorMessage(engineMessage.scheme, engineMessage.handle, 12001, domain, exception));
        }
    }

    /**
     * Flat copy of a PurchasableReceipt for serialization. Gson writes these public fields under
     * their own names, and purchaseType is replaced by the two booleans.
     */
    public static class EnginePurchasableReceipt {
        public long itemSeq;

        public float price;

        public String currency;

        public String paymentSeq;

        public String purchaseToken;

        public String marketItemId;

        public String productType;

        public String userId;

        public String paymentId;

        public String originalPaymentId;

        public String payload;

        public long purchaseTime;

        public long expiryTime;

        public String gamebaseProductId;

        public String storeCode;

        public boolean isTestPurchase;

        public boolean isPromotion;

        /**
         * Copies each field one for one; purchaseType itself is not kept but decides the two flags
         * below.
         */
        public EnginePurchasableReceipt(PurchasableReceipt purchasableReceipt) {
            this.itemSeq = purchasableReceipt.itemSeq;
            this.price = purchasableReceipt.price;
            this.currency = purchasableReceipt.currency;
            this.paymentSeq = purchasableReceipt.paymentSeq;
            this.purchaseToken = purchasableReceipt.purchaseToken;
            this.marketItemId = purchasableReceipt.marketItemId;
            this.productType = purchasableReceipt.productType;
            this.userId = purchasableReceipt.userId;
            this.paymentId = purchasableReceipt.paymentId;
            this.originalPaymentId = purchasableReceipt.originalPaymentId;
            this.payload = purchasableReceipt.payload;
            this.purchaseTime = purchasableReceipt.purchaseTime;
            this.expiryTime = purchasableReceipt.expiryTime;
            this.gamebaseProductId = purchasableReceipt.gamebaseProductId;
            this.storeCode = purchasableReceipt.storeCode;

            // A null purchaseType is handled before the switch, because switching on a null String
            // throws NullPointerException.
            if (purchasableReceipt.purchaseType == null) {
                this.isTestPurchase = false;
                this.isPromotion = false;
            } else {
                // Matching is exact and case-sensitive: "Test" sets only isTestPurchase and
                // "Promo" sets only isPromotion, so at most one flag is ever true.
                switch (purchasableReceipt.purchaseType) {
                    case "Test": {
                        this.isTestPurchase = true;
                        this.isPromotion = false;
                        break;
                    }
                    case "Promo": {
                        this.isTestPurchase = false;
                        this.isPromotion = true;
                        break;
                    }
                    // Any other value, such as "test" in lower case, leaves both flags false.
                    default: {
                        this.isTestPurchase = false;
                        this.isPromotion = false;
                        break;
                    }
                }
            }

        }
    }

}
