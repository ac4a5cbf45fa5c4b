// Stand-in for the market's in-app billing: it answers unpaid, unless a test's own call sets it to
// paid.
package com.android.vending.billing;

public class MarketBilling {
    private static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static boolean pay() {
        return sPaid;
    }
}
