/*
 * Keeps one shared pool of native ads. prefetchAds stores a context and issues a request, and each
 * result comes back through the listener built in the constructor. Fetched ads that pass the asset
 * check and the headline rules are appended to the list read by getAdForIndex. Rejected or failed
 * ads are destroyed and, except for repeated headlines, replaced by a new request. A registered
 * notifyListener hears when the first ad is kept, and destroyAllAds tears down every ad and drops
 * the instance.
 */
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
 * mFetchingAdsList keeps usable ads in arrival order, and adMapByHeadline keys kept ads by headline.
 */
public class GeminiAdFetcher {
    private static final String kLogTag = GeminiAdFetcher.class.getSimpleName();
    /**
     * Set back to null by destroyAllAds, so the next getInstance call builds a fresh fetcher with
     * empty lists and no context.
     */
    private static GeminiAdFetcher mInstance;
    FlurryAdNative adNative;
    /**
     * Only one listener is held; a later setlistener call replaces the earlier one.
     */
    private notifyListener callback;
    String key;
    FlurryAdNativeListener listener;
    private Map<Integer, FlurryAdNative> adMapAtIndex;
    private Map<String, FlurryAdNative> adMapByHeadline = new HashMap<>();
    /**
     * Counts ads dropped for a repeated headline; onFetched resets it to zero once it reaches six.
     */
    int failCount = 0;
    private List<FlurryAdNative> mFetchingAdsList;
    private List<FlurryAdNative> mPrefetchedAdList;
    /**
     * Held weakly so the fetcher does not keep the context alive; it starts empty, so fetchAd does
     * nothing until prefetchAds stores a context.
     */
    private WeakReference<Context> mContext;

    public interface notifyListener {
        void onNotify();
    }

    public void setlistener(notifyListener callback) {
        this.callback = callback;
    }

    private GeminiAdFetcher() {
        mPrefetchedAdList = new ArrayList<>();
        mFetchingAdsList = new ArrayList<>();
        adMapAtIndex = new HashMap<>();
        mContext = new WeakReference<>(null);
        // One listener object is shared by every ad request and forwards to the synchronized
        // handlers below.
        listener = new FlurryAdNativeListener() {
            public void onFetched(FlurryAdNative adNative) {
                Log.i(kLogTag, "onFetched");
                GeminiAdFetcher.this.onFetched(adNative);
            }

            public void onShowFullscreen(FlurryAdNative adNative) {
                Log.i(kLogTag, "onShowFullscreen ");
            }

            public void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int errorCode) {
                // Only fetch errors lead to cleanup and a new request; other error types are
                // ignored here.
                if (adErrorType.equals(FlurryAdErrorType.FETCH)) {
                    Log.i(kLogTag, "onFetchFailed " + errorCode);
                    onFetchFailed(adNative);
                }
            }

            public void onCloseFullscreen(FlurryAdNative adNative) {
                Log.i(kLogTag, "onCloseFullscreen ");
            }

            public void onAppExit(FlurryAdNative adNative) {
                Log.i(kLogTag, "onAppExit ");
            }

            public void onClicked(FlurryAdNative adNative) {
                Log.i(kLogTag, "onClicked ");
            }

            public void onImpressionLogged(FlurryAdNative adNative) {
            }

            public void onExpanded(FlurryAdNative adNative) {
            }

            public void onCollapsed(FlurryAdNative adNative) {
            }
        };
    }

    public static GeminiAdFetcher getInstance() {
        if (mInstance == null) {
            mInstance = new GeminiAdFetcher();
        }
        return mInstance;
    }

    public synchronized FlurryAdNative getAdForIndex(int adPosition) {
        Log.i("size", adPosition + " " + mFetchingAdsList.size());
        // With no kept ads the caller gets null and a new request is started, so a later call may
        // find an ad.
        if (mFetchingAdsList == null || mFetchingAdsList.size() <= 0) {
            adNative = null;
            ensurePrefetchAd();
        } else if (mFetchingAdsList.size() > adPosition) {
            adNative = mFetchingAdsList.get(adPosition - 1);
        } else {
            adNative = null;
            ensurePrefetchAd();
        }
        return adNative;
    }

    public void prefetchAds(Context context) {
        // Replaces any earlier context, then starts a single request.
        mContext = new WeakReference<>(context);
        fetchAd();
    }

    private synchronized void fetchAd() {
        Context context = mContext.get();
        if (context != null) {
            Log.i(kLogTag, "Fetching Ad now");
            // The second argument is the ad space name sent with the request.
            FlurryAdNative adNative = new FlurryAdNative(context, "nativead_android");
            adNative.setListener(listener);
            // Tracked before the fetch starts so onFetchFailed can recognise and destroy it.
            mPrefetchedAdList.add(adNative);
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
            key = adNative.getAsset("headline").getValue();
            // Ads with an already seen headline are dropped; after six such drops a repeat is
            // accepted as long as it differs from the last kept ad
            if (failCount < 6) {
                if (!adMapByHeadline.containsKey(key)) {
                    adMapByHeadline.put(key, adNative);
                    mFetchingAdsList.add(adNative);
                } else {
                    failCount++;
                    adNative.destroy();
                    mPrefetchedAdList.remove(adNative);
                }
            } else {
                failCount = 0;
                // Example: after six duplicate drops, the seventh ad resets failCount to 0 and is
                // kept unless its headline equals the last kept ad's, ignoring case, in which case
                // it is destroyed with no new request.
                if (mFetchingAdsList.get(mFetchingAdsList.size() - 1).getAsset("headline").getValue().equalsIgnoreCase(key)) {
                    adNative.destroy();
                    mPrefetchedAdList.remove(adNative);
                    return;
                } else {
                    adMapByHeadline.put(key, adNative);
                    mFetchingAdsList.add(adNative);
                }
            }
            // True when the ad just kept is the only one in the list and no duplicates are being
            // counted, such as the first ad after start or after refreshAds has emptied the list.
            if (failCount == 0 && mFetchingAdsList.size() == 1 && callback != null) {
                callback.onNotify();
            }
        } else {
            adNative.destroy();
            mPrefetchedAdList.remove(adNative);
            // An unusable ad is swapped for a fresh request so the pool keeps filling.
            ensurePrefetchAd();
        }
    }

    private synchronized void onFetchFailed(FlurryAdNative adNative) {
        if (mPrefetchedAdList.contains(adNative)) {
            adNative.destroy();
            mPrefetchedAdList.remove(adNative);
        }
        // A new request is made even when the ad was not tracked.
        ensurePrefetchAd();
    }

    /**
     * Usable means the secHqImage asset exists and has a non-empty value, and a headline asset
     * exists. A null ad is rejected.
     */
    private boolean canUseThisAd(FlurryAdNative adNative) {
        if (adNative != null) {
            FlurryAdNativeAsset adNativeAsset = adNative.getAsset("secHqImage");
            if (adNativeAsset != null && !TextUtils.isEmpty(adNativeAsset.getValue()) && adNative.getAsset("headline") != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Destroys the kept ads and forgets their headlines, so fresh ads are fetched and shown.
     */
    public synchronized void refreshAds() {
        if (adMapByHeadline != null && adMapByHeadline.size() > 0) {
            for (FlurryAdNative adIterator : adMapByHeadline.values()) {
                adIterator.destroy();
            }
            mFetchingAdsList.removeAll(adMapByHeadline.values());
            adMapByHeadline.clear();
        }
    }

    public synchronized void destroyAllAds() {
        refreshAds();
        // This pass reaches ads still waiting on a response, which refreshAds does not touch.
        if (mPrefetchedAdList != null && mPrefetchedAdList.size() > 0) {
            for (FlurryAdNative adIterator : mPrefetchedAdList) {
                adIterator.destroy();
            }
            mPrefetchedAdList.clear();
        }
        if (mFetchingAdsList != null && mFetchingAdsList.size() > 0) {
            for (FlurryAdNative adIterator : mFetchingAdsList) {
                adIterator.destroy();
            }
            mFetchingAdsList.clear();
        }
        if (mContext != null) {
            mContext.clear();
        }
        mInstance = null;
    }
}
