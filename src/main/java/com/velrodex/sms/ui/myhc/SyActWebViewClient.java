/*
 * Drives the progress bar and visibility of SyActDetailActivity's web view and routes link clicks.
 * The activity fields pageFinished and redirecting are shared across callbacks. A URL override
 * arriving before the current page has finished counts as a redirect, and the next onPageFinished
 * only clears that flag. The view therefore stays hidden until the last page of the chain
 * finishes.
 */
package com.velrodex.sms.ui.myhc;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrodex.common.AppLogger;

class SyActWebViewClient extends WebViewClient {
    final SyActDetailActivity activity;

    SyActWebViewClient(SyActDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For example, when a load redirects before finishing, pageFinished is still false, so
        // redirecting becomes true and the intermediate finish is skipped.
        if (!activity.pageFinished) {
            activity.redirecting = true;
        }
        activity.pageFinished = false;

        AppLogger.logWarn("" + SyActDetailActivity.class.getSimpleName(),
                "DEBUG: shouldOverrideUrlLoading : " + url);


        // URLs that contain activityModel.getUrl01() stay in the WebView. Others open outside it, and
        // returning true stops the WebView from loading them.
        if (url.contains(activity.activityModel.getUrl01())) {
            view.loadUrl(url);
            return true;
        } else {
            activity.openUrl(url);
            return true;
        }


    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.pageFinished = false;
        // The web view hides on every start and reappears only in onPageFinished when no redirect
        // is pending.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.logWarn("" + SyActDetailActivity.class.getSimpleName(),
                "DEBUG: onPageFinished : " + url);
        if (!activity.redirecting) {
            activity.pageFinished = true;
            activity.progressBar.setVisibility(View.GONE);
            activity.webView.setVisibility(View.VISIBLE);
        } else
            activity.redirecting = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

        // Only the progress bar is hidden here, so the web view stays INVISIBLE as onPageStarted
        // left it.
        activity.progressBar.setVisibility(View.GONE);
    }
}
