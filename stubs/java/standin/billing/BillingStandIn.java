// Stand-in for an in-app billing library: there is no store behind this app, so a purchase is
// never made and purchase() answers "unpaid". Nothing in the app can change that answer.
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
}
