package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.StoreAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;
import store.StorePurchases;
import store.StoreTests;

/**
 * The purchase job as Unity runs it (HspPurchase): the products, a purchase that the user leaves
 * unpaid at the store's sheet, one the payment server refuses, one that the test lets the store pay,
 * and the items the item delivery hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class HspPurchaseTest {
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void purchasesEndUnpaidOrPaidAndTheItemsAreDelivered() throws Exception {
        login(CORE + "hspCoreCall 19 1 ", 1, 1);
        UnityMessage products = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 3 2 "), "onProductInfosLoad");
        assertEquals(2, products.getIntValue());
        assertEquals(3, products.getIntValue());

        String asked = Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 0 3 15$kingdom_gem_100$");
        assertTrue(asked, asked.contains("dialog : Do you want to buy this item? [Yes, No]"));
        String out = Start.run("press Yes");
        assertTrue(out, out.contains("Google Play payment sheet: 100 Gems"));
        UnityMessage unpaid = sent(out, "onPurchase");
        assertEquals(3, unpaid.getIntValue());
        assertEquals("Payment", unpaid.getStringValue());
        assertEquals(524296, unpaid.getIntValue());

        UnityMessage unknown = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 0 4 7$no_such$"), "onPurchase");
        assertEquals(4, unknown.getIntValue());
        unknown.getStringValue();
        assertEquals(0x000A0002, unknown.getIntValue());

        // The test lets the store pay: the receipt is taken and the purchase consumed at the store.
        StoreTests.payNextPurchase(BillingClient.class);
        Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 0 5 15$kingdom_gem_500$");
        UnityMessage paid = sent(Start.run("press Yes"), "onPurchase");
        assertEquals(5, paid.getIntValue());
        assertEquals("Payment", paid.getStringValue());
        assertEquals(0, paid.getIntValue());
        assertTrue(StorePurchases.owned("GG").isEmpty());

        UnityMessage delivered = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 6 6 "), "onItemDeliveryRequest");
        assertEquals(6, delivered.getIntValue());
        long delivery = delivered.getLongValue();
        assertEquals(2, delivered.getIntValue());
        assertEquals("gem", delivered.getStringValue());
        long gems = delivered.getLongValue();
        assertEquals(500, delivered.getIntValue());
        delivered.getStringValue();
        delivered.getLongValue();
        assertEquals("welcome_gift", delivered.getStringValue());
        long gift = delivered.getLongValue();
        assertEquals("return true", line(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseGet 3 " + delivery + "$2$" + gems + "$" + gift + "$"),
                "return "));
        UnityMessage none = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 6 7 "), "onItemDeliveryRequest");
        assertEquals(7, none.getIntValue());
        none.getLongValue();
        assertEquals(0, none.getIntValue());

        // once the payment service is unregistered, the next one has a new store action, not the released one
        StoreAction released = PaymentService.getInstance().getStoreAction();
        PaymentService.unregisterPaymentService();
        assertNotSame(released, PaymentService.getInstance().getStoreAction());
    }
}
