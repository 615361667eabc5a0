/*
 * Holds app-wide state in public static fields that any class can read and overwrite, along with
 * fixed strings such as preference and transition names. None of the fields is final, so each
 * value is whatever the last writer set. The initial values here are only the starting state of
 * each process.
 */
package com.obnobex.mobilepatrol.utility;

import java.util.ArrayList;

public class MobilePatrolConstants {

	/**
	 * One list shared by every user of this class, starting empty; adding to it from any class
	 * changes it for all.
	 */
	public static ArrayList<String> entityArray = new ArrayList<String>();

	public static String OFFENDER_NAME = null;
	public static String OFFENDER_IMAGE_URL = null;
	public static String OFFENDER_DATE = null;

	public static String OFFENDER_TYPE = null;
	public static String ATTONY_BAILBOND = null;

	/**
	 * Empty strings and false as starting values, so code that reads these before anything is set
	 * sees empty text and false rather than null.
	 */
	public static String sByemail = "";
	public static String sByphone = "";
	public static boolean chechstatus_byemail = false;
	public static boolean chechstatus_byphone = false;
	public static boolean NEIGHORS_STATE = false;
	public static boolean NEIGHORS_LAW_STATE = false;
	public static boolean LAW_STATE = false;
	public static boolean NIEBHOURES = false;
	public static String CURRENT_LOCATION = null;
	public static String DELETE_ZONE_NAME = null;
	public static String DELETED_ZONE_ID = null;
	public static String currentAgencyId = null;
	public static String currentAgencyName = "";

	/**
	 * Primitive doubles with no initializer start at 0.0.
	 */
	public static double LATITUDE, LONGITUDE;
	public static String ADDRESS = null, ADDRESS_1 = null, ADDRESS_2 = null;
	public static String ENTITY_ID_1 = null, ENTITY_ID_2 = null, ENTITY_ID_DIRECTORY = null;
	public static boolean RATE_AN_OFFICER = false, REPORT_IT_DISABLE_LOCATION = false, NOTIFY_WHOM_DONE = false, NOTIFY_WHOM_DISCARD = false;
	public static String NOTIFY_WHOM_WHAT = "", NOTIFY_WHOM_WHAT_DUP = null;
	public static String ALERT_REPORT_WHAT = null, ALERT_REPORT_FROM_NEWSDETAIL = null;
	/**
	 * These two hold fixed tag strings, unlike the null-initialised fields around them.
	 */
	public static String ALERT_SWITCH = "alert", NEWSFEED_SWITCH = "neews";
	public static String REGISTER_KEY = "";
	public static boolean LOCAL_LAW_ENFORCE_STATUS = false;
	public static String uploadimage = null;
	public static String uploadvideoimage = null;
	/**
	 * Starts at 0 until something sets it.
	 */
	public static int SIZE_VIDEO_THUMNAIL = 0;
	public static boolean GPRS_TRUN_OFF = false;
	public static String RECORD_ID = null;
	public static String CONTENTTYPE = null;
	public static String INTERSTITIALID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * Holds a fixed name string, not a selection itself.
	 */
	public static String SELECTED_NEIGHBORHOOD_ARRAY = "selected_neibhourhood_array";
	public static boolean checkoruncheck = false;
	public static String CHARGES = null;
	public static String CRIME_DESC = null;

	/**
	 * after back from newsdetailact
	 */
	public static boolean AFTER_BACK_FROM_NEWSDETAIL = false;
	/**
	 * after delete back from newsdetailact
	 */
	public static boolean AFTER_DELETE_BACK_FROM_NEWSDETAIL = false;
	/**
	 * Delete current position item
	 */
	public static int DELETE_ITEM_POS = -1;
	/**
	 * Uses -1 as its unset value, like the other positions here.
	 */
	public static int SECTION = -1;
	/**
	 * check like or unlike, like=1, unlike = 2 default value = -1
	 */
	public static int LIKE_UNLIKE = -1, LIKE = 1, UNLIKE = 2;
	/**
	 * selectd item from newlist 
	 */
	public static int SELECTED_ITEAM_POSITION = -1;

    /**
     * Both flags start false in each new process.
     */
    public static boolean VERY_FIRST_TIME_MAP = false;

    public static boolean SHOW_PROGRESS = false;

	/**
	 * Starts empty rather than null.
	 */
	public static String REPONSE_STRING = "";

    /**
	 * Transitions
	 */
	public static String kInmateT = "Inmate_Transition";
	public static String kMostWantedT = "Most_Wanted_Transition";
	public static String kSexOffenderT = "Sex_Offender_Transition";
	public static String kWarrantT = "Warrant_Transition";
	public static String kChildSupportT = "Child_Support_Transition";
	public static String kNCMECT = "NCMEC_Transition";
	public static String kNewsDetailsT = "News_Transition";
    public static String kMapIconTapT = "Map_Transition";
    /**
     * The labels from here on each name a move from one screen to another, written as source To
     * destination.
     */
    public static String kNewsFeeds2AppMappingT = "News_Content_To_Map_Content_Transition";
    public static String kNewFeeds2LEMenuT = "News_Content_To_Law_Enforcement_Menu_Transition";
    public static String kLEMenu2AppMappingT = "Law_Enforcement_Menu_To_Map_Content_Transition";
    public static String kReportIT2NewFeedsT = "Report_It_To_News_Content_Transition";
    public static String kPreferences2LEMenuT = "Preferences_To_Law_Enforcement_Menu_Transition";
    public static String kPreferences2NewFeedsT = "Preferences_To_News_Content_Transition";
    public static String kPreferences2AppMappingT = "Preferences_To_Map_Content_Transition";
    public static String kAppMapping2NewsFeedT = "Map_Content_To_News_Content_Transition";
    public static String kLEMenu2NewsFeedT = "Law_Enforcement_Menu_To_News_Content_Transition";
    public static String kSeelocation2AppMapping2NewsfeedT = "Newsfeed_Mapping_To_Newsfeed_Content_Transition";
    public static String kDirectoryMapping2DirectoryListT = "Directory_Mapping_To_Directory_Content_Transition";
    public static String kSexOffenderMap2OffenderListT = "Sex_Offender_Mapping_To_Sex_Offender_Content_Transition";
    public static String kSexOffenderMap2OffenderDetailT = "Sex_Offender_Mapping_To_Sex_Offender_Detail_Transition";
}
