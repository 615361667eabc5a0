/*
 * Holds a feed of news and alert items parsed from server JSON responses and keeps several views
 * of them for the screens that show the feed. The parse methods read a top-level "data" object
 * with a "listItems" array and build NewsItem objects. Most of them add to newsList, the master
 * list, while filling newsItems (non-alert items), alertItems (active alerts) or offenderItems.
 * getAlerts, getNews and sortNews rebuild the two views from newsList by each item's type string,
 * and dismissAlert and markAbuse change that type and then rebuild. Several parsers also copy the
 * response's timestamp, version and disclaimer text into static fields of two offender list
 * fragments, and the whole object is saved to and read back from one file with Java serialization.
 */
package com.obnobex.mobilepatrol.dao;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.OffenderItemListFragment;
import com.obnobex.mobilepatrol.OffenderListExceptInmatesFragment;
import com.obnobex.mobilepatrol.db.AbusedNewsItems;
import com.obnobex.mobilepatrol.db.DismissedAlerts;
import com.obnobex.mobilepatrol.db.LikesAndDislike;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable so that Serialize and DeSerialize can store the entire object: every
 * field that is neither static nor transient is written, including the lists and each item in
 * them.
 */
@Instrumented
public class Newsfeed implements Serializable {

    private static String TAG = "Newsfeed";
    /**
     * Fixed stream id for Java serialization; a stored file written under a different value fails
     * to load, and DeSerialize then returns null.
     */
    private static final long serialVersionUID = -3909964891018598605L;
    /**
     * Kept only by parseFromJSONForSearch, which may reuse it across calls; the other parsers read
     * into a local of the same name and leave this field alone.
     */
    JSONObject dataObject;
    private String timeStamp;
    private String version;
    private String entityId;
    /**
     * Non-alert items: filled by the parsers and rebuilt from newsList by getNews.
     * parseFromJSON(String) and parseFromJSONForSearch replace this list with a new instance, so a
     * caller holding an older reference stops seeing updates.
     */
    public ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
    /**
     * Active alerts, rebuilt from newsList by getAlerts; the parsers clear it or add to it in
     * place rather than replacing it.
     */
    public ArrayList<NewsItem> alertItems = new ArrayList<NewsItem>();
    /**
     * Master list of parsed items whatever their type, including ones typed "Abuse" or
     * "DismissedAlert"; getAlerts and getNews derive their lists from it. The parsers other than
     * the load-more and search ones append to it without clearing it first.
     */
    public ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
    /**
     * Returned by removeAlert; nothing in this class adds to it.
     */
    public List<NewsItem> alerList = new ArrayList<NewsItem>();
    /**
     * Holds the items from the latest parseLoadMoreOffender call, which starts a new list each
     * time.
     */
    public ArrayList<NewsItem> offenderItems = new ArrayList<NewsItem>();
    /**
     * Scratch list for parseFromJSONForSearch; a copy of it becomes newsItems.
     */
    ArrayList<NewsItem> newsItemsparse;
    /**
     * Maps each zone's Zip value to its Name. It is rebuilt by parseFromJSON(String, Context) and
     * also read by parseComments, which does not build it.
     */
    HashMap mMap;
    public void setTimestamp(String timestamp) {
        this.timeStamp = timestamp;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Starts with every list empty; timeStamp, version and entityId stay null until a setter or a
     * parser fills them.
     */
    public Newsfeed() {
        newsItems = new ArrayList<NewsItem>();
        alertItems = new ArrayList<NewsItem>();
        newsList = new ArrayList<NewsItem>();
        alerList = new ArrayList<NewsItem>();
        offenderItems = new ArrayList<NewsItem>();
    }

    /**
     * Returns the live list, not a copy, so parseLoadMoreItemFromJSON's adds through it land
     * directly in newsItems.
     */
    public ArrayList<NewsItem> getNewsItems() {
        return newsItems;
    }

    /**
     * Returns the live list, so parseLoadMoreOffender's adds through it land in offenderItems.
     */
    public ArrayList<NewsItem> getOffenderItem() {
        return offenderItems;
    }

    /**
     * Rebuilds alertItems in place from newsList, keeping items whose type equals "alert" ignoring
     * case, so an item typed "DismissedAlert" or "Abuse" is left out. getType is called on every
     * item, so each one needs a non-null type; every parser that adds to newsList sets one.
     */
    public ArrayList<NewsItem> getAlerts() {
        alertItems.clear();
        for (int i = 0; i < newsList.size(); i++) {
            if(newsList.get(i).getType().equalsIgnoreCase("alert") && !newsList.get(i).getType().equalsIgnoreCase("Abuse")) {
                alertItems.add(newsList.get(i));
            }
        }
        return alertItems;
    }

    /**
     * Finds the first item in newsList whose id matches alrtId ignoring case and retypes it
     * "DismissedAlert", so getAlerts drops it and getNews keeps it. Only when a match is found
     * does it save the feed held in NewsfeedResponsiveActivity.mNewsFeed, which need not be this
     * instance. The resort and rebuild run whether or not anything matched.
     */
    public void dismissAlert(String alrtId,Context context) {
        for(int i=0;i<newsList.size();i++)
        {
            if(newsList.get(i).getId().equalsIgnoreCase(alrtId))
            {
                newsList.get(i).setType("DismissedAlert");
                NewsfeedResponsiveActivity.mNewsFeed.Serialize(context);
                break;
            }
        }
        // Sorting before rebuilding leaves both views newest first.
        sortNews();
        getAlerts();
        getNews();
    }

    /**
     * Retypes the first item whose id matches ignoring case to "Abuse", which keeps it in newsList
     * but takes it out of both rebuilt views. The change is not saved and newsList is not
     * resorted; with no match, the views are only rebuilt.
     */
    public void markAbuse(String newsId) {
        for (int i = 0; i < newsList.size(); i++) {
            if(newsList.get(i).getId().equalsIgnoreCase(newsId))
            {
                newsList.get(i).setType("Abuse");
                break;
            }
        }
        getAlerts();
        getNews();
    }

    /**
     * Rebuilds newsItems in place from newsList, keeping every item typed neither "alert" nor
     * "Abuse" ignoring case. For example, "NEWS", "News" and "DismissedAlert" items are all kept,
     * in newsList order.
     */
    public ArrayList<NewsItem> getNews() {
        newsItems.clear();
        for (int i = 0; i < newsList.size(); i++) {
            if(!newsList.get(i).getType().equalsIgnoreCase("alert") && !newsList.get(i).getType().equalsIgnoreCase("Abuse")) {
                newsItems.add(newsList.get(i));
            }
        }
        return newsItems;
    }

    /**
     * Refills newsItems from the given list with the same type filter as getNews, without touching
     * newsList. A later getNews or sortNews replaces this content with the view built from
     * newsList.
     */
    public void setCommentNews(ArrayList<NewsItem> item) {
        newsItems.clear();
        for(int i=0;i<item.size();i++){
            if(!item.get(i).getType().equalsIgnoreCase("alert") && !item.get(i).getType().equalsIgnoreCase("Abuse")) {
                newsItems.add(item.get(i));
            }
        }
    }

    /**
     * Returns alerList as it stands; position is not read and no list is changed.
     */
    public List<NewsItem> removeAlert(int position) {
        return alerList;

    }

    /**
     * Parses a feed response and returns its non-alert items, which also become newsItems. A
     * missing "data" or "listItems", a non-object list entry, or an image without "type" or "url"
     * throws JSONException, and the method then returns null. Items appended to newsList before
     * the failure stay there.
     */
    public ArrayList<NewsItem> parseFromJSON(String json) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);

            // This local shadows the dataObject field, which therefore stays as
            // parseFromJSONForSearch left it.
            JSONObject dataObject = obj.getJSONObject("data");

            // Absent keys leave the values from an earlier parse in place, and those older values
            // are what get copied to the fragments below.
            if (dataObject.has("timeStamp")) {
                this.timeStamp = dataObject.getString("timeStamp");
            }

            if (dataObject.has("version")) {
                this.version = dataObject.getString("version");
            }

            // Shares the timestamp and version through static fields of both offender list
            // fragments, so those screens see the values from whichever parser ran last.
            try
            {
                OffenderItemListFragment.timestamp = timeStamp;
                OffenderItemListFragment.verision = version;

                OffenderListExceptInmatesFragment.timestamp = timeStamp;
                OffenderListExceptInmatesFragment.verision = version;

            }catch(Exception e){
                e.printStackTrace();
            }
            // The flag is only ever set to true here, so a later response without a disclaimer
            // does not clear it.
            if (dataObject.has("disclaimerText")) {
                OffenderItemListFragment.disclaimerText = true;
                OffenderItemListFragment.disclaimerSetText = dataObject.getString("disclaimerText");

                OffenderListExceptInmatesFragment.disclaimerText = true;
                OffenderListExceptInmatesFragment.disclaimerSetText = dataObject.getString("disclaimerText");
            }
            JSONArray array = dataObject.getJSONArray("listItems");
            if (array == null) {
                return null;
            }

            ArrayList<NewsItem> items = new ArrayList<NewsItem>();
            // Cleared before the loop so alertItems holds only this response's alerts, whereas
            // newsList keeps growing across calls.
            alertItems.clear();
            for (int pos = 0; pos < array.length(); pos++) {
                JSONObject jsonObject = array.getJSONObject(pos);
                NewsItem item = new NewsItem();
                if (jsonObject.has("id")) {
                    item.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("header")) {
                    item.setHeader(jsonObject.getString("header"));
                }
                if (jsonObject.has("subHeader")) {
                    item.setSubHeader(jsonObject.getString("subHeader"));
                }
                if (jsonObject.has("dateTime")) {
                    item.setDateTime(jsonObject.getString("dateTime"));
                    jsonObject.getString("dateTime");
                }
                if (jsonObject.has("lat")) {
                    item.setLat(jsonObject.getDouble("lat"));
                }
                if (jsonObject.has("lng")) {
                    item.setLng(jsonObject.getDouble("lng"));
                }
                TimeZone.getDefault();
                if (jsonObject.has("source")) {
                    item.setSource(jsonObject.getString("source"));
                }
                // Items without a type default to "NEWS", which keeps getType non-null for the
                // list filters.
                if (jsonObject.has("type")) {
                    item.setType(jsonObject.getString("type"));
                } else {
                    item.setType("NEWS");
                }

                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                if (jsonObject.has("likeCount")) {
                    item.setLikeCount(jsonObject.getString("likeCount"));
                }
                if (jsonObject.has("commentCount")) {
                    item.setCommentCount(jsonObject.getString("commentCount"));
                }

                ArrayList<Image> images = new ArrayList<Image>();
                item.setImages(images);
                // Each image must carry both "type" and "url"; getString throws for a missing key,
                // and the whole parse ends there.
                if (jsonObject.has("images")) {
                    JSONArray imgAarry = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imgAarry.length(); i++) {
                        JSONObject imgObj = imgAarry.getJSONObject(i);
                        Image img = new Image();
                        img.setType(imgObj.getString("type"));
                        img.setURL(imgObj.getString("url"));
                        item.addImage(img);
                    }
                }
                // The actions array is turned into its JSON text and searched for "CAPTURED"
                // anywhere. So ["CAPTURED"] marks the item captured, as does any entry whose text
                // contains that word inside a longer value, while an array without it clears the
                // flag.
                if (jsonObject.has("actions")) {
                    JSONArray actions = jsonObject.getJSONArray("actions");
                    String actionStr;
                    if (!(actions instanceof JSONArray)) {
                        actionStr = actions.toString();
                    } else {
                        actionStr = JSONArrayInstrumentation.toString((JSONArray) actions);
                    }

                    if (actionStr.contains("CAPTURED")) {
                        item.setCaptured(true);
                    } else {
                        item.setCaptured(false);
                    }

                }

                // Alerts go to alertItems only, and everything else goes to the returned list;
                // both kinds are also appended to newsList.
                if (item.getType().equalsIgnoreCase("alert")) {
                    alertItems.add(item);

                } else {
                    items.add(item);
                }
                newsList.add(item);
                new DismissedAlerts();

            }
            // Replaces newsItems with the new list rather than refilling it, so references taken
            // from getNewsItems before this call no longer match newsItems.
            newsItems = items;

            return items;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*Parses search results into a fresh news list*/

    public ArrayList<NewsItem> parseFromJSONForSearch(String json) {
        // Unlike the other feed parsers, every item here goes into the result and newsList
        // whatever its type, including "alert", and alertItems is cleared but not refilled. On
        // JSONException it returns the current newsItems: the empty list made below, or the
        // previous newsItems if the text could not be read as JSON at all.
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            // Both lists are replaced up front, so any earlier content, including items from other
            // parsers, is dropped even if parsing then fails.
            newsList = new ArrayList<NewsItem>();
            newsItems = new ArrayList<NewsItem>();
            // dataObject is a field here, not a local. A response without "data" reuses the data
            // kept from an earlier call; with none kept, the call fails as a JSON error.
            if (obj.has("data") || dataObject == null) {
                dataObject = obj.getJSONObject("data");
            }
            // The timestamp goes to both fragments, but the version reaches only
            // OffenderListExceptInmatesFragment and the disclaimer only OffenderItemListFragment.
            if (dataObject.has("timeStamp")) {
                this.timeStamp = dataObject.getString("timeStamp");
                OffenderItemListFragment.timestamp = timeStamp;
                OffenderListExceptInmatesFragment.timestamp = timeStamp;
            }
            if (dataObject.has("version")) {
                this.version = dataObject.getString("version");
                OffenderListExceptInmatesFragment.verision = version;
            }
            if (dataObject.has("disclaimerText")) {
                OffenderItemListFragment.disclaimerText = true;
                OffenderItemListFragment.disclaimerSetText = dataObject.getString("disclaimerText");
            }
            newsItemsparse = new ArrayList<NewsItem>();
            // A data object without "listItems" is not an error here: the loop is skipped and an
            // empty list is returned.
            if (dataObject.has("listItems")) {
                JSONArray array = dataObject.getJSONArray("listItems");
                if (array == null) {
                    return null;
                }
                alertItems.clear();
                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject jsonObject = array.getJSONObject(pos);
                    NewsItem item = new NewsItem();
                    if (jsonObject.has("id")) {
                        item.setId(jsonObject.getString("id"));
                    }
                    if (jsonObject.has("header")) {
                        item.setHeader(jsonObject.getString("header"));
                    }
                    if (jsonObject.has("subHeader")) {
                        item.setSubHeader(jsonObject.getString("subHeader"));
                    }
                    if (jsonObject.has("dateTime")) {
                        item.setDateTime(jsonObject.getString("dateTime"));
                        jsonObject.getString("dateTime");
                    }
                    if (jsonObject.has("lat")) {
                        item.setLat(jsonObject.getDouble("lat"));
                    }
                    if (jsonObject.has("lng")) {
                        item.setLng(jsonObject.getDouble("lng"));
                    }
                    TimeZone.getDefault();
                    if (jsonObject.has("source")) {
                        item.setSource(jsonObject.getString("source"));
                    }
                    if (jsonObject.has("type")) {
                        item.setType(jsonObject.getString("type"));
                    } else {
                        item.setType("NEWS");
                    }

                    if (jsonObject.has("link")) {
                        item.setLink(jsonObject.getString("link"));
                    }
                    if (jsonObject.has("likeCount")) {
                        item.setLikeCount(jsonObject.getString("likeCount"));
                    }
                    if (jsonObject.has("commentCount")) {
                        item.setCommentCount(jsonObject.getString("commentCount"));
                    }
                    if (jsonObject.has("link")) {
                        item.setLink(jsonObject.getString("link"));
                    }

                    ArrayList<Image> images = new ArrayList<Image>();
                    item.setImages(images);
                    if (jsonObject.has("images")) {
                        JSONArray imgAarry = jsonObject.getJSONArray("images");
                        for (int i = 0; i < imgAarry.length(); i++) {
                            JSONObject imgObj = imgAarry.getJSONObject(i);
                            Image img = new Image();
                            img.setType(imgObj.getString("type"));
                            img.setURL(imgObj.getString("url"));
                            item.addImage(img);
                        }
                    }

                    // Same "CAPTURED" text search as in parseFromJSON(String).
                    if (jsonObject.has("actions")) {
                        JSONArray actions = jsonObject.getJSONArray("actions");
                        String actionStr;
                        if (!(actions instanceof JSONArray)) {
                            actionStr = actions.toString();
                        } else {
                            actionStr = JSONArrayInstrumentation.toString((JSONArray) actions);
                        }

                        if (actionStr.contains("CAPTURED")) {
                            item.setCaptured(true);
                        } else {
                            item.setCaptured(false);
                        }

                    }
                    newsItemsparse.add(item);
                    newsList.add(item);
                }

            }
            // Either branch yields a new list separate from the scratch list, empty when
            // "listItems" was absent or had no entries.
            if (newsItemsparse != null && newsItemsparse.size() > 0) {
                newsItems = new ArrayList<NewsItem>(newsItemsparse);
            } else {
                newsItems = new ArrayList<NewsItem>();
            }
            return newsItems;

        } catch (JSONException e) {
            e.printStackTrace();
            return newsItems;
        }
    }


    /**
     * Parses a feed response against local state. It checks each item's id against stored abuse
     * reports and dismissed alerts for the user id in the "userinfo" preference, and restores that
     * user's like and dislike choices. Results are left in newsList, newsItems and alertItems,
     * which are appended to rather than cleared, so parsing the same response twice duplicates
     * items. The return value is null.
     */
    public ArrayList<NewsItem> parseFromJSON(String json, Context mContext) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject dataObject = obj.getJSONObject("data");

            if (dataObject.has("timeStamp")) {
                this.timeStamp = dataObject.getString("timeStamp");
            }

            if (dataObject.has("version")) {
                this.version = dataObject.getString("version");
            }

            try
            {
                OffenderItemListFragment.timestamp = timeStamp;
                OffenderItemListFragment.verision = version;

                OffenderListExceptInmatesFragment.timestamp = timeStamp;
                OffenderListExceptInmatesFragment.verision = version;

            }catch(Exception e){
                e.printStackTrace();
            }

            // A missing "listItems" throws JSONException, which is caught below before any item is
            // added.
            JSONArray array = dataObject.getJSONArray("listItems");

            // Each list is recreated only when null; existing contents are kept and added to.
            if (newsList == null) {
                newsList = new ArrayList<NewsItem>();
            }
            if (newsItems == null) {
                newsItems = new ArrayList<NewsItem>();
            }
            if (alertItems == null) {
                alertItems = new ArrayList<NewsItem>();
            }
            List<DismissedAlerts> objAlerts = new ArrayList<DismissedAlerts>();
            List<Neighborhood> listZoneName;
            // Builds the zone map from the zones of the saved sign-in response. If that load or
            // the loop throws for any reason, the map is replaced by an empty one and source zones
            // are then looked up against nothing.
            try {
                listZoneName = SignInResponse.DeSerialize(mContext).getAllZones();
                mMap=new HashMap();
            if (listZoneName.size()> 0 && listZoneName != null) {
                for (Neighborhood item : listZoneName) {
                    // A repeated Zip keeps the Name of the last zone with that value.
                    mMap.put(item.Zip,item.Name);

                }
            }}
            catch (Exception ex){
                objAlerts = new ArrayList<DismissedAlerts>();
                mMap=new HashMap();
            }
            for (int pos = 0; pos < array.length(); pos++) {
                JSONObject jsonObject = array.getJSONObject(pos);
                NewsItem item = new NewsItem();
                if (jsonObject.has("id")) {
                    item.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("header")) {
                    item.setHeader(jsonObject.getString("header"));
                }
                if (jsonObject.has("subHeader")) {
                    item.setSubHeader(jsonObject.getString("subHeader"));
                }
                if (jsonObject.has("dateTime")) {
                    item.setDateTime(jsonObject.getString("dateTime"));
                }
                if (jsonObject.has("userId")) {
                    item.setUserId(jsonObject.getString("userId"));
                }
                if (jsonObject.has("source")) {
                    item.setSource(jsonObject.getString("source"));
                }
                if (jsonObject.has("type")) {
                    item.setType(jsonObject.getString("type"));
                } else {
                    item.setType("NEWS");
                }
                if (jsonObject.has("aliasName")) {
                    item.setAliasName(jsonObject.getString("aliasName"));
                }
                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                // Missing like and dislike counts default to "0"; commentCount has no default and
                // stays unset when absent.
                if (jsonObject.has("likeCount")) {
                    item.setLikeCount(jsonObject.getString("likeCount"));
                } else {
                    item.setLikeCount("0");
                }
                if (jsonObject.has("dislikeCount")) {
                    item.setDislikeCount(jsonObject.getString("dislikeCount"));
                } else {
                    item.setDislikeCount("0");
                }
                if (jsonObject.has("commentCount")) {
                    item.setCommentCount(jsonObject.getString("commentCount"));
                }
                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                if (jsonObject.has("publisherId")) {
                    item.setPublisherId(jsonObject.getString("publisherId"));
                }

                if (jsonObject.has("icon")) {
                    item.setIcon(jsonObject.getString("icon"));
                }

                // Coordinates are read as strings and parsed. A non-numeric value throws
                // NumberFormatException, which is not a JSONException and so propagates out of
                // this method.
                if (jsonObject.has("lat")) {
                    item.setLat(Double.parseDouble(jsonObject.getString("lat")));
                }

                if (jsonObject.has("lng")) {
                    item.setLng(Double.parseDouble(jsonObject.getString("lng")));
                }

                ArrayList<Image> images = new ArrayList<Image>();
                item.setImages(images);

                // The zone array is passed as its JSON text, together with mMap, to
                // MobilePatrolUtility.getNeighborhoodName, and the result is stored on the item.
                if (jsonObject.has("sourceZones")) {
                    JSONArray sourceArry = jsonObject.getJSONArray("sourceZones");
                    String sourceArryStr;
                    if (!(sourceArry instanceof JSONArray)) {
                        sourceArryStr = sourceArry.toString();
                    } else {
                        sourceArryStr = JSONArrayInstrumentation.toString((JSONArray) sourceArry);
                    }
                    if (!sourceArryStr.equalsIgnoreCase("") && sourceArryStr!=null) {
                       item.setsourceZones(MobilePatrolUtility.getNeighborhoodName(sourceArryStr,mContext,mMap));
                    }
                }


                if (jsonObject.has("images")) {
                    JSONArray imgAarry = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imgAarry.length(); i++) {
                        JSONObject imgObj = imgAarry.getJSONObject(i);
                        Image img = new Image();
                        img.setType(imgObj.getString("type"));
                        img.setURL(imgObj.getString("url"));
                        item.addImage(img);
                    }
                }
                // Only the first action is kept; optString(0) yields an empty string for an empty
                // array, and in that case no action is set.
                if (jsonObject.has("actions")) {
                    JSONArray actions = jsonObject.getJSONArray("actions");

                    if(!actions.optString(0).equalsIgnoreCase("")) {
                        item.setAlertAction(actions.optString(0));
                    }
                }
                // Both lookups use the user id from the "userinfo" preference, so the outcome
                // depends on which user is signed in.
                DismissedAlerts mAlert= new DismissedAlerts(mContext);
                //abused items are marked "Abuse"; dismissed alerts are shown as news
                if (item.getType().equalsIgnoreCase("alert")) {
                    AbusedNewsItems anItem = new AbusedNewsItems(mContext);
                    // A zero count from checkAbuse means this user has not reported the item; any
                    // other value retypes it "Abuse".
                    if(anItem.checkAbuse(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) == 0) {
                        // A positive count from checkAlert means this user dismissed the alert. It
                        // then moves to newsItems retyped "News", so later rebuilds by getNews
                        // keep it there.
                        if (mAlert.checkAlert(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) > 0) {
                            item.setType("News");
                            newsItems.add(item);
                        } else {
                            alertItems.add(item);
                        }
                    }else{
                        // Abused items stay in newsList but land in neither view.
                        item.setType("Abuse");
                    }

                } else {
                    AbusedNewsItems anItem = new AbusedNewsItems(mContext);
                    if(anItem.checkAbuse(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) == 0)
                        newsItems.add(item);
                    else
                        item.setType("Abuse");

                }

                //Sets the Likes and dislikes of that particular item by fetching data from local storage
                LikesAndDislike likeDislikeItem = new LikesAndDislike(mContext);
                // Status flags are only ever set to true here; an item with no stored record, or
                // with values other than "1", keeps the NewsItem default.
                LikesAndDislike likeDislikeStatus = likeDislikeItem.checkLikeNew(item.getId());
                if(likeDislikeStatus !=null) {
                    if (likeDislikeStatus.like != null && likeDislikeStatus.like.equalsIgnoreCase("1")) {
                        item.setLikeStatus(true);
                    } if (likeDislikeStatus.dislike != null && likeDislikeStatus.dislike.equalsIgnoreCase("1")) {
                        item.setDislikeStatus(true);
                    }
                }


                // Every item reaches newsList, whichever branch above it took.
                newsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     * A lighter variant of parseFromJSON(String, Context) with the same abuse and dismissal
     * sorting into newsItems and alertItems. It reads no zones, coordinates, like state, user
     * fields or dislike count, and likeCount stays unset when absent. Lists are appended to, not
     * cleared, and the return value is null.
     */
    public ArrayList<NewsItem> parseContentFromJSON(String json, Context mContext) {
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject dataObject = obj.getJSONObject("data");

            if (dataObject.has("timeStamp")) {
                this.timeStamp = dataObject.getString("timeStamp");
            }

            if (dataObject.has("version")) {
                this.version = dataObject.getString("version");
            }

            try
            {
                OffenderItemListFragment.timestamp = timeStamp;
                OffenderItemListFragment.verision = version;

                OffenderListExceptInmatesFragment.timestamp = timeStamp;
                OffenderListExceptInmatesFragment.verision = version;

            }catch(Exception e){
                e.printStackTrace();
            }

            JSONArray array = dataObject.getJSONArray("listItems");

            if (newsList == null) {
                newsList = new ArrayList<NewsItem>();
            }
            if (newsItems == null) {
                newsItems = new ArrayList<NewsItem>();
            }
            if (alertItems == null) {
                alertItems = new ArrayList<NewsItem>();
            }

            for (int pos = 0; pos < array.length(); pos++) {
                JSONObject jsonObject = array.getJSONObject(pos);
                NewsItem item = new NewsItem();
                if (jsonObject.has("id")) {
                    item.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("header")) {
                    item.setHeader(jsonObject.getString("header"));
                }
                if (jsonObject.has("subHeader")) {
                    item.setSubHeader(jsonObject.getString("subHeader"));
                }
                if (jsonObject.has("dateTime")) {
                    item.setDateTime(jsonObject.getString("dateTime"));
                }
                if (jsonObject.has("source")) {
                    item.setSource(jsonObject.getString("source"));
                }
                if (jsonObject.has("type")) {
                    item.setType(jsonObject.getString("type"));
                } else {
                    item.setType("NEWS");
                }

                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                if (jsonObject.has("likeCount")) {
                    item.setLikeCount(jsonObject.getString("likeCount"));
                }
                if (jsonObject.has("commentCount")) {
                    item.setCommentCount(jsonObject.getString("commentCount"));
                }
                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }

                ArrayList<Image> images = new ArrayList<Image>();
                item.setImages(images);
                if (jsonObject.has("images")) {
                    JSONArray imgAarry = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imgAarry.length(); i++) {
                        JSONObject imgObj = imgAarry.getJSONObject(i);
                        Image img = new Image();
                        img.setType(imgObj.getString("type"));
                        img.setURL(imgObj.getString("url"));
                        item.addImage(img);
                    }
                }
                if (jsonObject.has("actions")) {
                    JSONArray actions = jsonObject.getJSONArray("actions");

                    // Writes the action count to standard output for each item that has actions.
                    System.out.println("actionarraysize " +actions.length());

                    if(!actions.optString(0).equalsIgnoreCase("")) {
                        item.setAlertAction(actions.optString(0));
                    }
                }
                DismissedAlerts mAlert= new DismissedAlerts(mContext);
                //abused items are marked "Abuse"; dismissed alerts are shown as news
                if (item.getType().equalsIgnoreCase("alert")) {
                    AbusedNewsItems anItem = new AbusedNewsItems(mContext);
                    if(anItem.checkAbuse(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) == 0) {
                        if (mAlert.checkAlert(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) > 0) {
                            item.setType("News");
                            newsItems.add(item);
                        } else {
                            alertItems.add(item);
                        }
                    }else{
                        item.setType("Abuse");
                    }

                } else {
                    AbusedNewsItems anItem = new AbusedNewsItems(mContext);
                    if(anItem.checkAbuse(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) == 0)
                        newsItems.add(item);
                    else
                        item.setType("Abuse");

                }
                newsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Sorts newsList in place by getLongDateTime, largest first, then rebuilds alertItems and
     * newsItems so both follow that order.
     */
    public void sortNews() {

        // newest first
        Collections.sort(newsList, new Comparator<NewsItem>() {
            public int compare(final NewsItem object1, final NewsItem object2) {
                // Comparing with < and > instead of subtracting avoids overflow when narrowing a
                // long difference to int. Equal times return 0, and Collections.sort is stable, so
                // such items keep their previous relative order. Example: times 200 and 100 give
                // -1, so the 200 item comes first.
                return object1.getLongDateTime() < object2.getLongDateTime() ? 1 : (object1.getLongDateTime() > object2.getLongDateTime() ? -1 : 0);
            }
        });
        getAlerts();
        getNews();
    }

    /**
     * Parses a further page of results and appends its items to newsItems through getNewsItems. It
     * returns true when the response held a "listItems" array, even an empty one. It returns false
     * when "data" is missing or empty, when "listItems" is missing, or on JSONException; on an
     * exception, items added before the failure stay in newsItems.
     */
    public boolean parseLoadMoreItemFromJSON(String json) {

        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject dataObject = obj.getJSONObject("data");
            if (dataObject == null) {
                return false;
            } else if (dataObject.length() == 0) {
                return false;
            }
            JSONArray array = null;
            if (dataObject.has("listItems"))
                array = dataObject.getJSONArray("listItems");
            if (array == null) {
                return false;
            }
            // Clears alertItems without refilling it; getAlerts or sortNews rebuilds it from
            // newsList.
            alertItems.clear();
            if (array != null && array.length() > 0)
                for (int pos = 0; pos < array.length(); pos++) {

                    JSONObject jsonObject = array.getJSONObject(pos);
                    // Only id, header, subHeader, time, coordinates and images are read; type is
                    // not taken from the response.
                    NewsItem item = new NewsItem();
                    if (jsonObject.has("id")) {
                        item.setId(jsonObject.getString("id"));
                    }
                    if (jsonObject.has("header")) {
                        item.setHeader(jsonObject.getString("header"));
                    }
                    if (jsonObject.has("subHeader")) {
                        item.setSubHeader(jsonObject.getString("subHeader"));
                    }
                    if (jsonObject.has("dateTime")) {
                        item.setDateTime(jsonObject.getString("dateTime"));
                    }
                    if (jsonObject.has("lat")) {
                        item.setLat(jsonObject.getDouble("lat"));
                    }
                    if (jsonObject.has("lng")) {
                        item.setLng(jsonObject.getDouble("lng"));
                    }

                    ArrayList<Image> images = new ArrayList<Image>();
                    item.setImages(images);
                    if (jsonObject.has("images")) {
                        JSONArray imgAarry = jsonObject.getJSONArray("images");
                        for (int i = 0; i < imgAarry.length(); i++) {
                            JSONObject imgObj = imgAarry.getJSONObject(i);
                            Image img = new Image();
                            img.setType(imgObj.getString("type"));
                            img.setURL(imgObj.getString("url"));
                            item.addImage(img);
                        }
                    }
                    // Items go only to newsItems, not newsList, so a later getNews, sortNews,
                    // dismissAlert or markAbuse, which rebuild newsItems from newsList, leaves
                    // them out.
                    getNewsItems().add(item);
                }

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Parses a page of offender results into a new offenderItems list, replacing the previous one
     * at the start, so after a failure the list holds only the items read before it. It returns
     * true on success and false on JSONException; a missing "data" or "listItems" also ends as
     * false through that exception.
     */
    public boolean parseLoadMoreOffender(String json) {

        offenderItems = new ArrayList<NewsItem>();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject dataObject = obj.getJSONObject("data");
            if (dataObject == null)
                return false;
            JSONArray array = dataObject.getJSONArray("listItems");
            if (array == null) {
                return false;
            }
            // Clears alertItems, which this method does not refill.
            alertItems.clear();
            for (int pos = 0; pos < array.length(); pos++) {

                JSONObject jsonObject = array.getJSONObject(pos);
                NewsItem item = new NewsItem();
                if (jsonObject.has("id")) {
                    item.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("header")) {
                    item.setHeader(jsonObject.getString("header"));
                }
                if (jsonObject.has("subHeader")) {
                    item.setSubHeader(jsonObject.getString("subHeader"));
                }
                if (jsonObject.has("dateTime")) {
                    item.setDateTime(jsonObject.getString("dateTime"));
                }
                if (jsonObject.has("lat")) {
                    item.setLat(jsonObject.getDouble("lat"));
                }
                if (jsonObject.has("lng")) {
                    item.setLng(jsonObject.getDouble("lng"));
                }

                ArrayList<Image> images = new ArrayList<Image>();
                item.setImages(images);
                if (jsonObject.has("images")) {
                    JSONArray imgAarry = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imgAarry.length(); i++) {
                        JSONObject imgObj = imgAarry.getJSONObject(i);
                        Image img = new Image();
                        img.setType(imgObj.getString("type"));
                        img.setURL(imgObj.getString("url"));
                        item.addImage(img);
                    }
                }
                getOffenderItem().add(item);
            }

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Writes this whole object with Java serialization to neighborhods.bin in the app's files
     * directory, overwriting any earlier file. Any failure is caught and logged, so callers cannot
     * tell whether the write succeeded.
     */
    public void Serialize(Context mContext) {
        try {
            ContextWrapper cw = new ContextWrapper(mContext);
            String filePath = "";
            if(MobilePatrolUtility.getAllNeighborhoodNews(mContext)) {
                filePath = cw.getFilesDir().getAbsolutePath() + "/neighborhods.bin";
            }else{
                filePath = cw.getFilesDir().getAbsolutePath() + "/" + this.entityId + ".bin";
            }
            // This is the path used, whichever branch ran above, and it is the same file
            // DeSerialize reads.
            filePath = cw.getFilesDir().getAbsolutePath() + "/neighborhods.bin";
            File file = new File(filePath);
            // try-with-resources closes both streams even when writeObject throws. writeObject
            // follows every non-static, non-transient field, so any object reachable from them
            // that is not Serializable makes the write fail.
            try (FileOutputStream fos = new FileOutputStream(file);
                 ObjectOutputStream objectOutput = new ObjectOutputStream(fos)) {
                objectOutput.writeObject(this);
                objectOutput.flush();
            }
        } catch (Exception ex) {
            Log.v("Address Book", ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Reads the file written by Serialize and returns it as a new Newsfeed; this instance is not
     * changed, so callers must use the returned object. It returns null when the file is missing
     * or unreadable, was written under another serialVersionUID, or holds something other than a
     * Newsfeed.
     */
    public Newsfeed DeSerialize(Context newsContext) {
        ContextWrapper cw = new ContextWrapper(newsContext);
        String filePath = cw.getFilesDir().getAbsolutePath() + "/" + this.entityId + ".bin";
        filePath = cw.getFilesDir().getAbsolutePath() + "/neighborhods.bin";
        File file = new File(filePath);
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream input = new ObjectInputStream(fis)) {
            return (Newsfeed) input.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Gson writes this object's instance fields by reflection and skips static and transient ones
     * by default, so TAG and serialVersionUID are left out while the lists and their items are
     * written in full.
     */
    public String toJSON() {
        Gson gson = new Gson();
        return gson instanceof Gson ? GsonInstrumentation.toJson((Gson) gson, this) : gson.toJson(this);
    }

    /**
     * Turns the Gson output back into an org.json object; returns null if that text cannot be
     * parsed.
     */
    public JSONObject getJSONObject() {
        JSONObject object = null;
        try {
            object = new JSONObject(this.toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

     /*Parses comment JSON*/

    public ArrayList<NewsItem> parseComments(String json, Context mContext) {
        // Follows parseFromJSON(String, Context) field for field, with the same abuse, dismissal
        // and like checks, but does not set the fragments' static fields or rebuild mMap. Source
        // zones are resolved against whatever map the last parseFromJSON(String, Context) call
        // left, or null if none has run. Results are appended to newsList, newsItems and
        // alertItems, and the return value is null.
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject dataObject = obj.getJSONObject("data");

            if (dataObject.has("timeStamp")) {
                this.timeStamp = dataObject.getString("timeStamp");
            }

            if (dataObject.has("version")) {
                this.version = dataObject.getString("version");
            }

            // A missing "listItems" throws JSONException before any item is read, leaving the
            // lists untouched.
            JSONArray array = dataObject.getJSONArray("listItems");

            if (newsList == null) {
                newsList = new ArrayList<NewsItem>();
            }
            if (newsItems == null) {
                newsItems = new ArrayList<NewsItem>();
            }

            for (int pos = 0; pos < array.length(); pos++) {
                JSONObject jsonObject = array.getJSONObject(pos);
                NewsItem item = new NewsItem();
                if (jsonObject.has("id")) {
                    item.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("header")) {
                    item.setHeader(jsonObject.getString("header"));
                }
                if (jsonObject.has("subHeader")) {
                    item.setSubHeader(jsonObject.getString("subHeader"));
                }
                if (jsonObject.has("dateTime")) {
                    item.setDateTime(jsonObject.getString("dateTime"));
                }
                if (jsonObject.has("userId")) {
                    item.setUserId(jsonObject.getString("userId"));
                }
                if (jsonObject.has("source")) {
                    item.setSource(jsonObject.getString("source"));
                }
                if (jsonObject.has("type")) {
                    item.setType(jsonObject.getString("type"));
                } else {
                    item.setType("NEWS");
                }
                if (jsonObject.has("aliasName")) {
                    item.setAliasName(jsonObject.getString("aliasName"));
                }
                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                if (jsonObject.has("likeCount")) {
                    item.setLikeCount(jsonObject.getString("likeCount"));
                } else {
                    item.setLikeCount("0");
                }
                if (jsonObject.has("dislikeCount")) {
                    item.setDislikeCount(jsonObject.getString("dislikeCount"));
                } else {
                    item.setDislikeCount("0");
                }
                if (jsonObject.has("commentCount")) {
                    item.setCommentCount(jsonObject.getString("commentCount"));
                }
                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                if (jsonObject.has("publisherId")) {
                    item.setPublisherId(jsonObject.getString("publisherId"));
                }

                if (jsonObject.has("icon")) {
                    item.setIcon(jsonObject.getString("icon"));
                }

                // As in parseFromJSON(String, Context), a non-numeric coordinate throws
                // NumberFormatException out of this method.
                if (jsonObject.has("lat")) {
                    item.setLat(Double.parseDouble(jsonObject.getString("lat")));
                }

                if (jsonObject.has("lng")) {
                    item.setLng(Double.parseDouble(jsonObject.getString("lng")));
                }

                ArrayList<Image> images = new ArrayList<Image>();
                item.setImages(images);

                if (jsonObject.has("sourceZones")) {
                    JSONArray sourceArry = jsonObject.getJSONArray("sourceZones");
                    String sourceArryStr;
                    if (!(sourceArry instanceof JSONArray)) {
                        sourceArryStr = sourceArry.toString();
                    } else {
                        sourceArryStr = JSONArrayInstrumentation.toString((JSONArray) sourceArry);
                    }
                    if (!sourceArryStr.equalsIgnoreCase("") && sourceArryStr!=null) {
                        item.setsourceZones(MobilePatrolUtility.getNeighborhoodName(sourceArryStr,mContext,mMap));
                    }
                }


                if (jsonObject.has("images")) {
                    JSONArray imgAarry = jsonObject.getJSONArray("images");
                    for (int i = 0; i < imgAarry.length(); i++) {
                        JSONObject imgObj = imgAarry.getJSONObject(i);
                        Image img = new Image();
                        img.setType(imgObj.getString("type"));
                        img.setURL(imgObj.getString("url"));
                        item.addImage(img);
                    }
                }
                if (jsonObject.has("actions")) {
                    JSONArray actions = jsonObject.getJSONArray("actions");

                    if(!actions.optString(0).equalsIgnoreCase("")) {
                        item.setAlertAction(actions.optString(0));
                    }
                }
                DismissedAlerts mAlert= new DismissedAlerts(mContext);
                //abused items are marked "Abuse"; dismissed alerts are shown as news
                if (item.getType().equalsIgnoreCase("alert")) {
                    AbusedNewsItems anItem = new AbusedNewsItems(mContext);
                    // A zero count means this user has not reported the item; otherwise it is
                    // retyped "Abuse" and kept out of both views.
                    if(anItem.checkAbuse(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) == 0) {
                        if (mAlert.checkAlert(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) > 0) {
                            item.setType("News");
                            newsItems.add(item);
                        } else {
                            alertItems.add(item);
                        }
                    }else{
                        item.setType("Abuse");
                    }

                } else {
                    AbusedNewsItems anItem = new AbusedNewsItems(mContext);
                    if(anItem.checkAbuse(item.getId(), MobilePatrolUtility.getStrPreference(mContext, "userinfo")) == 0)
                        newsItems.add(item);
                    else
                        item.setType("Abuse");

                }

                //Sets the Likes and dislikes of that particular item by fetching data from local storage
                LikesAndDislike likeDislikeItem = new LikesAndDislike(mContext);
                // Only true is ever set; items without a stored record keep the NewsItem default
                // like and dislike status.
                LikesAndDislike likeDislikeStatus = likeDislikeItem.checkLikeNew(item.getId());
                if(likeDislikeStatus !=null) {
                    if (likeDislikeStatus.like != null && likeDislikeStatus.like.equalsIgnoreCase("1")) {
                        item.setLikeStatus(true);
                    } if (likeDislikeStatus.dislike != null && likeDislikeStatus.dislike.equalsIgnoreCase("1")) {
                        item.setDislikeStatus(true);
                    }
                }


                // Every item reaches newsList, including those retyped "Abuse" or "News".
                newsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
