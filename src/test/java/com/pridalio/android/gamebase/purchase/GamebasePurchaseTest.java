/*
 * Drives Gamebase.Purchase end to end under Robolectric. Each test starts from
 * GamebaseSession.start, which launches the game and initializes Gamebase for store GG, and logs
 * in a guest through GamebaseSession.login where a member is needed. Every call goes through
 * GamebaseSession.await, which turns the callback into an Answer and idles the main looper until
 * it arrives, so each assertion reads data and error straight away. The member's purchases outlive
 * a single test, so the paid test withdraws its guest at the end.
 */
package com.pridalio.android.gamebase.purchase;

import static com.pridalio.android.gamebase.purchase.GamebaseSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus;
import com.pridalio.android.gamebase.purchase.GamebaseSession.Answer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.StorePurchases;
import store.StoreTests;

/**
 * Gamebase.Purchase after initialize and a guest login: the item lists join the IAP console's
 * Gamebase products with the store's, a purchase ends with the error that the store's unpaid
 * answer maps to, and one that the test lets the store pay is verified and consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class GamebasePurchaseTest {
    /**
     * Set fresh in setUp for every test; each Gamebase call in the tests is given this activity.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // start asserts that initialize answered without error, so a failed initialize stops the
        // test here rather than at a later call.
        activity = GamebaseSession.start();
    }

    @Test
    public void itemListsJoinTheConsoleWithTheStore() throws Exception {
        // The item lists below are asked for only once a member is logged in.
        GamebaseSession.login(activity);

        Answer<List<PurchasableItem>> purchasable = await(callback -> Gamebase.Purchase.requestItemListPurchasable(activity, callback));
        assertNull(purchasable.error);
        // The purchasable list has three entries, while the console lists four products below; its
        // first entry carries the store's localized title and price text.
        assertEquals(3, purchasable.data.size());
        assertEquals("gem_100", purchasable.data.get(0).gamebaseProductId);
        assertEquals("100 Gems", purchasable.data.get(0).localizedTitle);
        assertEquals("\u20A91,200", purchasable.data.get(0).localizedPrice);

        Answer<List<PurchasableItem>> console = await(callback -> Gamebase.Purchase.requestItemListAtIAPConsole(activity, callback));
        assertNull(console.error);
        // The console's order is not asserted, so products are keyed by gamebaseProductId; a
        // duplicate id would overwrite an entry and lower the count checked next.
        Map<String, PurchasableItem> items = new HashMap<>();
        for (PurchasableItem item : console.data) {
            items.put(item.gamebaseProductId, item);
        }
        assertEquals(4, items.size());
        // The console record links the Gamebase id to its market item id and to item sequence
        // 1001, the sequence a later test buys by.
        assertEquals("kingdom_gem_100", items.get("gem_100").marketItemId);
        assertEquals(1001, items.get("gem_100").itemSeq);
        assertEquals("100 Gems", items.get("gem_100").itemName);
        // isActive comes from the console: vip_monthly is on and starter_pack is off.
        assertTrue(items.get("vip_monthly").isActive);
        assertFalse(items.get("starter_pack").isActive);

        // Built with defaults and reused for the three queries that follow.
        PurchasableConfiguration configuration = PurchasableConfiguration.newBuilder().build();
        Answer<List<PurchasableReceipt>> notConsumed = await(callback -> Gamebase.Purchase.requestItemListOfNotConsumed(activity, configuration, callback));
        assertNull(notConsumed.error);
        // A new guest has bought nothing, so both lists come back empty and without error.
        assertTrue(notConsumed.data.isEmpty());
        Answer<List<PurchasableReceipt>> activated = await(callback -> Gamebase.Purchase.requestActivatedPurchases(activity, configuration, callback));
        assertNull(activated.error);
        assertTrue(activated.data.isEmpty());
        Answer<List<PurchasableSubscriptionStatus>> subscriptions = await(callback -> Gamebase.Purchase.requestSubscriptionsStatus(activity, configuration, callback));
        // Only the subscription list's emptiness is checked here, not its error.
        assertTrue(subscriptions.data.isEmpty());

        // A store that the console has no id for is refused; a store it has is taken, and the
        // purchase module then asks that store, which this build did not set up.
        Gamebase.Purchase.setStoreCode("NOWHERE");
        // The refused code leaves the store code at GG, the value given to initialize.
        assertEquals("GG", Gamebase.Purchase.getStoreCode());
        Gamebase.Purchase.setStoreCode("ONESTORE");
        assertEquals("ONESTORE", Gamebase.Purchase.getStoreCode());
        // With setAllStores the query also reaches ONESTORE and fails: the outer code is 4201, and
        // its cause is a GamebaseException with code -2.
        activated = await(callback -> Gamebase.Purchase.requestActivatedPurchases(activity,
                PurchasableConfiguration.newBuilder().setAllStores(true).build(), callback));
        assertEquals(4201, activated.error.getCode());
        assertEquals(-2, ((GamebaseException) activated.error.getCause()).getCode());
    }

    @Test
    public void purchasesEndAsTheStoreAndTheConsoleAnswer() throws Exception {
        // Before any login, a purchase answers with error code 2.
        assertEquals(2, GamebaseSession.<PurchasableReceipt>await(callback ->
                Gamebase.Purchase.requestPurchase(activity, "gem_100", callback)).error.getCode());
        GamebaseSession.login(activity);

        // The user leaves the store's payment sheet without paying.
        Answer<PurchasableReceipt> bought = await(callback -> Gamebase.Purchase.requestPurchase(activity, "gem_100", callback));
        // The unpaid purchase returns no receipt; the outer code is 4002, and the cause carries
        // the domain CynoVioIap.
        assertNull(bought.data);
        assertEquals(4002, bought.error.getCode());
        assertEquals("CynoVioIap", ((GamebaseException) bought.error.getCause()).getDomain());

        // A product id that the console does not list fails with 4006, even when a payload is
        // given.
        Answer<PurchasableReceipt> unknown = await(callback -> Gamebase.Purchase.requestPurchase(activity, "no_such", "payload-7", callback));
        assertEquals(4006, unknown.error.getCode());

        // Item 1001 is gem_100: its purchase reaches the store's sheet too.
        assertEquals(4002, GamebaseSession.<PurchasableReceipt>await(callback ->
                Gamebase.Purchase.requestPurchase(activity, 1001L, callback)).error.getCode());
        // A zero item sequence and an empty product id are both answered with code 3.
        assertEquals(3, GamebaseSession.<PurchasableReceipt>await(callback ->
                Gamebase.Purchase.requestPurchase(activity, 0L, callback)).error.getCode());
        assertEquals(3, GamebaseSession.<PurchasableReceipt>await(callback ->
                Gamebase.Purchase.requestPurchase(activity, "", callback)).error.getCode());

        // requestRetryTransaction takes a different callback type, and the method reference adapts
        // it to await's data callback; with nothing pending, it answers with neither data nor
        // error.
        Answer<Object> retried = await(callback -> Gamebase.Purchase.requestRetryTransaction(activity, callback::onCallback));
        assertNull(retried.error);
        assertNull(retried.data);
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        // The user id is kept so the receipt can be checked as issued to this member.
        String userId = GamebaseSession.login(activity);
        // Arms the store to pay the next purchase instead of leaving it unpaid; it must run before
        // requestPurchase.
        StoreTests.payNextPurchase(BillingClient.class);
        Answer<PurchasableReceipt> bought = await(callback -> Gamebase.Purchase.requestPurchase(activity, "gem_500", "order-9", callback));
        assertNull(bought.error);
        // The receipt maps gem_500 to its market id and carries back the payload given as the
        // third argument.
        assertEquals("kingdom_gem_500", bought.data.marketItemId);
        assertEquals(userId, bought.data.userId);
        assertEquals("order-9", bought.data.payload);
        // Nothing is left owned at the GG store afterwards, which shows the purchase was consumed.
        assertTrue(StorePurchases.owned("GG").isEmpty());

        Answer<List<PurchasableReceipt>> notConsumed = await(callback -> Gamebase.Purchase.requestItemListOfNotConsumed(activity,
                PurchasableConfiguration.newBuilder().build(), callback));
        // The not-consumed query still returns the receipt; only its first entry's paymentSeq is
        // compared.
        assertEquals(bought.data.paymentSeq, notConsumed.data.get(0).paymentSeq);
        // The payer leaves, so that the other tests' guest is a new member with nothing bought.
        assertNull(GamebaseSession.awaitError(callback -> Gamebase.withdraw(activity, callback)));
    }
}
