package store;

import java.lang.reflect.Method;

/** The tests' own call on a store stand-in. */
public final class StoreTests {
    private StoreTests() {
    }

    /**
     * Lets the store stand-in's next purchase be paid. Its payNextPurchase is not public, so that no
     * start line reaches it; a test calls it here.
     */
    public static void payNextPurchase(Class<?> storeStandIn) throws Exception {
        // The method is looked up by name; it takes no arguments, and a rename breaks this only at
        // run time.
        Method pay = storeStandIn.getDeclaredMethod("payNextPurchase");
        // This is needed because the method is not public, and invoke(null) works only while it is
        // static.
        pay.setAccessible(true);
        pay.invoke(null);
    }
}
