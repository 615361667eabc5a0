// Stand-in for Flurry's FlurryAdErrorType: not the real library.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH
}
