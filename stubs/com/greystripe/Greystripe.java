// Stand-in for the Greystripe ad network: a plain placeholder is shown in place of its ad.
package com.greystripe;

import android.app.Activity;
import android.app.AlertDialog;

public class Greystripe {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Greystripe ad").show();
    }
}
