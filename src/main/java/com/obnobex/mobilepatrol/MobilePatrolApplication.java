/*
 * Holds process-wide state for the app and sets it up once per process. attachBaseContext installs
 * multidex, then onCreate starts the Facebook SDK, gives the web service the application context,
 * builds the Dagger main component, starts RxPaperBook and registers this object for activity
 * lifecycle callbacks. Screens then share navigation, map, ad and selection state through the
 * accessors, because this one Application instance outlives every activity. Map preferences are
 * written to default SharedPreferences, so they survive restarts, while all other state lasts only
 * as long as the process. Lifecycle callbacks record the last resumed MPBaseActivity and start an
 * interstitial transition for it.
 */
package com.obnobex.mobilepatrol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.obnobex.mobilepatrol.dao.MappableItems;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.dao.ReportItFormPostInfo;
import com.obnobex.mobilepatrol.dao.Transitions;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferenceSubcomponent;
import com.obnobex.mobilepatrol.deliverypreference.di.DeliveryPreferencesModule;
import com.obnobex.mobilepatrol.di.DaggerMainComponent;
import com.obnobex.mobilepatrol.di.MainComponent;
import com.obnobex.mobilepatrol.di.modules.AppModule;
import com.obnobex.mobilepatrol.di.modules.DataModule;
import com.obnobex.mobilepatrol.di.modules.NetworkModule;
import com.obnobex.mobilepatrol.utility.Config;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationModule;
import com.obnobex.mobilepatrol.vineregistration.di.VINERegistrationSubcomponent;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.CameraPosition;
import com.pacoworks.rxpaper2.RxPaperBook;

import java.util.ArrayList;

/**
 * Registered as its own ActivityLifecycleCallbacks in onCreate, so the lifecycle overrides below
 * run for every activity created after that point.
 */
public class MobilePatrolApplication extends Application implements Application.ActivityLifecycleCallbacks {
    int globalCap = 0;
    String offenderCode = "Inmates";
    String frmNewsFeed = "nothing";
    MappableItems mappbaleItem = null;
    Bitmap offenderbitmap = null;
    Bitmap newsBitmap = null;
    boolean capturedShow = false;
    boolean reportuplodsuccessstatus;
    boolean adRequest = false;
    ArrayList<Transitions> transitionsList;
    boolean firstTapInterstitial = false;
    boolean firsttimeMap = false;
    int interstitialAdCount;
    String adDisplay;
    int adViewCount;
    /**
     * Public static and mutable, so any class can read or change it without an instance; the value
     * is lost when the process ends.
     */
    public static int GENERAL_TRACKER = 0;
    /**
     * Built in onCreate and null until then; the subcomponent factories below dereference it, so
     * they must not be called before onCreate has run.
     */
    private MainComponent mainComponent;
    private VINERegistrationSubcomponent vineRegistrationComponent;
    private DeliveryPreferenceSubcomponent deliveryPreferenceComponent;
    ArrayList<String> entityArray = new ArrayList<>();
    boolean showAllAgencies = false;
    /**
     * Only a fallback for getmapType when no saved value exists, so a fresh install reports 1.
     */
    int mapType = 1;
    boolean isAlertDialogAtoZDisplaying;
    boolean twoPane = false;
    /**
     * Static like GENERAL_TRACKER, so it keeps one value per process, shared by every caller.
     */
    public static int REPORT_IT_FROM = 1;
    ReportItFormPostInfo reportItFormPostInfo;
    NewsItem selectedNewsOrAlert, deleteNewsItem;
    String searchType;
    String toggleState;
    String markerSelection = "";
    CameraPosition cameraposition;
    double centerLocLat = 0;
    double centerLocLng = 0;
    int cameralistener = 1;
    boolean fromsexoffender = false;
    boolean fromFragmentBack = false;
    /**
     * Written by setFragmenttype; nothing shown here reads it back.
     */
    String fragmenttype = "NewsFeedFragment";

    /**
     * Runs before onCreate; MultiDex.install must finish here so classes in secondary dex files
     * can load before onCreate and the SDKs it starts touch them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The calls below run in order: the SDK and the service context are set before the
        // component is built, and callbacks are registered last so only activities created after
        // full setup are seen.
        FacebookSdk.sdkInitialize(getApplicationContext());
        ConnectMobilePatrolService.setContext(getApplicationContext());

        // Each module receives what it needs at build time: AppModule gets the application context
        // and NetworkModule gets the configured server URL plus a second string argument.
        mainComponent = DaggerMainComponent.builder()
                .appModule(new AppModule(getApplicationContext()))
                .networkModule(new NetworkModule(Config.serverUrl("https://api.example/"), ""))
                .dataModule(new DataModule())
                .build();

        RxPaperBook.init(this);
        registerActivityLifecycleCallbacks(this);
    }

    public NewsItem getDeleteNewsItem() {
        return deleteNewsItem;
    }

    public void setDeleteNewsItem(NewsItem deleteNewsItem) {
        this.deleteNewsItem = deleteNewsItem;
    }

    public void setGlobalCap(int globalCapAdd) {
        this.globalCap = globalCapAdd;
    }

    public ArrayList<Transitions> getTransitionsList() {
        return transitionsList;
    }

    /**
     * The fresh list is replaced at once by the argument, so the field ends up holding the
     * caller's own list, and later changes the caller makes to it show through getTransitionsList.
     */
    public void setTransitionsList(ArrayList<Transitions> transitionsArray) {
        transitionsList = new ArrayList<>();
        this.transitionsList = transitionsArray;
    }

    public String getOffenderCode() {
        return this.offenderCode;
    }

    public void setOffenderCode(String offenderCodeAdd) {
        offenderCode = offenderCodeAdd;
    }

    /**
     * Returns the stored String despite the boolean-style name; it stays "nothing" until
     * setFrmNewsFeed is called.
     */
    public String isFrmNewsFeed() {
        return frmNewsFeed;
    }

    public void setFrmNewsFeed(String frmNewsFeedAdd) {
        frmNewsFeed = frmNewsFeedAdd;
    }

    public MappableItems getMappbaleItem() {
        return mappbaleItem;
    }

    public void setFragmenttype(String fragmenttype) {
        this.fragmenttype = fragmenttype;
    }

    public boolean isFromsexoffender() {
        return fromsexoffender;
    }

    public void setFromsexoffender(boolean fromsexoffender) {
        this.fromsexoffender = fromsexoffender;
    }

    /**
     * Returns the int flag as stored, starting at 1.
     */
    public int isCameralistener() {
        return cameralistener;
    }

    public void setCameralistener(int cameralistener) {
        this.cameralistener = cameralistener;
    }

    public boolean isFirsttimeMap() {
        return firsttimeMap;
    }

    public void setFirsttimeMap(boolean firsttimeMapAdd) {
        firsttimeMap = firsttimeMapAdd;
    }

    public CameraPosition getCameraposition() {
        return cameraposition;
    }

    public void setCameraposition(CameraPosition cameraposition) {
        this.cameraposition = cameraposition;
    }

    //setter and getters for preferences on maps
    public String getMarkerSelection() {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        String markerSelectionPref = sharedPrefs.getString(
                "markerSelection", markerSelection);
        return markerSelectionPref;
    }

    /**
     * commit writes to disk before returning, so a getMarkerSelection call right after sees the
     * new value; the field is updated too, so it serves as the fallback afterwards.
     */
    public void setMarkerSelection(String markerSelectionAdd) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("markerSelection", markerSelectionAdd);
        editor.commit();

        markerSelection = markerSelectionAdd;

    }

    /**
     * Example: on first launch nothing is saved, so it returns the field value 1; after
     * setmapType(2) it returns 2, even after the process restarts.
     */
    public int getmapType() {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        int mapTypePref = sharedPrefs.getInt("mapType", mapType);
        return mapTypePref;
    }

    public void setmapType(int mapTypePref) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("mapType", mapTypePref);
        editor.commit();

        mapType = mapTypePref;

    }

    /**
     * The field is updated together with the preference, but getshowAllAgencies reads only the
     * preference.
     */
    public void setshowAllAgencoes(boolean showAllAgenciesAddAdd) {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("showAllAgencies", showAllAgenciesAddAdd);
        editor.commit();

        showAllAgencies = showAllAgenciesAddAdd;

    }

    /**
     * Falls back to a fixed false instead of the showAllAgencies field, so the in-memory value
     * never affects the result.
     */
    public boolean getshowAllAgencies() {

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean showAllAgenciesPref = sharedPrefs.getBoolean("showAllAgencies",
                false);
        return showAllAgenciesPref;
    }

    public void setfirstTapInterstitial(boolean firstTapInterstitialPref) {

        firstTapInterstitial = firstTapInterstitialPref;

    }

    public void setadRequest(boolean adRequestPref) {

        adRequest = adRequestPref;

    }

    /**
     * The bitmap stays reachable from this process-wide object until it is replaced or set to
     * null.
     */
    public Bitmap getBitmap() {
        return offenderbitmap;
    }

    public void setBitmap(Bitmap b) {
        offenderbitmap = b;
    }

    public boolean getCapturedShow() {
        return capturedShow;
    }

    public void setCapturedShow(boolean capturedShowAdd) {
        capturedShow = capturedShowAdd;
    }

    public void setisAlertDialogAtoZDisplaying(boolean isAlertDialogAtoZDisplaying) {
        this.isAlertDialogAtoZDisplaying = isAlertDialogAtoZDisplaying;
    }

    public boolean getisAlertDialogAtoZDisplaying() {
        return isAlertDialogAtoZDisplaying;
    }

    public void setTwoPane(boolean twoPaneAdd) {
        twoPane = twoPaneAdd;
    }

    public boolean getTwoPane() {
        return twoPane;
    }

    public void setToggleState(String toggleState) {
        this.toggleState = toggleState;
    }

    public String getToggleState() {
        return this.toggleState;
    }

    /**
     * The three ad setters below only store their values; no method here reads them back.
     */
    public void setInterstitialAdCount(final int count) {
        this.interstitialAdCount = count;
    }

    public void setAdDisplay(final String show) {
        this.adDisplay = show;
    }

    public void setAdViewCount(final int viewCount) {
        this.adViewCount = viewCount;
    }

    public void setReportItFormPostInfo(ReportItFormPostInfo reportItFormPostInfo) {
        this.reportItFormPostInfo = reportItFormPostInfo;
    }

    public ReportItFormPostInfo getReportItFormPostInfo() {
        return this.reportItFormPostInfo;
    }

    /**
     * Stores the outcome flag only; nothing here reads it back.
     */
    public void setReportSuccessStatus(boolean successStatus) {
        this.reportuplodsuccessstatus = successStatus;
    }

    public void setSelectedNewsOrAlert(NewsItem newsOrAlert) {
        this.selectedNewsOrAlert = newsOrAlert;
    }

    public NewsItem getSelectedNewsOrAlert() {
        return this.selectedNewsOrAlert;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSearchType() {
        return this.searchType;
    }

    //the method returns transiton type based on screen transition
    public String gettransitionType(String transitionName) {

        // Matching ignores case, so "warrants" or "WARRANTS" both reach the Warrants branch and
        // return kWarrantT. Each test compares the whole string, so "Child_Support_Warrants" never
        // matches the plain "Warrants" branch whatever the order.
        if (transitionName.equalsIgnoreCase("Inmates")) {

            return MobilePatrolConstants.kInmateT;

        } else if (transitionName.equalsIgnoreCase("Most_Wanted")) {

            return MobilePatrolConstants.kMostWantedT;

        } else if (transitionName.equalsIgnoreCase("Child_Support_Warrants")) {

            return MobilePatrolConstants.kChildSupportT;

        } else if (transitionName.equalsIgnoreCase("Warrants")) {

            return MobilePatrolConstants.kWarrantT;

        } else if (transitionName.equalsIgnoreCase("Sex_Offenders")) {

            return MobilePatrolConstants.kSexOffenderT;

        } else if (transitionName.equalsIgnoreCase("Missing_Children")) {

            return MobilePatrolConstants.kNCMECT;

        } else if (transitionName.equalsIgnoreCase("News_Transition")) {

            return MobilePatrolConstants.kNewsDetailsT;

        } else if (transitionName.equalsIgnoreCase("Map_Transition")) {

            return MobilePatrolConstants.kMapIconTapT;


        } else if (transitionName.equalsIgnoreCase("News_Content_To_Map_Content_Transition")) {

            return MobilePatrolConstants.kNewsFeeds2AppMappingT;

        } else if (transitionName
                .equalsIgnoreCase("News_Content_To_Law_Enforcement_Menu_Transition")) {

            return MobilePatrolConstants.kNewFeeds2LEMenuT;

        } else if (transitionName
                .equalsIgnoreCase("Report_It_To_News_Content_Transition")) {

            return MobilePatrolConstants.kReportIT2NewFeedsT;

        } else if (transitionName
                .equalsIgnoreCase("Law_Enforcement_Menu_To_Map_Content_Transition")) {

            return MobilePatrolConstants.kLEMenu2AppMappingT;

        } else if (transitionName
                .equalsIgnoreCase("Preferences_To_Law_Enforcement_Menu_Transition")) {

            return MobilePatrolConstants.kPreferences2LEMenuT;

        } else if (transitionName
                .equalsIgnoreCase("Preferences_To_News_Content_Transition")) {

            return MobilePatrolConstants.kPreferences2NewFeedsT;

        } else if (transitionName
                .equalsIgnoreCase("Preferences_To_Map_Content_Transition")) {

            return MobilePatrolConstants.kPreferences2AppMappingT;

        } else if (transitionName
                .equalsIgnoreCase("Map_Content_To_News_Content_Transition")) {

            return MobilePatrolConstants.kAppMapping2NewsFeedT;

        } else if (transitionName
                .equalsIgnoreCase("Law_Enforcement_Menu_To_News_Content_Transition")) {

            return MobilePatrolConstants.kLEMenu2NewsFeedT;

        } else if (transitionName
                .equalsIgnoreCase("Newsfeed_Mapping_To_Newsfeed_Content_Transition")) {

            return MobilePatrolConstants.kSeelocation2AppMapping2NewsfeedT;

        } else if (transitionName
                .equalsIgnoreCase("Directory_Mapping_To_Directory_Content_Transition")) {

            return MobilePatrolConstants.kDirectoryMapping2DirectoryListT;

        } else if (transitionName
                .equalsIgnoreCase("Sex_Offender_Mapping_To_Sex_Offender_Content_Transition")) {

            return MobilePatrolConstants.kSexOffenderMap2OffenderListT;

        } else if (transitionName
                .equalsIgnoreCase("Sex_Offender_Mapping_To_Sex_Offender_Detail_Transition")) {

            return MobilePatrolConstants.kSexOffenderMap2OffenderDetailT;

        } else {
            return "";
        }

    }

    public void setNewsBitmap(Bitmap b) {
        newsBitmap = b;
    }

    public Bitmap getNewsBitmap() {
        return newsBitmap;
    }

    public MainComponent getMainComponent() {
        return mainComponent;
    }

    /**
     * Each call builds a new subcomponent from mainComponent and replaces any previous one, so two
     * calls give two separate object graphs.
     */
    public VINERegistrationSubcomponent createVineRegistrationComponent() {
        vineRegistrationComponent = mainComponent.plus(new VINERegistrationModule());
        return vineRegistrationComponent;
    }

    /**
     * Drops only the reference held here; a caller that kept the returned subcomponent can still
     * use it.
     */
    public void releaseVineRegistrationComponent() {
        vineRegistrationComponent = null;
    }

    /**
     * Follows the same pattern as the VINE registration pair: create replaces the held
     * subcomponent, release clears it.
     */
    public DeliveryPreferenceSubcomponent createDeliveryPreferencesComponent() {
        deliveryPreferenceComponent = mainComponent.plus(new DeliveryPreferencesModule());
        return deliveryPreferenceComponent;
    }

    public void releaseDeliveryPreferenceComponent() {
        deliveryPreferenceComponent = null;
    }

    /**
     * The most recently resumed MPBaseActivity, or null once that activity is destroyed.
     */
    private Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i("MPACT", "Activty Created: {" + activity.getLocalClassName() + "}");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("MPACT", "Activty Started: {" + activity.getLocalClassName() + "}");
    }

    @Override
    public void onActivityResumed(Activity activity) {

        Log.i("MPACT", "Activty Resumed: {" + activity.getLocalClassName() + "}");
        // isAssignableFrom also matches subclasses, so any activity extending MPBaseActivity is
        // tracked and gets the interstitial transition call; other activities are only logged.
        if (MPBaseActivity.class.isAssignableFrom(activity.getClass())) {
            Log.i("MPACT", "{" + activity.getLocalClassName() + "}\" *IS* instance of MPActivity");
            currentActivity = activity;

            // Runs on every resume of a tracked activity, including a return from another screen,
            // not only on first creation.
            MobilePatrolUtility.callInterstitialTransition(activity);

        } else {
            Log.i("MPACT", "{" + activity.getLocalClassName() + "}\" is not instance of MPActivity");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Checks identity so only the tracked activity clears the field. Example: A resumes, then
        // B resumes, so the current activity is B; when A is later destroyed the current activity
        // stays B.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
