/*
 * Long-click listener that returns true for every long press, so the press counts as handled and
 * no default long-click action follows.
 */
package com.obnobex.mobilepatrol;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener {
    final WebViewActivity webViewActivity;

    LongClickConsumer(WebViewActivity activity) {
        this.webViewActivity = activity;
    }

    public boolean onLongClick(View view) {
        return true;
    }
}
