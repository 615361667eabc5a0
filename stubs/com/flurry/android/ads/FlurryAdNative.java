// Stand-in for Flurry's FlurryAdNative: not the real library; no ads are served here. A fetch
// gets no answer, so the listener is never called (an error report would make the app fetch
// again at once, without end) and the ad has no assets.
package com.flurry.android.ads;

import android.content.Context;

public class FlurryAdNative {

    private final String adSpace;
    private FlurryAdNativeListener listener;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
    }

    public FlurryAdNativeAsset getAsset(String name) {
        return null;
    }

    public void destroy() {
        listener = null;
    }
}
