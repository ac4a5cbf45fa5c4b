// Stand-in for the RadiumOne ad network: a plain placeholder is shown in place of its ad.
package com.radiumone;

import android.app.Activity;
import android.app.AlertDialog;

public class RadiumOne {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("RadiumOne ad").show();
    }
}
