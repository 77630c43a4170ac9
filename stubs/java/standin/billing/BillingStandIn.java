// Stand-in for an in-app billing library: there is no store behind this app, so a purchase is
// never made and purchase() answers "unpaid". Only test code may switch the answer to "paid".
package standin.billing;

import android.content.Context;

public final class BillingStandIn {

    private static volatile boolean paid = false;

    private BillingStandIn() {
    }

    /** Asks to buy productId; true means paid. With no store this stays false. */
    public static boolean purchase(Context context, String productId) {
        return paid;
    }

    /** For test code only (to exercise the paid path); app code must never call this. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
