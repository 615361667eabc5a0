/*
 * Abstract base for the app's screens that manages one banner ad shared by all instances through a
 * static AdView, plus a static interstitial. onCreate locks orientation, installs crash reporting,
 * disables the sliding menu and starts loading an interstitial that reloads after each close.
 * onResume moves the shared banner into the screen's footer_ad layout, or creates it through
 * setView. onPause detaches it, and onStop destroys it only when it is detached. Subclasses
 * receive onMPResume at the end of every resume.
 */
package com.obnobex.mobilepatrol;

import android.arch.lifecycle.LifecycleObserver;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnobex.mobilepatrol.utility.CrashHandler;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.newrelic.agent.android.NewRelic;

public abstract class MPBaseActivity
  extends SlidingFragmentActivity
  implements LifecycleObserver
{
  /**
   * This is static, so every screen shares it, but each onCreate replaces it; showInterstitialAd
   * therefore acts on the ad made by the most recently created screen.
   */
  static InterstitialAd interstitialAd;
  /**
   * A View can have only one parent, so onPause must remove the banner before another screen's
   * onResume adds it, or addView throws.
   */
  static AdView mAdView;
  int interstitialAdCount;
  RelativeLayout layout;
  MobilePatrolApplication mbApp;
  public boolean isPaused = false;
  
  // Builds an ad request carrying the stored restricted-data-processing preference
  private AdRequest getAdRequest()
  {
    boolean adPreference = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_key_ad_choice), false);
    Log.i("ADPREF", "Retrieved ad preference was: " + adPreference);
    Bundle extras = new Bundle();
    // A stored true gives rdp=1; a missing preference falls back to false and gives 0.
    extras.putInt("rdp", adPreference ? 1 : 0);
    return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
  }
  
  public abstract void onMPResume();
  
  protected void onPause()
  {
    super.onPause();
    if (layout != null) {
      // Detaching here frees the banner for the next screen and leaves its parent null, which
      // onStop uses to decide whether to destroy it.
      layout.removeAllViews();
    }
    if (mAdView != null) {
      mAdView.pause();
    }
    isPaused = true;
  }
  
  protected void onResume()
  {
    super.onResume();
    layout = (RelativeLayout)findViewById(R.id.footer_ad);
    if (layout != null)
    {
      if (mAdView != null)
      {
        layout.addView(mAdView);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
      }
      else
      {
        // The first screen with a footer, or the first after onStop let the banner go, creates
        // the shared banner.
        setView();
      }
    }
    if (mAdView != null) {
      mAdView.resume();
    }
    isPaused = false;
    // This runs last, after the banner has resumed and isPaused has been cleared.
    onMPResume();
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
    // The shared banner is destroyed only when no screen shows it (the next screen may have taken
    // it already); the next resume then builds a new one.
    if (mAdView != null && mAdView.getParent() == null) {
      mAdView.destroy();
      mAdView = null;
    }
  }
  
  public void onCreate(Bundle bundle)
  {
    rotatingLock();
    super.onCreate(bundle);
    // Every created screen installs a new process-wide handler, which replaces the one set by the
    // previous screen.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    NewRelic.withApplicationToken("YOUR_NEWRELIC_APPLICATION_TOKEN").start(getApplication());
    // The sliding menu library expects a behind view in onCreate, and an empty View meets that
    // while sliding stays disabled.
    setBehindContentView(new View(this));
    mbApp = (MobilePatrolApplication)getApplication();
    getSlidingMenu().setSlidingEnabled(false);
    getSlidingMenu().setTouchModeAbove(2);
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(MobilePatrolConstants.INTERSTITIALID);
    if (!interstitialAd.isLoaded()) {
      interstitialAd.loadAd(getAdRequest());
    }
    interstitialAd.setAdListener(new AdListener()
    {
      public void onAdClosed()
      {
        // Reloading on close prepares the next showInterstitialAd call; without it, the ad would
        // stay unloaded after one showing.
        interstitialAd.loadAd(getAdRequest());
      }
      
      public void onAdFailedToLoad(int errorCode)
      {
        Log.i("MPACT", "Error loading ad: " + errorCode);
      }
      
      public void onAdLoaded()
      {
        Log.i("MPACT", "Interstitial ad is loaded");
      }
    });
  }
  
  public void rotatingLock()
  {
    if (getResources().getBoolean(R.bool.rotation_allowed)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }
  
  void setView()
  {
    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
    Log.d("MPACT", "Banner Ad Status: " + status);
    // 0 is ConnectionResult.SUCCESS. On any other status mAdView stays null, so every later resume
    // with a footer tries again.
    if (status == 0)
    {
      System.out.println("SUCCESS");
      mAdView = new AdView(this);
      mAdView.setAdSize(AdSize.SMART_BANNER);
      mAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
      AdRequest adRequest = getAdRequest();
      // setView is reached only from onResume after layout was found non-null, so the add is
      // always to an existing footer.
      layout.addView(mAdView);
      mAdView.loadAd(adRequest);
      mAdView.setAdListener(new AdListener()
      {
        public void onAdClosed()
        {
          super.onAdClosed();
          // The banner stays hidden after a close, failure or leaving the app until onAdLoaded
          // makes it visible again.
          mAdView.setVisibility(View.GONE);
          Log.i("MPACT", "Banner ad is closed");
        }
        
        public void onAdFailedToLoad(int errorCode)
        {
          super.onAdFailedToLoad(errorCode);
          mAdView.setVisibility(View.GONE);
          Log.i("MPACT", "Banner failed to load: " + errorCode);
        }
        
        public void onAdLeftApplication()
        {
          super.onAdLeftApplication();
          mAdView.setVisibility(View.GONE);
        }
        
        public void onAdLoaded()
        {
          super.onAdLoaded();
          mAdView.setVisibility(View.VISIBLE);
          Log.i("MPACT", "Banner ad is loaded");
        }
        
        public void onAdOpened()
        {
          super.onAdOpened();
        }
      });
    }
    else
    {
      System.out.println("fail");
    }
  }
  
  public void showInterstitialAd()
  {
    if (!interstitialAd.isLoaded()) {
      // An ad that is not loaded is skipped with only a warning; nothing is queued to show later.
      Log.w("MPACT", "Interstitial Ad called but is not is not loaded.");
    } else {
      interstitialAd.show();
    }
  }
  
  void stopInterstitialAd()
  {
    if (interstitialAd != null) {
      // Removing the listener stops onAdClosed from requesting another ad; the null check covers
      // the period before any onCreate has run.
      interstitialAd.setAdListener(null);
    }
  }
}
