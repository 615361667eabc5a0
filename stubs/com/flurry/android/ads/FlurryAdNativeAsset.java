// Stand-in for Flurry's FlurryAdNativeAsset: not the real library; one named value of a native ad.
package com.flurry.android.ads;

public class FlurryAdNativeAsset {

    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
