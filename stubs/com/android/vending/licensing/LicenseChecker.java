// Stand-in for the market's licence server: it always refuses.
package com.android.vending.licensing;

public class LicenseChecker {
    public static boolean allow() {
        return false;
    }
}
