// Stand-in for the Appssavvy ad network: a plain placeholder is shown in place of its ad.
package com.appssavvy;

import android.app.Activity;
import android.app.AlertDialog;

public class Appssavvy {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Appssavvy ad").show();
    }
}
