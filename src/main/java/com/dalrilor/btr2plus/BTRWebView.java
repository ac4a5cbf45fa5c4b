package com.dalrilor.btr2plus;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BTRWebView extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		BTRLayout layout;
		Uri uri = Uri.parse(url);
		// A closeAd URL only removes the ad. Any other URL opens externally and also removes it;
		// the parent must be a BTRLayout.
		if(uri.getScheme().equals("closeAd")){
			layout = (BTRLayout) view.getParent();
			layout.removeView(view);
			view.destroy();
			
			return false;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			view.getContext().startActivity(intent);
			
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
