/*
 * Builds a WebView in code as the whole content view and loads the URL from the upgrade_url string
 * resource, so no layout file is involved.
 */
package com.minolin.cablejerker_free;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the upgrade page that the home screen's upgrade link opens.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getString(R.string.upgrade_url));
	}
}
