// Stand-in for Apsalar's analytics service: it logs each event with its keys and values under the
// tag "Apsalar".
package com.apsalar.sdk;

import android.util.Log;

import java.util.Arrays;

public class Apsalar {
    public static void event(String eventTag, String... keysAndValues) {
        Log.i("Apsalar", eventTag + " " + Arrays.toString(keysAndValues));
    }
}
