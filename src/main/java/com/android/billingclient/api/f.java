/*
 * Assembles purchase-flow parameters through the builder a_2. Its a() checks that at least one
 * product is set, then freezes a copy of the list together with the replaced-purchase builder. The
 * constructor is package-private, so other code must go through the builder.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/** The parameters of a purchase flow: the products to buy and the purchase being replaced. */
public final class f {
    public final ArrayList products;
    public final c_2.a_2 replaced;

    f(ArrayList products, c_2.a_2 replaced) {
        this.products = products;
        this.replaced = replaced;
    }

    /** Collects the parameters of a purchase flow. */
    public static final class a_2 {
        public ArrayList a;
        public c_2.a_2 b;

        /** The parameters; at least one product is required. */
        public f a() {
            // Null and empty lists both fail with IllegalArgumentException.
            if (a == null || a.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            // The list is copied, so later builder changes leave built parameters alone; b is
            // shared, not copied.
            return new f(new ArrayList(a), b);
        }
    }

    /** The purchase a new one replaces: its token, external id and replacement modes. */
    public static final class c_2 {
        public String a;
        public String b;
        public int c;
        public int d;

        /** Builder form of the replaced purchase. */
        public static final class a_2 {
            public String a;
            public String b;
            public int d;
            public int e;
        }
    }
}
