package com.dalrilor.btr2plus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BTRWebView extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		BTRLayout layout;
		Uri uri = Uri.parse(url);
		// A closeAd URL only removes the ad. Any other URL opens in an app, if one takes it, and removes it;
		// the parent must be a BTRLayout.
		if(uri.getScheme().equalsIgnoreCase("closeAd")){
			layout = (BTRLayout) view.getParent();
			layout.removeView(view);
			view.destroy();
			
			return true;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			
			layout = (BTRLayout) view.getParent();
			layout.removeView(view);
			view.destroy();
		
			return true;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The engine is told once the ad page has loaded.
		BTRLib.setAndroidAdLoaded(true);
	}
}
