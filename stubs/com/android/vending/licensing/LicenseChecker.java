// Stand-in for the market's licence server, which this project can't reach: it always refuses.
package com.android.vending.licensing;

public class LicenseChecker {
    public static boolean allow() {
        return false;
    }
}
