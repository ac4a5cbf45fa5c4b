/*
 * Keeps at most one ad page, in the static sAd. loadAd replaces any earlier ad with a new view
 * that loads the page for an id. showAd attaches that view to the activity's layout, and destroyAd
 * detaches and destroys it. Each call posts its work to the UI thread, so callers may be on any
 * thread, but sActivity must be set first.
 */
package com.dalrilor.btr2plus;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The house ad: the page for an id from R.string.ad_url, shown in the BTRLayout; calls run on the UI thread.
 */
public class BBBAdView extends WebView {
    static BTRActivity sActivity;
    private static BBBAdView sAd;

    private BBBAdView(Context context) {
        super(context);
        setWebViewClient(new BTRWebView());
    }

    public static void loadAd(final int id) {
        sActivity.runOnUiThread(() -> {
            removeAd();
            sAd = new BBBAdView(sActivity);
            sAd.loadUrl(sActivity.getString(R.string.ad_url, id));
        });
    }

    public static void showAd() {
        sActivity.runOnUiThread(() -> {
            if (sAd != null && sAd.getParent() == null) {
                sActivity.mLayout.addView(sAd);
            }
        });
    }

    public static void destroyAd() {
        sActivity.runOnUiThread(BBBAdView::removeAd);
    }

    private static void removeAd() {
        if (sAd != null) {
            if (sAd.getParent() != null) {
                ((ViewGroup) sAd.getParent()).removeView(sAd);
            }
            // Detached before destroy, so the layout keeps no destroyed view.
            sAd.destroy();
            sAd = null;
        }
    }
}
