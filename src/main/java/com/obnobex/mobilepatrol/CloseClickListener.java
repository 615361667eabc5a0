/*
 * Click listener that closes its WebViewActivity by calling finish() whenever the attached view is
 * tapped.
 */
package com.obnobex.mobilepatrol;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebViewActivity webViewActivity;

    CloseClickListener(WebViewActivity activity) {
        this.webViewActivity = activity;
    }

    public void onClick(View view) {
        webViewActivity.finish();
    }
}
