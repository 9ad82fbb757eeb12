package com.milevo.hsp.unity;

import static com.milevo.hsp.unity.HspLines.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

/**
 * The purchase job as Unity runs it (HspPurchase): the products, a purchase that the store leaves unpaid,
 * one the payment server refuses, and the items the item delivery hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class HspPurchaseTest {
    @Before
    public void launch() throws Exception {
        HspLines.launch();
    }

    @Test
    public void purchaseEndsUnpaidAndItemsAreDelivered() throws Exception {
        login(CORE + "hspCoreCall 19 1 ", 1, 1);
        UnityMessage products = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 3 2 "), "onProductInfosLoad");
        assertEquals(2, products.getIntValue());
        assertEquals(3, products.getIntValue());

        String asked = Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 0 3 7$gem_100$");
        assertTrue(asked, asked.contains("dialog : Do you want to buy this item? [Yes, No]"));
        UnityMessage unpaid = sent(Start.run("press Yes"), "onPurchase");
        assertEquals(3, unpaid.getIntValue());
        assertEquals("Payment", unpaid.getStringValue());
        assertNotEquals(0, unpaid.getIntValue());

        UnityMessage unknown = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 0 4 7$no_such$"), "onPurchase");
        assertEquals(4, unknown.getIntValue());
        unknown.getStringValue();
        assertEquals(0x000A0002, unknown.getIntValue());

        UnityMessage delivered = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 6 5 "), "onItemDeliveryRequest");
        assertEquals(5, delivered.getIntValue());
        long delivery = delivered.getLongValue();
        assertEquals(1, delivered.getIntValue());
        assertEquals("welcome_gift", delivered.getStringValue());
        long sequence = delivered.getLongValue();
        assertEquals("return true", line(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseGet 3 " + delivery + "$1$" + sequence + "$"),
                "return "));
        UnityMessage none = sent(Start.run("com.milevo.hsp.unity.HspPurchase hspPurchaseCall 6 6 "), "onItemDeliveryRequest");
        assertEquals(6, none.getIntValue());
        none.getLongValue();
        assertEquals(0, none.getIntValue());
    }
}
