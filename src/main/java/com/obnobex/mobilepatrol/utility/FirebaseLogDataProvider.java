/*
 * Builds the parameter Bundles that go with analytics events, one static method per kind of event.
 * Each method puts string values under Firebase's standard item keys or under the custom keys
 * "report_what", "content_type" and "location". The Bundles are handed to FirebaseLogger to send.
 * Null values are put into the Bundle as given.
 */
package com.obnobex.mobilepatrol.utility;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLogDataProvider {
    /**
     * Holds exactly one pair; getMapData uses it to send the page name as the item id.
     */
    public static Bundle getBundleFor(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key,value);
        return data;
    }

    public static Bundle getMapData(String pageName) {
        return FirebaseLogDataProvider.getBundleFor(FirebaseAnalytics.Param.ITEM_ID,pageName);
    }

    public static Bundle getOffenderDetailsData(String contentType, String name, String detailType) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID,contentType);
        data.putString(FirebaseAnalytics.Param.ITEM_NAME,name);
        data.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,detailType);
        return data;
    }

    /**
     * Uses custom keys instead of Firebase's standard item parameters.
     */
    public static Bundle getReportItData(String reportWhat, String contentType) {
        Bundle data = new Bundle();
        data.putString("report_what",reportWhat);
        data.putString("content_type",contentType);
        return data;
    }

    public static Bundle getOffenderListData(String pageName, String contentType) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID,pageName);
        data.putString("content_type",contentType);
        return data;
    }

    public static Bundle getShareData(String newsTitle) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID,newsTitle);
        return data;
    }

    public static Bundle getAgencySelectedData(String agencyName) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_NAME,agencyName);
        return data;
    }

    public static Bundle getReportSightingData(String contentId, String name, String type) {
        return FirebaseLogDataProvider.getBundleForItem(contentId, name, type);
    }

    /**
     * Uses the same three-key layout as the sighting data. The notification name becomes the item
     * id, its type the item name and its status the item category.
     */
    public static Bundle getNotifyData(String name,String type, String status) {
        return FirebaseLogDataProvider.getBundleForItem(name, type, status);
    }

    /**
     * Maps id, name and type to item id, item name and item category, in that order.
     */
    private static Bundle getBundleForItem(String id, String name, String type) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID,id);
        data.putString(FirebaseAnalytics.Param.ITEM_NAME,name);
        data.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,type);
        return data;
    }

    public static Bundle getNewsDetailsData(String newsCategory, String newsTitle) {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID,newsCategory);
        data.putString(FirebaseAnalytics.Param.ITEM_NAME,newsTitle);
        return data;
    }

    public static Bundle getNeighborhoodAddedData(String zipCode) {
        Bundle data = new Bundle();
        data.putString("location",zipCode);
        return data;
    }

    /**
     * Takes the item id from MobilePatrolUtility.getUserEmail() at the moment this is called.
     */
    public static Bundle getChangePasswordData() {
        Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.ITEM_ID,MobilePatrolUtility.getUserEmail());
        return data;
    }
}
