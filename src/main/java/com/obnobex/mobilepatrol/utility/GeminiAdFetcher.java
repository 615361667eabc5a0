package com.obnobex.mobilepatrol.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single holder of native ads for the process. mPrefetchedAdList tracks every requested ad,
 * mFetchingAdsList keeps usable ads in arrival order, and adMapAtIndexe keys kept ads by headline.
 */
public class GeminiAdFetcher {
    private static final String kLogTag;
    private static GeminiAdFetcher mInstance;
    FlurryAdNative adNative;
    private notifyListener callback;
    String key;
    FlurryAdNativeListener listener;
    private Map<Integer, FlurryAdNative> adMapAtIndex;
    private Map<String, FlurryAdNative> adMapAtIndexe = new HashMap();
    int failCount = 0;
    private List<FlurryAdNative> mFetchingAdsList;
    private List<FlurryAdNative> mPrefetchedAdList;
    private WeakReference<Context> mContext;

    public interface notifyListener {
        void onNotify();
    }

    public void setlistener(notifyListener callback) {
        this.callback = callback;
    }

    private GeminiAdFetcher() {
        this.mPrefetchedAdList = new ArrayList();
        this.mFetchingAdsList = new ArrayList();
        this.adMapAtIndex = new HashMap();
        // Starts as an empty reference so fetchAd can call get() before prefetchAds supplies a
        // context.
        this.mContext = new WeakReference(null);
        this.listener = new FlurryAdNativeListener() {
            public void onFetched(FlurryAdNative adNative) {
                Log.i(GeminiAdFetcher.kLogTag, "onFetched");
                GeminiAdFetcher.this.onFetched(adNative);
            }

            public void onShowFullscreen(FlurryAdNative adNative) {
                Log.i(GeminiAdFetcher.kLogTag, "onShowFullscreen ");
            }

            public void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int errorCode) {
                if (adErrorType.equals(FlurryAdErrorType.FETCH)) {
                    Log.i(GeminiAdFetcher.kLogTag, "onFetchFailed " + errorCode);
                    GeminiAdFetcher.this.onFetchFailed(adNative);
                }
            }

            public void onCloseFullscreen(FlurryAdNative adNative) {
                Log.i(GeminiAdFetcher.kLogTag, "onCloseFullscreen ");
            }

            public void onAppExit(FlurryAdNative adNative) {
                Log.i(GeminiAdFetcher.kLogTag, "onAppExit ");
            }

            public void onClicked(FlurryAdNative adNative) {
                Log.i(GeminiAdFetcher.kLogTag, "onClicked ");
            }

            public void onImpressionLogged(FlurryAdNative adNative) {
            }

            public void onExpanded(FlurryAdNative adNative) {
            }

            public void onCollapsed(FlurryAdNative adNative) {
            }
        };
    }

    /**
     * Lazy creation without locking. destroyAllAds sets this back to null, so the next call builds
     * a fresh fetcher with no context.
     */
    public static GeminiAdFetcher getInstance() {
        if (mInstance == null) {
            mInstance = new GeminiAdFetcher();
        }
        return mInstance;
    }

    /**
     * Positions start at 1: position n returns list index n-1, and only when more than n ads are
     * held. With 3 ads, position 2 gives index 1 and position 3 gives null. Every null result
     * requests another fetch.
     */
    public synchronized FlurryAdNative getAdForIndex(int adPosition) {
        Log.i("size", adPosition + " " + this.mFetchingAdsList.size());
        if (this.mFetchingAdsList == null || this.mFetchingAdsList.size() <= 0) {
            this.adNative = null;
            ensurePrefetchAd();
        } else if (this.mFetchingAdsList.size() > adPosition) {
            this.adNative = this.mFetchingAdsList.get(adPosition - 1);
        } else {
            this.adNative = null;
            ensurePrefetchAd();
        }
        return this.adNative;
    }

    public void prefetchAds(Context context) {
        // Held weakly so this long-lived object does not keep the context alive. Fetching stops
        // once the context is collected.
        this.mContext = new WeakReference(context);
        fetchAd();
    }

    private synchronized void fetchAd() {
        Context context = this.mContext.get();
        if (context != null) {
            Log.i(kLogTag, "Fetching Ad now");
            FlurryAdNative adNative = new FlurryAdNative(context, "nativead_android");
            adNative.setListener(this.listener);
            // Recorded before fetching so onFetchFailed and destroyAllAds can find and destroy it.
            this.mPrefetchedAdList.add(adNative);
            adNative.fetchAd();
        } else {
            Log.i(kLogTag, "Context is null, not fetching Ad");
        }
    }

    private synchronized void ensurePrefetchAd() {
        fetchAd();
    }

    private synchronized void onFetched(FlurryAdNative adNative) {
        // Called through the listener's onFetched. An ad without a usable secHqImage or without a
        // headline is destroyed and replaced by a new request.
        if (canUseThisAd(adNative)) {
            this.key = adNative.getAsset("headline").getValue();
            // Ads with an already seen headline are dropped; after six such drops a repeat is
            // accepted as long as it differs from the last kept ad
            if (this.failCount < 6) {
                if (!this.adMapAtIndexe.containsKey(this.key)) {
                    this.adMapAtIndexe.put(this.key, adNative);
                    this.mFetchingAdsList.add(adNative);
                } else {
                    this.failCount++;
                    adNative.destroy();
                    this.mPrefetchedAdList.remove(adNative);
                }
            } else {
                this.failCount = 0;
                if (this.mFetchingAdsList.get(this.mFetchingAdsList.size() - 1).getAsset("headline").getValue().equalsIgnoreCase(this.key)) {
                    adNative.destroy();
                    this.mPrefetchedAdList.remove(adNative);
                    return;
                } else {
                    this.adMapAtIndexe.put(this.key, adNative);
                    this.mFetchingAdsList.add(adNative);
                }
            }
            // Fires only when the first ad is kept, so listeners redraw once. Later ads are picked
            // up through getAdForIndex.
            if (!(this.failCount != 0 || this.mFetchingAdsList.size() != 1 || this.callback == null)) {
                this.callback.onNotify();
            }
        } else {
            adNative.destroy();
            this.mPrefetchedAdList.remove(adNative);
            ensurePrefetchAd();
        }
    }

    private synchronized void onFetchFailed(FlurryAdNative adNative) {
        // Only ads still tracked here are destroyed. A new fetch is requested either way, so each
        // failure leads to another attempt.
        if (this.mPrefetchedAdList.contains(adNative)) {
            adNative.destroy();
            this.mPrefetchedAdList.remove(adNative);
        }
        ensurePrefetchAd();
    }

    /**
     * Usable means the secHqImage asset exists and has a non-empty value, and a headline asset
     * exists. A null ad is rejected.
     */
    private boolean canUseThisAd(FlurryAdNative adNative) {
        if (adNative != null) {
            FlurryAdNativeAsset adNativeAsset = adNative.getAsset("secHqImage");
            if (!(adNativeAsset == null || TextUtils.isEmpty(adNativeAsset.getValue())) && adNative.getAsset("headline") != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Destroys the kept ads and forgets their headlines, so fresh ads are fetched and shown.
     */
    public synchronized void refreshAds() {
        if (this.adMapAtIndexe != null && this.adMapAtIndexe.size() > 0) {
            for (FlurryAdNative adIterator : this.adMapAtIndexe.values()) {
                adIterator.destroy();
            }
            this.mFetchingAdsList.removeAll(this.adMapAtIndexe.values());
            this.adMapAtIndexe.clear();
        }
    }

    /**
     * Destroys every tracked ad and drops the singleton. prefetchAds must be called again before
     * any new ad is fetched.
     */
    public synchronized void destroyAllAds() {
        refreshAds();
        if (this.mPrefetchedAdList != null && this.mPrefetchedAdList.size() > 0) {
            for (FlurryAdNative adIterator : this.mPrefetchedAdList) {
                adIterator.destroy();
            }
            this.mPrefetchedAdList.clear();
        }
        if (this.mFetchingAdsList != null && this.mFetchingAdsList.size() > 0) {
            for (FlurryAdNative adIterator : this.mFetchingAdsList) {
                adIterator.destroy();
            }
            this.mFetchingAdsList.clear();
        }
        if (this.mContext != null) {
            this.mContext.clear();
        }
        mInstance = null;
    }

    static {
        kLogTag = GeminiAdFetcher.class.getSimpleName();
    }
}
