package com.cynovio.android.unity.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;
import store.StorePurchases;
import store.StoreTests;

/**
 * The in-app purchase jobs as Unity runs them: CynoVioUnityIap's actions through the plugin's
 * dispatcher, against the billing server and store stand-ins. (Amazon's products and purchases are
 * left out: the program reads no Amazon price, its price patterns being hidden strings.)
 */
@RunWith(RobolectricTestRunner.class)
public class CynoVioUnityIapTest {
    /**
     * Command prefix; the request JSON is appended after the space.
     */
    private static final String DISPATCH = "com.cynovio.android.unity.core.Dispatcher dispatch ";
    /**
     * A JSON fragment naming where an asynchronous answer goes, which then arrives as
     * UnitySendMessage IapCallback OnAnswer.
     */
    private static final String CALLBACK = "\"callback\":{\"objectName\":\"IapCallback\",\"methodName\":\"OnAnswer\"}";
    private static final String[] STORES = {"GG", "GALAXY", "AMAZON", "ONESTORE"};
    /**
     * STORES without its third code; used wherever products are read or bought.
     */
    private static final String[] SELLING = {"GG", "GALAXY", "ONESTORE"};

    @Before
    public void launch() throws Exception {
        System.setProperty("start.quiet", "200");
        Start.launch();
        // Initializes the plugin before any test dispatches a request.
        Start.run("com.cynovio.android.unity.iap.CynoVioUnityIap initialize");
    }

    private static JSONObject dispatch(String uri, String rest) throws Exception {
        // rest is either empty or starts with a comma, so it drops straight in after the
        // transactionId.
        String out = Start.run(DISPATCH + "{\"uri\":\"" + uri + "\",\"transactionId\":\"t\"" + rest + "}");
        return new JSONObject(line(out, "return "));
    }

    /** The message of the last UnitySendMessage to the object and method. */
    private static JSONObject sent(String out, String objectAndMethod) throws Exception {
        return new JSONObject(line(out, "UnitySendMessage " + objectAndMethod + " "));
    }

    /**
     * Keeps the last matching line, so a later answer wins over an earlier one; with none, the
     * assertion fails showing the whole output.
     */
    private static String line(String out, String prefix) {
        String found = null;
        for (String line : out.split("\n")) {
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        assertTrue("no line " + prefix + " in:\n" + out, found != null);
        return found;
    }

    private static JSONObject initialize(String storeCode, String appKey) throws Exception {
        // updatePurchase names the method, OnUpdatePurchase, that purchase results are sent to on
        // CynoVioUnityPlugin.
        return dispatch("toast://iap/initialize", ",\"payload\":{\"appKey\":\"" + appKey + "\",\"storeCode\":\""
                + storeCode + "\",\"serviceZone\":\"REAL\",\"updatePurchase\":\"OnUpdatePurchase\"}");
    }

    private static void signIn(String userId) throws Exception {
        Start.run("com.cynovio.android.CynoVioSdk setUserId " + userId);
    }

    @Test
    public void initializeTakesEachStore() throws Exception {
        for (String store : STORES) {
            assertTrue(store, initialize(store, "kingdom-iap-app-key").getBoolean("isSuccessful"));
        }
        // A store code outside the four is refused with resultCode 50000.
        JSONObject unknown = initialize("NOSTORE", "kingdom-iap-app-key");
        assertFalse(unknown.getBoolean("isSuccessful"));
        assertEquals(50000, unknown.getInt("resultCode"));
    }

    @Test
    public void productsCarryTheStoresDetails() throws Exception {
        for (String store : SELLING) {
            initialize(store, "kingdom-iap-app-key");
            // Each selling store must list kingdom_gem_100 first as "100 Gems" at 1200 KRW.
            String out = Start.run(DISPATCH + "{\"uri\":\"toast://iap/products\",\"transactionId\":\"p\"," + CALLBACK + "}");
            JSONObject answer = sent(out, "IapCallback OnAnswer");
            assertTrue(store + out, answer.getBoolean("isSuccessful"));
            JSONObject gems = answer.getJSONObject("payload").getJSONArray("products").getJSONObject(0);
            assertEquals(store, "kingdom_gem_100", gems.getString("productId"));
            assertEquals(store, "100 Gems", gems.getString("localizedTitle"));
            assertEquals(store, 1200, gems.getInt("price"));
            assertEquals(store, "KRW", gems.getString("currency"));
        }
    }

    @Test
    public void purchaseEndsUnpaidWhenTheUserLeavesTheStoresSheet() throws Exception {
        signIn("kingdom-user-1");
        for (String store : SELLING) {
            initialize(store, "kingdom-iap-app-key");
            // Without payNextPurchase the store shows its payment sheet and the user leaves it, so
            // the update fails with resultCode 1.
            String out = Start.run(DISPATCH + "{\"uri\":\"toast://iap/purchase\",\"transactionId\":\"b\","
                    + "\"payload\":{\"productId\":\"kingdom_gem_100\",\"developerPayload\":\"order-17\"}}");
            assertTrue(store + out, out.contains("payment sheet: 100 Gems"));
            JSONObject update = sent(out, "CynoVioUnityPlugin OnUpdatePurchase");
            assertFalse(store + out, update.getBoolean("isSuccessful"));
            assertEquals(store + out, 1, update.getInt("resultCode"));
        }
    }

    @Test
    public void paidOneStorePurchaseIsVerifiedAndConsumed() throws Exception {
        buyPaid("ONESTORE", com.skplanet.dodo.IapPlugin.class);
    }

    @Test
    public void paidGalaxyPurchaseIsVerifiedAndConsumed() throws Exception {
        buyPaid("GALAXY", com.samsung.android.sdk.iap.lib.helper.IapHelper.class);
    }

    /**
     * The test lets the store pay: the purchase is verified by the billing server, consumed at the
     * store, and listed by the server as the user's consumable to hand over.
     */
    private static void buyPaid(String store, Class<?> storeStandIn) throws Exception {
        signIn("kingdom-payer-" + store);
        initialize(store, "kingdom-iap-app-key");
        // Must come before the purchase request, so the store pays the purchase that request
        // starts.
        StoreTests.payNextPurchase(storeStandIn);
        String out = Start.run(DISPATCH + "{\"uri\":\"toast://iap/purchase\",\"transactionId\":\"b\","
                + "\"payload\":{\"productId\":\"kingdom_gem_500\",\"developerPayload\":\"order-18\"}}");
        JSONObject update = sent(out, "CynoVioUnityPlugin OnUpdatePurchase");
        assertTrue(out, update.getBoolean("isSuccessful"));
        JSONObject purchase = update.getJSONObject("payload").getJSONObject("purchase");
        assertEquals("kingdom_gem_500", purchase.getString("productId"));
        assertEquals("order-18", purchase.getString("developerPayload"));
        // Consuming the purchase at the store leaves nothing owned there.
        assertTrue(StorePurchases.owned(store).isEmpty());
        // The server's consumable list for this user then holds the same paymentSeq as the
        // purchase just made.
        out = Start.run(DISPATCH + "{\"uri\":\"toast://iap/purchases/consumable\",\"transactionId\":\"q\",\"payload\":{}," + CALLBACK + "}");
        JSONArray consumable = sent(out, "IapCallback OnAnswer").getJSONObject("payload").getJSONArray("purchases");
        assertEquals(out, purchase.getString("paymentSeq"), consumable.getJSONObject(0).getString("paymentSeq"));
    }

    @Test
    public void purchaseNeedsASignedInUser() throws Exception {
        // The command carries null as the user id, leaving no user signed in, so the purchase is
        // refused with resultCode 9.
        signIn(null);
        initialize("GG", "kingdom-iap-app-key");
        String out = Start.run(DISPATCH + "{\"uri\":\"toast://iap/purchase\",\"transactionId\":\"b\","
                + "\"payload\":{\"productId\":\"kingdom_gem_100\"}}");
        assertEquals(out, 9, sent(out, "CynoVioUnityPlugin OnUpdatePurchase").getInt("resultCode"));
    }

    @Test
    public void purchaseQueriesAnswerTheServersLists() throws Exception {
        signIn("kingdom-user-1");
        initialize("GG", "kingdom-iap-app-key");
        // A user with nothing bought gets an empty list from each of the three queries.
        for (String uri : new String[]{"toast://iap/purchases/consumable", "toast://iap/purchases/activated",
                "toast://iap/subscriptions/status"}) {
            String out = Start.run(DISPATCH + "{\"uri\":\"" + uri + "\",\"transactionId\":\"q\",\"payload\":{}," + CALLBACK + "}");
            JSONObject answer = sent(out, "IapCallback OnAnswer");
            assertTrue(uri + out, answer.getBoolean("isSuccessful"));
            assertEquals(uri, 0, answer.getJSONObject("payload").getJSONArray("purchases").length());
        }
        // Restore sent without a payload or callback answers unsuccessful.
        JSONObject restore = dispatch("toast://iap/purchases/restore", "");
        assertFalse(restore.getBoolean("isSuccessful"));
    }

    @Test
    public void unregisteredAppKeyIsRefusedByTheServer() throws Exception {
        // A key the billing server does not know makes the products request fail at the server,
        // though initialize itself runs.
        initialize("GG", "someone-elses-key");
        String out = Start.run(DISPATCH + "{\"uri\":\"toast://iap/products\",\"transactionId\":\"p\"," + CALLBACK + "}");
        assertFalse(out, sent(out, "IapCallback OnAnswer").getBoolean("isSuccessful"));
    }

    @Test
    public void requestsWithoutTheirPartsAreRefused() throws Exception {
        // Products without a callback, initialize without an appKey and an unknown uri each fail
        // in the synchronous answer.
        assertFalse(dispatch("toast://iap/products", "").getBoolean("isSuccessful"));
        assertFalse(dispatch("toast://iap/initialize", ",\"payload\":{\"storeCode\":\"GG\"}").getBoolean("isSuccessful"));
        assertFalse(dispatch("toast://iap/nothing", "").getBoolean("isSuccessful"));
    }
}
