package com.velrodex.sms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sms.util.HttpHelper;

import java.util.Locale;

/**
 * Shows the FAQ, a fixed web page, or the release notes, chosen by the "type" extra.
 */
public class WebActivity extends TopBarActivity2 {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mailto links go to a mail app through ACTION_SENDTO; every other link loads in
				// this view. Returning true stops the WebView from handling the link itself.
				if (url.startsWith("mailto:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app can handle the link; stay on this page.
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				super.onUnhandledKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

		});

		WebSettings webSettings = webView.getSettings();

		// Passwords and form input typed into these pages are not stored.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		int type = getIntent().getIntExtra("type", 0);

		String lc = "en";
		Locale curLocale = Locale.getDefault();

		if (curLocale != null) {
			// The full locale string, e.g. "en_US", is sent; "en" is used only if there is no
			// default locale.
			lc = curLocale.toString();
		}
		switch (type) {
		case 1:
			setTopBarTitleRes(R.string.faq);
			String faqurl = "http://www.messenger.example/m/faq?c=" + lc;
			webView.loadUrl(faqurl);
			break;
		case 2:
			// This case keeps the existing top bar title.
			String url = HttpHelper.WEB_PAGE_URL;
			webView.loadUrl(url);
			break;
		default:
			setTopBarTitleRes(R.string.release_notes_title);
			webView.loadUrl("http://www.messenger.example/m/releasenotes?c=" + lc);
			break;
		}
		setViewSkin();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and closes the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
