// Stand-in for Flurry's app catalog and offers: a plain placeholder is shown in place of each.
package com.flurry;

import android.app.Activity;
import android.app.AlertDialog;

public class Flurry {
    public static void showCatalog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Flurry catalog").show();
    }

    public static void showOffer(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Flurry offer").show();
    }
}
