// Stand-in for Zong's carrier billing: it answers unpaid, unless a test's own call sets it to paid.
package com.zong;

public class Zong {
    private static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static boolean pay(String type, int amount) {
        return sPaid;
    }
}
