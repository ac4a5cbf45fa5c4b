// Stand-in for PayPal's checkout: it answers unpaid, unless a test's own call sets it to paid.
package com.paypal;

public class PayPal {
    private static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static boolean pay() {
        return sPaid;
    }
}
