/*
 * WebChromeClient holding its WebViewActivity; the WebView calls onProgressChanged with the load
 * progress as a page loads.
 */
package com.obnobex.mobilepatrol;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    final WebViewActivity webViewActivity;

    ProgressChromeClient(WebViewActivity activity) {
        this.webViewActivity = activity;
    }

    public void onProgressChanged(WebView view, int progress) {
    }
}
