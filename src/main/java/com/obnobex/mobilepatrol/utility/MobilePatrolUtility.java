/*
 * Static helpers shared by the app's screens: dialogs and toasts, reads and writes of flags and
 * strings in shared preferences, timestamp parsing and formatting, age and age-band calculation,
 * building share intents and share links, rendering views or text to bitmaps, and deleting cached
 * files and local data. Most preference helpers use the default shared preferences, while
 * ReadPreference, ReadBoolPreference and WriteBoolPreference use a separate private file named
 * after NewsfeedResponsiveActivity, so a key written through one group is not seen by the other.
 * The class also holds static state that screens set and read through its setters and getters: the
 * current news item, the email sign-in info, the neighbourhood and a pending transition type.
 * callInterstitialTransition consumes the pending transition type and then clears it. Every write
 * uses commit, so it is stored before the call returns.
 */
package com.obnobex.mobilepatrol.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnobex.mobilepatrol.AgenciesListActivity;
import com.obnobex.mobilepatrol.AppInvitingActivity;
import com.obnobex.mobilepatrol.EmailSignUpFormActivity;
import com.obnobex.mobilepatrol.MPBaseActivity;
import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.ShareActivity;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.dao.Minmax;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.NeighbourhoodInfo;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.SelectedNeigbhorhoodInfo;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.dao.Transitions;
import com.obnobex.mobilepatrol.db.MobilePatrolDataBaseHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class MobilePatrolUtility {
    /**
     * Pending transition name, with "" meaning none. callInterstitialTransition matches it against
     * the configured transitions and resets it to "" once they have been checked, so each value
     * that is set is counted once.
     */
    public static String    transitionType = "";
    /**
     * Set through setNewsFeedIteamObject. shareInfo sends this static item as the "newsItem" extra
     * rather than the item passed to it, so it should be set before sharing.
     */
    static NewsItem curItem;
    public static ArrayList<String> offenderTypeList;
    /**
     * Read by getEmailUserInfo and getUserEmail; it stays null until setEmailUserInfo is called.
     */
    static EmailSignInInfo   emailsignupinfo;
    public static NeighbourhoodInfo    neibhorhood;
    public static Registration registration;

    /**
     * Custom alert dailog methods
     */
    public static void showkDailog(String errorMessage, final Context context) {
        // The dialog can't be cancelled with back or an outside tap, so the OK button is the only
        // way to close it. The empty listener is enough because AlertDialog buttons dismiss the
        // dialog on their own.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage).setTitle("").setCancelable(false)
                .setPositiveButton("OK ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /**
     * Computes a SHA-1 digest of each signing certificate of the named package and logs it in
     * Base64. Nothing is returned, and a missing package or digest algorithm is silently ignored.
     */
    public static void getFacebookKeyHash(Context context){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.obnobex.mobilepatrol",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Your Tag", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 90. The try-with-resources closes
     * the stream, and errors are only printed, so the caller can't tell whether the file was
     * written.
     */
    public static void savePic(Bitmap b, String strFileName) {
        try (FileOutputStream fos = new FileOutputStream(strFileName)) {
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies a picked photo or video (content uri) to a file in the cache folder, so it can be sent
     * as a file part; null when it could not be read.
     */
    public static File copyToCache(Context context, Uri uri, String fileName) {
        // The file is named by the caller inside the app cache folder, so a second copy with the
        // same name overwrites the first.
        File file = new File(context.getCacheDir(), fileName);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read stops returning a positive count, which happens at
            // end of stream (-1).
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Method for get generatade unique id for application
     */
    public static String getDeviceUuid(Context c) {
        // Reads the platform ANDROID_ID setting and also prints it to standard output. On newer
        // Android versions this value differs per app signing key and per user.
        String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("uuid " + androidId);
        return androidId;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. isConnected also
        // rules out a network that exists but is still connecting.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
    }

    public static void setEmailUserInfo(EmailSignInInfo emailinfo) {
        MobilePatrolUtility.emailsignupinfo = emailinfo;
    }

    public static EmailSignInInfo getEmailUserInfo() {
        return emailsignupinfo;
    }

    // for neibhorhood
    public static void setNeibhorhood(NeighbourhoodInfo neibhorhood) {
        MobilePatrolUtility.neibhorhood = neibhorhood;
    }

    public static NeighbourhoodInfo getNeibhorhood() {
        return neibhorhood;
    }

    public static void setNewsFeedIteamObject(NewsItem item) {
        curItem = item;
    }

    /**
     * Stored under "allNeighborhoods"; getAllNeighborhoodNews reads it back, with false when it
     * was never set.
     */
    public static void setAllNeighborhoodNews(Context context, boolean value) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putBoolean("allNeighborhoods", value);
        editor.commit();
    }

    public static boolean getAllNeighborhoodNews(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("allNeighborhoods", false);
    }

    public static void setCurrentNeighborhoodNews(Context context, boolean value) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putBoolean("currentLocation", value);
        editor.commit();
    }

    /**
     * Behaves the same as getStrPreference: a string from the default preferences, or "" when the
     * key is absent.
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, "");
    }

    public static void setAppratePreference(Context context, boolean value) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putBoolean("apprate", value);
        editor.commit();
    }

    public static boolean getAppratePreference(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("apprate", false);
    }

    /**
     * Reads the same "offenderphoto" key as offenderDetailgetOffenderPhotoStatus, so both return
     * whatever setOffenderPhotoStatus last stored, and false before that.
     */
    public static boolean getOffenderPhotoStatus(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("offenderphoto", false);
    }

    public static boolean offenderDetailgetOffenderPhotoStatus(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("offenderphoto", false);
    }

    public static void setOffenderPhotoStatus(Context context, boolean value) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putBoolean("offenderphoto", value);
        editor.commit();
    }

    public static String getStrPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, "");
    }

    public static String getRegistrationId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("registration_id", "");
    }

    /**
     * All three keys go into one editor and one commit, so zone, zip and id are stored together.
     * The three getters below read them back separately.
     */
    public static void setDefaultNeighborhood(Context context, String zone, String zip, String id) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putString("DefaultZone", zone);
        editor.putString("DefaultZip", zip);
        editor.putString("DefaultId", id);
        editor.commit();
    }

    public static String getDefaultNeighborhood(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("DefaultZone", "");
    }

    /**
     * Unlike the zone and id getters, which return "" when nothing is stored, this one returns a
     * fixed built-in zip code.
     */
    public static String getDefaultNeighborhoodZip(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // default
        return preferences.getString("DefaultZip", "72722");
    }

    public static String getDefaultNeighborhoodId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("DefaultId", "");
    }

    /**
     * Returns null when no sign-in response is stored. getNeibhourhoodList instead falls back to
     * an empty list.
     */
    public static ArrayList<Neighborhood> getZonesList(Context context) {
        SignInResponse res = SignInResponse.DeSerialize(context);

        if (res != null) {
            return res.getAllZones();
        } else {
            return null;
        }
    }

    public static void setDirectoryPreference(String key, boolean value, Context context) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getDirectoryPreference(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key, false);
    }

    /**
     * Custom alert dailog methods
     */
    public static void showReportItsSubcribeDailog(String errorMessage, final Context context) {
        // Dismiss is the positive button and only cancels. OK is the negative button: it sets
        // EmailSignUpFormActivity.fromReportIt before starting the form, so the flag is already
        // set when the form opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("" + errorMessage);
        builder.setCancelable(false).setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                EmailSignUpFormActivity.fromReportIt = true;
                Intent intent = new Intent(context, EmailSignUpFormActivity.class);
                context.startActivity(intent);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The list starts empty and is returned unchanged if deserializing or reading fails, because
     * every exception is swallowed. Otherwise the list from getAllZones is returned as is, and the
     * response is written back to storage.
     */
    public static ArrayList<Neighborhood> getNeibhourhoodList(Context context) {
        ArrayList<Neighborhood> neighborhoodList = new ArrayList<Neighborhood>();

        try {
            SignInResponse res = SignInResponse.DeSerialize(context);
            neighborhoodList = res.getAllZones();
            res.Serialize(context);
        } catch (Exception ex) {
        }

        return neighborhoodList;
    }

    public static void clearSignInResponse(Context context) {
        // Does nothing when no response is stored. Otherwise the zones are cleared and the
        // response is saved again, so later calls to getZonesList see no zones.
        SignInResponse res = SignInResponse.DeSerialize(context);

        if (res != null) {
            res.clearZones();
            res.Serialize(context);
        }
    }

    public static String getCurrentTimeStamp() {
        try {
            // Uses the device time zone and default locale. parseTimeStamp depends on this fixed
            // layout: year in characters 0–4, month in 5–7 and day in 8–10.
            SimpleDateFormat sdfDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date             now      = new Date();
            String           strDate  = sdfDate.format(now);
            return strDate;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static long UTCToDate(String timeStr) {
        // The text is read as UTC and the result is epoch milliseconds. Unparseable text gives 0,
        // which is the epoch itself.
        SimpleDateFormat sdfutcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        sdfutcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = sdfutcFormat.parse(timeStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String ESTToLocal(String timeStr) {
        SimpleDateFormat sdfutcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // The same formatter is used twice: it parses as New York time, then its zone is switched
        // to the device zone and the date is formatted in the same pattern. The result is the same
        // instant shown as local wall-clock time. Unparseable text is returned unchanged.
        sdfutcFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        try {
            Date date = sdfutcFormat.parse(timeStr);

            sdfutcFormat.setTimeZone(TimeZone.getDefault());

            String result = sdfutcFormat.format(date);
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeStr;
    }

    /**
     * s must start with a yyyy-MM-dd date and be at least 10 characters long, or substring throws.
     * The date part alone decides the result: the same date as now gives "Today", the day before
     * in the same year gives "Yesterday", other dates in the same year give the short month and
     * day (pattern "MMM d"), and dates in other years also give month and day, with a trailing
     * space and no year.
     */
    public static String parseTimeStamp(String s) {
        String cDateString = getCurrentTimeStamp();

        String DateString     = s.substring(0, 10);
        String cDateString10  = cDateString.substring(0, 10);
        String cDateString27  = cDateString.substring(5, 7);
        String cDateString210 = cDateString.substring(8, 10);
        String DateString7    = s.substring(5, 7);
        String DateString10   = s.substring(8, 10);
        String DateString4    = s.substring(0, 4);
        String mDateString    = cDateString.substring(0, 4);

        if (cDateString10.equalsIgnoreCase(DateString)) {
            return "Today";
        } else {
            if (mDateString.equalsIgnoreCase(DateString4)) {

                // Both calendars start at the current time, and only the year, month and day are
                // replaced, so their time-of-day fields come from that moment. The day difference
                // then depends on the date part only.
                Calendar end       = new GregorianCalendar();
                Calendar begining  = new GregorianCalendar();
                end.set(Integer.parseInt(mDateString), Integer.parseInt(cDateString27) - 1,
                        Integer.parseInt(cDateString210));
                begining.set(Integer.parseInt(DateString4), Integer.parseInt(DateString7) - 1,
                             Integer.parseInt(DateString10));

                // daysBetween is called with begining first, so a date in the past gives a
                // positive count. A date later in the same year gives a negative count and falls
                // through to the "MMM d" branch.
                if (daysBetween(begining.getTime(), end.getTime()) == 1) {
                    return "Yesterday";
                } else if (daysBetween(begining.getTime(), end.getTime()) == 0) {
                    return "Today";
                } else {
                    SimpleDateFormat format1             = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat destDateTimeFormate = new SimpleDateFormat("MMM d");

                    try {
                        // DateFormat.parse reads only the leading yyyy-MM-dd and ignores anything
                        // after it, such as a time.
                        Date date = format1.parse(s);

                        String formatedDate = destDateTimeFormate.format(date);

                        return formatedDate;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SimpleDateFormat format2             = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat destDateTimeFormate = new SimpleDateFormat("MMM d ");

                try {
                    Date date = format2.parse(s);

                    String formatedDate = destDateTimeFormate.format(date);

                    return formatedDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only if parsing fails. It returns day-month from the raw characters, for example
        // "dd-MM".
        return DateString10 + "-" + DateString7;
    }

    public static int daysBetween(Date d1, Date d2) {
        // Counts whole 24-hour spans from d1 to d2, truncated toward zero. For example, 36 hours
        // apart gives 1 and 23 hours apart gives 0, and the result is negative when d2 is before
        // d1. 1000*60*60*24 = 86,400,000 fits in an int, so the divisor does not overflow.
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    // Clear flags for multiple report
    public static void clearFlagsfornewReport() {
        // Resets the location, notification-target and status fields in MobilePatrolConstants to
        // their starting values so the next report does not inherit choices from the previous one.
        MobilePatrolConstants.LATITUDE                 = 0.0;
        MobilePatrolConstants.LONGITUDE                = 0.0;
        MobilePatrolConstants.NOTIFY_WHOM_WHAT_DUP     = null;
        MobilePatrolConstants.NEIGHORS_STATE           = false;
        MobilePatrolConstants.LAW_STATE                = false;
        MobilePatrolConstants.NEIGHORS_LAW_STATE       = false;
        MobilePatrolConstants.chechstatus_byemail      = false;
        MobilePatrolConstants.chechstatus_byphone      = false;
        MobilePatrolConstants.NIEBHOURES               = false;
        MobilePatrolConstants.LOCAL_LAW_ENFORCE_STATUS = false;
        MobilePatrolConstants.CURRENT_LOCATION         = null;
        MobilePatrolConstants.NOTIFY_WHOM_DONE         = false;
        MobilePatrolConstants.NOTIFY_WHOM_DISCARD      = false;
        MobilePatrolConstants.GPRS_TRUN_OFF            = false;
        MobilePatrolConstants.RATE_AN_OFFICER          = false;
        MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION = false;
    }

    // Get preference value against key from Shared Preferences
    public static String ReadPreference(Context context, String key) {
        // Uses the private preferences file named after NewsfeedResponsiveActivity's simple class
        // name, not the default preferences used by the helpers above. A missing key gives "".
        SharedPreferences pref = context.getSharedPreferences(NewsfeedResponsiveActivity.class.getSimpleName(),
                                     Context.MODE_PRIVATE);
        String            value = pref.getString(key, "");

        return value;
    }

    public static boolean ReadBoolPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(NewsfeedResponsiveActivity.class.getSimpleName(),
                                     Context.MODE_PRIVATE);
        boolean           value = pref.getBoolean(key, false);

        return value;
    }

    /**
     * Always returns true, whatever commit reports.
     */
    public static boolean WriteBoolPreference(Context context, String key, boolean value) {
        SharedPreferences         pref   = context
                                               .getSharedPreferences(NewsfeedResponsiveActivity.class.getSimpleName(),
                                               Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return true;
    }

    public static void clearDB(Context context) {
        try {
            // Deletes the whole database file named DB_NAME, and any exception is swallowed.
            context.deleteDatabase(MobilePatrolDataBaseHelper.DB_NAME);
        } catch (Exception e) {}
    }

    /**
     * Each non-null, non-empty zip code is followed by a comma, so the result ends with one. For
     * example, the list ["a", "", "b"] gives "a,b,". A null list throws inside the try, and the
     * result is "".
     */
    public static String getSelectedZipCodes(Context context) {
        ArrayList<String> zipCodeList = new ArrayList<String>();
        SharedPreference  pref        = new SharedPreference();

        zipCodeList = pref.getSelectedZipCodes(context);
        String value = "";

        try {
            for (int index = 0; index < zipCodeList.size(); index++) {
                if ((zipCodeList.get(index) != null) &&!zipCodeList.get(index).equalsIgnoreCase("")) {
                    value += zipCodeList.get(index) + ",";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        return value;
    }

    public static String getSelectionZipcodeNameLine(Context context) {
        String        value;
        SharedPreference  pref      = new SharedPreference();
        value = pref.getSelectedZipNames(context);

        return value;
    }

    /**
     * Returns true as soon as any stored entry has the same zip name, ignoring case. A null or
     * empty stored list, or a null name on either side, never matches.
     */
    public static boolean checkZipCodeItem(SelectedNeigbhorhoodInfo selectedInfo, Context context) {
        boolean          status = false;
        SharedPreference pref   = new SharedPreference();
        List<SelectedNeigbhorhoodInfo> list = pref.getSelectedZipInfoArray(context);

        if ((list != null) && (list.size() > 0)) {
            for (SelectedNeigbhorhoodInfo info : list) {
                if ((info.getZipname() != null) && (selectedInfo.getZipname() != null)
                        && info.getZipname().equalsIgnoreCase(selectedInfo.getZipname())) {
                    return true;
                }
            }
        }

        return status;
    }

    public static String getNeighborhoodName(String zipcode, Context context, HashMap<String, String> res){
        String reg="";
        // Accepts a JSON-like array string: brackets, spaces and double quotes are stripped, and
        // the rest is split on commas. For example, ["a", "b"] becomes the keys a and b.
        if(zipcode!=null&&!zipcode.equalsIgnoreCase("")){
            zipcode=zipcode.replace("[", "");
            zipcode=zipcode.replace("]", "");
            zipcode=zipcode.replace(" ", "");
            zipcode=zipcode.replace("\"","");
            String arr[]=zipcode.split(",");
            int k=0;
            if(res!=null){
                for(int i=0;i<arr.length;i++){
                    // Codes that are missing from res or map to "" are skipped. k counts the names
                    // already added, so commas go only between names. With res {a: X, b: Y} and
                    // input a,c,b the result is "X,Y".
                    if(res.get(arr[i].trim())!=null&&!res.get(arr[i].trim()).equalsIgnoreCase("")){
                        if(k==0){
                            reg=res.get(arr[i].trim());
                        }else{
                            reg=reg+","+res.get(arr[i].trim());
                        }

                        k=k+1;
                    }
                }

            }


        }
        return reg;
    }

    /**
     * Age is the difference in calendar years, minus one when this year's birthday has not come
     * yet. For example, someone born on day 20 of a month, checked on day 10 of that month thirty
     * years later, has month == 0 and an earlier day, so Age becomes 29.
     */
    public static int calculateAge(Date date) {
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(date.getTime());
        Calendar       today        = Calendar.getInstance();
        int            curYear      = today.get(Calendar.YEAR);
        int            dobYear      = dob.get(Calendar.YEAR);
        long           date1        = System.currentTimeMillis();
        Calendar       cal          = Calendar.getInstance();

        cal.setTimeInMillis(date1);

        int year_to   = cal.get(Calendar.YEAR);
        int month_to  = cal.get(Calendar.MONTH)+1;
        int day_to    = today.get(Calendar.DAY_OF_MONTH);
        int year_from = dob.get(Calendar.YEAR);
        int month_from= dob.get(Calendar.MONTH)+1;
        int day_from  = dob.get(Calendar.DAY_OF_MONTH);
        int Age       = year_to - year_from;
        int month     = month_to  - month_from;

        // A negative month means the birth month is later in the year than the current month, so
        // the birthday hasn't arrived and a year is taken off.
        if (month < 0) {
            Age--;
            month = (12 - month_from) + month_to;
            if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
                month--;
            }
        } else if (month == 0) {
            if (today.get(Calendar.DATE) < dob.get(Calendar.DATE)) {
                Age--;
                month=11;
            }
        }
        if(today.get(Calendar.DATE) > dob.get(Calendar.DATE))
        {
            int todaydt=today.get(Calendar.DATE);
            int dobdt=dob.get(Calendar.DATE);

        }
        else if(today.get(Calendar.DATE) < dob.get(Calendar.DATE))
        {
            int todaydt=today.get(Calendar.DATE);
            todaydt=todaydt+1;
            today.add(Calendar.MONTH, -1);
            int lastDayOfMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH);
            int dobdt=dob.get(Calendar.DATE);
            if(todaydt==1)
                todaydt=lastDayOfMonth;


        }
        else if(month==12){
            Age=Age+1;
        }
        return Age;

    }

    /**
     * Maps an age to a band of two strings. For example, 40 falls in 35–44, anything below 18
     * (including zero or negative) gives "1"–"17", and anything above 64 gives "65"–"100+".
     */
    public static Minmax minandmax(int age){
        if(age<18){
            return new Minmax("1","17");
        }else if(age>=18&&age<=34){
            return new Minmax("18","34");
        }
        else if(age>=35&&age<=44){
            return new Minmax("35","44");
        }
        else if(age>=45&&age<=54){
            return new Minmax("45","54");
        }
        else if(age>=55&&age<=64){
            return new Minmax("55","64");
        }else{
            return new Minmax("65","100+");
        }
    }
    public static void shareInfo(Context context, NewsItem newsitem) {
        String newsHeader     = newsitem.getHeader();
        String link           = newsitem.getLink();
        String newsSubHeadrer = newsitem.getSubHeader();
        String newsAgencyName = newsitem.getSource();
        // A non-empty alert action is turned into display text through getAction. A null or empty
        // one becomes "".
        String alerttype      = (newsitem.getAlertAction() != null)
                                ? newsitem.getAlertAction()
                                : "";

        if ((alerttype != null) &&!alerttype.equalsIgnoreCase("")) {
            alerttype = newsitem.getAction(newsitem.getAlertAction());
        } else {
            alerttype = "";
        }

        String newsImageUrl = "",
               newsVideoUrl = "",
               newsVideoThumnailUrl = "",
               iconUrl = "";

        if (newsitem.getImage("SMALL_FULLSIZE") != null) {
            newsImageUrl = newsitem.getImage("SMALL_FULLSIZE").getURL();
        }

        // The video thumbnail is only looked up when the item has a VIDEO image, so a thumbnail
        // without a video is never shared.
        if (newsitem.getImage("VIDEO") != null) {
            newsVideoUrl = newsitem.getImage("VIDEO").getURL();

            if (newsitem.getImage("VIDEO_THUMBNAIL") != null) {
                newsVideoThumnailUrl = newsitem.getImage("VIDEO_THUMBNAIL").getURL();
            }
        }

        if (newsitem.getImage("icon") != null) {
            iconUrl = newsitem.getImage("icon").getURL();
        }

        // Null texts and URLs are replaced with "" before they go into the intent. The agency name
        // is passed as it is and may be null.
        if (newsHeader == null) {
            newsHeader = "";
        }

        if (link == null) {
            link = "";
        }

        if (newsSubHeadrer == null) {
            newsSubHeadrer = "";
        }

        if (newsImageUrl == null) {
            newsImageUrl = "";
        }

        Intent i = new Intent(context, ShareActivity.class);

        i.putExtra("fromNewsDetail", 1);
        i.putExtra("newsHeader", newsHeader);
        i.putExtra("newsSubHeadrer", newsSubHeadrer);
        i.putExtra("link", link);
        i.putExtra("newsImageUrl", newsImageUrl);
        i.putExtra("newsAgencyName", newsAgencyName);
        i.putExtra("alertType", alerttype);
        i.putExtra("newsVideoThumnailUrl", newsVideoThumnailUrl);
        i.putExtra("newsVideoUrl", newsVideoUrl);
        i.putExtra("iconUrl", iconUrl);
        // Sends the static curItem, not newsitem, as the "newsItem" extra.
        i.putExtra("newsItem", curItem);
        i.putExtra("publisherID", newsitem.getPublisherId());
        i.putExtra("newsID", newsitem.getId());

        context.startActivity(i);
    }

    public static NewsItem getNewsItemObject() {
        return curItem;
    }

    // Interstitial add transition call. The transition set in transitionType is counted once in
    // the sign-in config; a rating transition asks for the app rating on its showOnCount counts
    // until the user has answered. Runs on every resume, so the config is read from disk only
    // when a transition is pending.
    public static void callInterstitialTransition(Activity activity) {
        // The activity must extend MPBaseActivity, because it is cast to it at the end to show the
        // interstitial ad, and its application must be MobilePatrolApplication.
        MobilePatrolApplication mbApp = (MobilePatrolApplication) activity.getApplication();
        // The transitions list is cached on the application object. It is loaded from the stored
        // sign-in response only when it isn't cached yet and a transition is pending.
        if (mbApp.getTransitionsList() == null && !transitionType.equals("")) {
            SignInResponse signInResponse = SignInResponse.DeSerialize(activity);
            if (signInResponse != null) {
                mbApp.setTransitionsList(signInResponse.getTransitionsList());
            }
        }
        if (mbApp.getTransitionsList() != null && !transitionType.equals("")) {
            for (Transitions transition : mbApp.getTransitionsList()) {
                if (transition.getName() != null && transitionType.equalsIgnoreCase(mbApp.gettransitionType(transition.getName()))) {
                    // counter holds the value before the increment. A showOnCount entry of 3
                    // therefore fires on the call that moves the counter from 3 to 4.
                    int counter = transition.getCounter();
                    transition.setCounter(counter + 1);
                    // The rating screen is started only for rating transitions, and only while the
                    // "apprate" preference is still false.
                    if (transition.isRate() && transition.getShowOnCount() != null && !getAppratePreference(activity)) {
                        for (int count : transition.getShowOnCount()) {
                            if (count == counter) {
                                activity.startActivity(new Intent(activity, AppInvitingActivity.class));
                            }
                        }
                    }
                }
            }
            // Cleared only when a transitions list was available. If no sign-in response could be
            // loaded, the pending type stays set and is tried again on the next call.
            transitionType = "";
        }
        ((MPBaseActivity) activity).showInterstitialAd();
    }

    public static Bitmap getLayoutBitmap(View view) {
        // The view must already be laid out. createBitmap throws for a width or height of zero.
        // ARGB_4444 uses half the memory of ARGB_8888 at lower colour depth.
        Bitmap dest = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(dest);

        view.draw(canvas);

        return dest;
    }

    public static Bitmap getImageFromText(Context context, String text) {
        Paint p = new Paint();

        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setTextSize(18);

        TextView _tv = new TextView(context);

        _tv.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(5, 2, 0, 0);
        _tv.setLayoutParams(params);
        _tv.setTextSize(10);
        // Uses a fixed 600 by 400 bitmap. The TextView is measured to exactly that size, and its
        // drawing cache is drawn at offset (5, 10), so text past the bitmap edges is cut off.
        Bitmap bitmap = Bitmap.createBitmap(600, 400,
                                            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        _tv.setText(text);

        // The drawing cache must be enabled before measure, layout and getDrawingCache so that a
        // bitmap of the laid-out view exists. It is disabled again afterwards to free it.
        _tv.setDrawingCacheEnabled(true);
        _tv.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        _tv.layout(0, 0, _tv.getMeasuredWidth(), _tv.getMeasuredHeight());
        canvas.drawBitmap(_tv.getDrawingCache(), 5.0f, 10.0f, p);
        _tv.setDrawingCacheEnabled(false);

        return bitmap;
    }

    // Builds the text of a news item that is rendered as an image
    public static String getTextToBeDisplayedAsImage(NewsItem newsItem) {
        String text = "";

        if (newsItem != null) {
            if (!TextUtils.isEmpty(newsItem.getHeader())) {
                // The header is followed by a blank line. Empty parts are skipped, and a null item
                // gives "".
                text += newsItem.getHeader() + "\n \n";
            }

            if (!TextUtils.isEmpty(newsItem.getSubHeader())) {
                String description = newsItem.getSubHeader();

                // A sub-header longer than 120 characters is cut to its first 119 plus "...", then
                // followed by a blank line. For example, 150 characters become 122. A shorter one
                // keeps its text and gets a single newline.
                if (description.length() > 120) {
                    description = description.substring(0, 119) + "...";
                    text        += description + "\n \n";
                } else {
                    text += description + "\n";
                }
            }

            if (!TextUtils.isEmpty(newsItem.getLink())) {
                text += newsItem.getLink() + "\n";
            }
        }

        return text;
    }

    public static String getUserEmail() {
        String user_email = "";

        // Returns "" when no sign-in info was set. Otherwise it returns whatever getEmail holds.
        if (MobilePatrolUtility.getEmailUserInfo() != null) {
            user_email = MobilePatrolUtility.getEmailUserInfo().getEmail();
        }

        return user_email;
    }

    // Get current logged in user
    public static String getUserType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String            value       = "";

        // Maps the stored "login_auth" value, ignoring case, to "GUEST", "EMAIL" or "FACEBOOK".
        // Any other or missing value gives "".
        if (preferences.getString("login_auth", "").equalsIgnoreCase("guest_logged_in")) {
            value = "GUEST";
        } else if (preferences.getString("login_auth", "").equalsIgnoreCase("email_logged_in")) {
            value = "EMAIL";
        } else if (preferences.getString("login_auth", "").equalsIgnoreCase("facebook_logged_in")) {
            value = "FACEBOOK";
        } else {
            value = "";
        }

        return value;
    }

    public static boolean isServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Compares fully qualified class names. On newer Android versions getRunningServices only
        // reports the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    // Method for getting file of video so it can be stored
    public static File getOutputMediaFile() {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                        "MP");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("KP", "*** Oops! Failed create MP directory");

                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The path is Pictures/MP/VID_<yyyyMMdd_HHmmss>.mp4 in public external storage. Only the
        // File object is built and no file is created, so two calls in the same second return the
        // same path.
        String fnm       = mediaStorageDir.getPath();
        String mImageName = fnm + File.separator + "VID_" + timeStamp + ".mp4";

        File mediaFile = new File(mImageName);

        return mediaFile;
    }

    public static void parseFacebookShareHost(Context context, JSONObject data) {
        try {
            if (data != null) {
                // A missing "facebookShareHostName" key throws JSONException, which is only
                // printed, so the stored host is left as it was.
                String faceBookHost = data.getString("facebookShareHostName");
                setFacebookShareHost(context, faceBookHost);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns an empty string, because an empty stored value is replaced by the built-in
     * default.
     */
    public static String getFacebookShareHost(Context context) {
        String            shareHost   = "";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        shareHost = preferences.getString("facebook_host", "");

        if (TextUtils.isEmpty(shareHost)) {     // fall back to the default host
            shareHost = "https://share-host.example/";
        }

        return shareHost;
    }

    public static void setFacebookShareHost(Context context, String shareHost) {
        SharedPreferences         preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor  editor      = preferences.edit();
        editor.putString("facebook_host", shareHost);
        editor.commit();
    }

    public static String getFacebookShareUrl(Context context, String entityId, String newsId) {
        String shareUrl = null;

        String shareHost = getFacebookShareHost(context);

        if (!TextUtils.isEmpty(shareHost) &&!TextUtils.isEmpty(entityId) &&!TextUtils.isEmpty(newsId)) {
            // Path segments are appended straight after the host with no separator added, so the
            // host must end with "/". The result is null when the entity or news id is empty.
            shareUrl = shareHost + "mobilepatrolws/pa/entity/" + entityId + "/news/" + newsId + "/shareLink";
        }

        return shareUrl;
    }

    public static void showToast(Context c, String message)
    {
        Toast.makeText(c, message, Toast.LENGTH_SHORT).show();

    }

    public static void storeHistoryLike(Context context, String Id)
    {
        SharedPreferences                       preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String>                             contactSet  = preferences.getStringSet("likes", null);
        if(contactSet == null)
        {
            contactSet = new HashSet<String>();

        }
        else
        {
            // the set returned by the preferences must not be modified in place
            contactSet = new HashSet<String>(contactSet);
        }
        // Set semantics mean liking the same id twice stores it once.
        contactSet.add(Id);

        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putStringSet("likes", contactSet);
        prefsEditor.commit();

    }

    public static Set<String> getHistoryLikes(Context context)
    {
        SharedPreferences                       preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the set held by the preferences, or null when nothing is stored. Callers must
        // not modify it.
        Set<String>                             contactSet  = preferences.getStringSet("likes", null);

        return contactSet;
    }

    public static void removeHistoryLike(Context context, String id)
    {
        SharedPreferences                       preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String>                             contactSet  = preferences.getStringSet("likes", null);

        // When the id is absent, the original set is written back unchanged.
        if(contactSet != null && contactSet.contains(id))
        {
            // the set returned by the preferences must not be modified in place
            contactSet = new HashSet<String>(contactSet);
            contactSet.remove(id);

        }

        SharedPreferences.Editor prefsEditor = preferences.edit();
        // When no set was stored, this puts null, which SharedPreferences treats as removing the
        // "likes" key.
        prefsEditor.putStringSet("likes", contactSet);
        prefsEditor.commit();
    }



    public static void clearApplicationData(Context ctx) {
        try {
            ArrayList<Entitysubclass> otherAgencyIds = null;
            // The stored other-agency list and the static AgenciesListActivity.otherAgencyList are
            // both emptied rather than deleted. Afterwards the file and the field exist and hold
            // no entries.
            otherAgencyIds = Entitysubclass.DeSerialize(ctx, "otherAgencyList.bin");
            if(otherAgencyIds == null)
            {
                otherAgencyIds = new ArrayList<Entitysubclass>();

            }
            otherAgencyIds.clear();
            Entitysubclass.Serialize(ctx, otherAgencyIds, "otherAgencyList.bin");

            if(AgenciesListActivity.otherAgencyList != null)
                AgenciesListActivity.otherAgencyList.clear();
            else
                AgenciesListActivity.otherAgencyList = new ArrayList<Entitysubclass>();

            File cache = ctx.getCacheDir();
            // The parent of the cache folder is the app's data directory. Every entry in it except
            // "lib" is deleted, such as the cache folder. An entry whose name contains "database"
            // is not removed: only its DB_NAME files are deleted.
            File appDir = new File(cache.getParent());
            if (appDir.exists()) {
                String[] children = appDir.list();
                for (String s : children) {
                    if (!s.equals("lib")) {
                        if(!s.contains("database")){
                            deleteDir(new File(appDir, s));
                        }else {
                            deleteAppDB(new File(appDir, s));
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

    public static void deleteAppDB(File file){
        // Deletes each entry whose name contains DB_NAME, which also catches companion files whose
        // names extend it.
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (String s : children) {
                if (s.contains(MobilePatrolDataBaseHelper.DB_NAME)) {
                    deleteDir(new File(file, s));
                }
            }
        }
    }

    /**
     * Deletes depth-first: each directory's children go before the directory itself. It stops and
     * returns false at the first entry that can't be deleted, leaving the rest in place. A plain
     * file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is now empty so delete it

            return dir.delete();
        }

        return dir.delete();
    }

    public static boolean isGuestUser(Context context){
        // True only when getUserType reports "GUEST", meaning the stored login_auth is
        // guest_logged_in.
        if(getUserType(context).equalsIgnoreCase("GUEST")){
            return true;
        }
        return false;
    }

    public static String getCurrentTimeStampAs(String format) {
        try {
            // The pattern comes from the caller. An invalid pattern makes SimpleDateFormat throw
            // IllegalArgumentException, which is caught, and the method returns null.
            SimpleDateFormat sdfDate  = new SimpleDateFormat(format);
            Date now = new Date();
            String strDate = sdfDate.format(now);
            return strDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
