// The game's products as the stores' consoles hold them (the stores are not rebuilt): the one list
// that every store stand-in (Google Play Billing, ONE store, Galaxy Store, Amazon Appstore) reads and
// answers with in its own form. They are the store products that the IAP console stand-ins register
// (CynoVioIapServer's catalog, GamebaseIapServer's market item ids, HSP's payment in PaymentHandlers).
// Prices are in won, the currency of the stores' accounts here.
package store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StoreProducts {
    /** A product of the stores: its ID, whether it is a subscription (else consumable), title and price. */
    public static final class Product {
        public final String id;
        public final boolean subscription;
        public final String title;
        /** The price in won. */
        public final long price;

        Product(String id, boolean subscription, String title, long price) {
            this.id = id;
            this.subscription = subscription;
            this.title = title;
            this.price = price;
        }

        /** The price as the stores show it, "₩1,200". */
        public String formattedPrice() {
            return "\u20A9" + String.format(Locale.US, "%,d", price);
        }
    }

    public static final String CURRENCY = "KRW";

    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    static {
        add(new Product("kingdom_gem_100", false, "100 Gems", 1200));
        add(new Product("kingdom_gem_500", false, "500 Gems", 5900));
        add(new Product("kingdom_vip_monthly", true, "VIP Pass", 11000));
        add(new Product("kingdom_starter_pack", false, "Starter Pack", 3300));
    }

    private StoreProducts() {
    }

    private static void add(Product product) {
        PRODUCTS.put(product.id, product);
    }

    /** The product with the ID, or null when the stores hold none. */
    public static Product get(String id) {
        return id == null ? null : PRODUCTS.get(id);
    }

    public static List<Product> all() {
        return new ArrayList<>(PRODUCTS.values());
    }
}
