/*
 * Holds one news feed entry. It is filled either by parseFromJSON on an existing instance, by the
 * static parseListItemsFromJSON, or by the setters. setDateTime is the central step: from one
 * timestamp string it derives the date and time parts, two epoch values and the display strings,
 * so dateTime should be set through it rather than field by field. Images live in a list that is
 * null until initImageArray, setImages or parseFromJSON creates it. getAlerts and getImage(String)
 * both select items by a case-insensitive type match.
 */
package com.obnobex.mobilepatrol.dao;

import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Serializable{
	private String TAG = "NewsItem";
	private static final long serialVersionUID = 3016012634443087620L;

	private String id;
	private String header;
	private String subHeader;
	private String dateTime;
	private String date;
	private String time;
	private String source;
	private String type;
	private String link;
	private String userId;
	private String publisherId;
	private String icon;
	private String aliasName;
	private double lat;
	private double lng;
	/**
	 * Starts empty so getAlertAction returns "" rather than null when no action was parsed.
	 */
	private String alertAction = "";
	private String likeCount;
	private String commentCount;
	private String dislikeCount;
	private boolean likeStatus;
	private boolean dislikeStatus;
	private long longDateTime;
	private long longLocalDateTime;

	public boolean isDeleteitem() {
		return deleteitem;
	}

	public void setDeleteitem(boolean deleteitem) {
		this.deleteitem = deleteitem;
	}

	private boolean deleteitem;
	
	private String sourceZone = "";
	/**
	 * Null until initImageArray, setImages or parseFromJSON runs; clearImages, getImage(int),
	 * addImage and removeImage throw NullPointerException before that.
	 */
	private ArrayList<Image> images;
	private int boxNumber = 0;
	private boolean captured = false;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(boolean likeStatus) {
		this.likeStatus = likeStatus;
	}

	public boolean isDislikeStatus() {
		return dislikeStatus;
	}

	public void setDislikeStatus(boolean dislikeStatus) {
		this.dislikeStatus = dislikeStatus;
	}

	public String getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(String dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
	public String getSourceZones() {
		return sourceZone;
	}
	
	public void setsourceZones(String zones) {
		this.sourceZone = zones;
	}
	
	public boolean getCaptured() {
		return captured;
	}
	
	public void setCaptured(boolean captured) {
		this.captured = captured;
	}
	
	public int getBoxNumber() {
		return boxNumber;
	}
	
	public void setBoxNumber(int boxNumber) {
		this.boxNumber = boxNumber;
	}

	public boolean isEol() {
		return eol;
	}

	public void setEol(boolean eol) {
		this.eol = eol;
	}

	private boolean eol;

	public long getLongLocalDateTime() {
		return longLocalDateTime;
	}

	public void setLongLocalDateTime(long longLocalDateTime) {
		this.longLocalDateTime = longLocalDateTime;
	}

	public void setLongDateTime(long date) {
		longDateTime = date;
	}

	public String formattedDate;

	public String getFormattedDate() {
		return formattedDate;
	}

	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}

	public String formattedTime;

	public String getFormattedTime() {
		return formattedTime;
	}

	public void setFormattedTime(String formattedTime) {
		this.formattedTime = formattedTime;
	}

	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	public String getAlertAction() {
		return alertAction;
	}

	public void setAlertAction(String alertAction) {
		this.alertAction = alertAction;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getLink() {
		return link;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void clearImages() {
		images.clear();
	}
	
	public Image getImage(int index) {
		return images.get(index);
	}
	
	/**
	 * Replaces any existing list with a new one holding only initImg.
	 */
	public void initImageArray(Image initImg) {
		images = new ArrayList<Image>();
		addImage(initImg);
	}
	
	public void addImage(Image img) {
		images.add(img);
	}
	
	public void removeImage(int index) {
		images.remove(index);
	}
	
	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
	
	public ArrayList<Image> getImages() {
		return images;
	}

	/**
	 * Returns the first image whose type equals sizeName ignoring case, or null when no image
	 * matches or the list was never created.
	 */
	public Image getImage(String sizeName) {
		if(images != null) {
			for(int i = 0; i < images.size(); i++) {
				if(images.get(i).getType().equalsIgnoreCase(sizeName)) {
					return images.get(i);
				}
			}
		}
		return null;
	}
	
	public String getType() {
		return type;
	}
	
	public String getId() {
		return id;
	}
	
	public String getHeader() {
		return header;
	}
	
	public String getSubHeader() {
		return subHeader;
	}
	
	public String getDateTime() {
		return dateTime;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setHeader(String header) {
		this.header = header;
	}
	
	public void setSubHeader(String subHeader) {
		this.subHeader = subHeader;
	}

	public long getLongDateTime() {
		return longDateTime;
	}
	
	private String localDateTime;
	
	/**
	 * Expects a 10-character date, one separator character and a time from index 11 on, because
	 * every slice below uses those offsets; a string shorter than 11 characters throws
	 * StringIndexOutOfBoundsException. The string returned by ESTToLocal must keep the same layout
	 * for the same reason.
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
		date = dateTime.substring(0, 10);
		time = dateTime.substring(11, this.dateTime.length());

		// From here on, date and time hold the converted parts, and formattedDate, formattedTime
		// and longLocalDateTime are all built from them.
		localDateTime = MobilePatrolUtility.ESTToLocal(this.dateTime);
		date = localDateTime.substring(0, 10);
		time = localDateTime.substring(11, localDateTime.length());

		// longDateTime comes from the unconverted string and longLocalDateTime from the converted
		// parts, so the two differ by whatever shift ESTToLocal applied.
		longDateTime = MobilePatrolUtility.UTCToDate(dateTime.substring(0, 10) + " " + dateTime.substring(11, this.dateTime.length()));
		longLocalDateTime = MobilePatrolUtility.UTCToDate(date+ " " + time);

		// Turns the 24-hour time into a 12-hour label in the default locale, so "14:05:00" parses
		// and formats as "2:05 PM".
		SimpleDateFormat timedf = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

		setFormattedDate(MobilePatrolUtility.parseTimeStamp(date));

		// If the time part does not match HH:mm:ss, the trace is printed and formattedTime keeps
		// its previous value.
		try {
			setFormattedTime(timeFormat.format(timedf.parse(time)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the three sighting action codes to display labels, ignoring case; any other code gives
	 * an empty string, and a null action throws NullPointerException.
	 */
	public String getAction(String action){
		if(action.equalsIgnoreCase("REPORT_SIGHTING_MANHUNT_ALERT")) {
			return "Manhunt Alert";
		}
		else if(action.equalsIgnoreCase("REPORT_SIGHTING_AMBER_ALERT")) {
			return "Amber Alert";
		}
		else if(action.equalsIgnoreCase("REPORT_SIGHTING_SILVER_ALERT")) {
			return "Silver Alert";
		} else
		{
			return "";
		}
	}

	/**
	 * Reformats a yyyy-MM-dd date into the "MMM dd yyyy" form; on any failure, including a null
	 * date, it returns getDate() unchanged.
	 */
	public String getMissingChildrenDateTime()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat fm = new SimpleDateFormat("MMM dd yyyy");
		try{
			return fm.format(formatter.parse(getDate()));

		}
		catch (Exception e){
			e.printStackTrace();
		}
		return getDate();
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * Returns a new list of the same item objects whose type is "alert" in any case, keeping input
	 * order; every item must have a non-null type.
	 */
	public static ArrayList<NewsItem> getAlerts(ArrayList<NewsItem> nItems) {
		ArrayList<NewsItem> alerts = new ArrayList<NewsItem>();
		
		for(int i = 0; i < nItems.size(); i++) {
			if(nItems.get(i).getType().equalsIgnoreCase("alert")) {
				alerts.add(nItems.get(i));
			}
		}
		return alerts;
	}
	
	/**
	 * Fills this instance from the response's "data" object and returns it for chaining. Absent
	 * keys leave fields as they were, with two exceptions: type falls back to "NEWS", and images
	 * is replaced by a new list once parsing reaches that step. A JSONException, such as an image
	 * without "type" or "url", is printed and stops parsing there, so later fields like the alert
	 * action stay unset while earlier ones keep their new values.
	 */
	public NewsItem parseFromJSON(String mResponse) {
			
			try {
				JSONObject responseObject = new JSONObject(mResponse);

				JSONObject dataObject = responseObject.getJSONObject("data");
				
				if(dataObject.has("id")) {
					this.setId(dataObject.getString("id"));
				}
				if(dataObject.has("header")) {
					this.setHeader(dataObject.getString("header"));
				}
				if(dataObject.has("subHeader")) {
					this.setSubHeader(dataObject.getString("subHeader"));
				}
				if(dataObject.has("dateTime")) {
					// Goes through setDateTime, so all the derived date and time fields are filled
					// here too.
					this.setDateTime(dataObject.getString("dateTime"));
				}
				if(dataObject.has("source")) {
					this.setSource(dataObject.getString("source"));
				}
				if(dataObject.has("type")) {
					this.setType(dataObject.getString("type"));
				}
				else {
					this.setType("NEWS");
				}
				if(dataObject.has("link")) {
					this.setLink(dataObject.getString("link"));
				}
				if(dataObject.has("likeCount")) {
					this.setLikeCount(dataObject.getString("likeCount"));
				}
				if(dataObject.has("commentCount")) {
					this.setCommentCount(dataObject.getString("commentCount"));
				}
				if(dataObject.has("link")) {
					this.setLink(dataObject.getString("link"));
				}
				
				this.setImages(new ArrayList<Image>());
				if(dataObject.has("images")) {
					JSONArray imagesObject = dataObject.getJSONArray("images");
					
					for(int x = 0; x < imagesObject.length(); x++) {
						JSONObject image = imagesObject.getJSONObject(x);
						
						Image img = new Image();
						img.setType(image.getString("type"));
						img.setURL(image.getString("url"));
						
						this.addImage(img);
					}
				}

				// Only the first action is used; an absent or empty first entry leaves alertAction
				// at its current value.
				if(dataObject.has("actions")) {
					JSONArray actionsObject = dataObject.getJSONArray("actions");
					if(!actionsObject.optString(0).equalsIgnoreCase("")){
						this.setAlertAction(actionsObject.optString(0));
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return this;
	}
	
	/**
	 * Builds one new item per entry of data.listItems, copying only id, header, subHeader,
	 * dateTime, source and type. Unlike parseFromJSON, there is no "NEWS" default and images stays
	 * null. Any JSONException, including a missing data or listItems key, discards the whole list
	 * and returns null.
	 */
	public static ArrayList<NewsItem> parseListItemsFromJSON(String mResponse) {
		
		try {
			JSONObject responseObject = new JSONObject(mResponse);

			JSONObject dataObject = responseObject.getJSONObject("data");
			JSONArray listData = dataObject.getJSONArray("listItems");
			ArrayList<NewsItem> items = new ArrayList<NewsItem>();
			
			for(int i = 0; i < listData.length(); i++) {
				JSONObject itemObject = listData.getJSONObject(i);
				
				NewsItem item = new NewsItem();

				if(itemObject.has("id")) {
					item.setId(itemObject.getString("id"));
				}
				if(itemObject.has("header")) {
					item.setHeader(itemObject.getString("header"));
				}
				if(itemObject.has("subHeader")) {
					item.setSubHeader(itemObject.getString("subHeader"));
				}
				if(itemObject.has("dateTime")) {
					item.setDateTime(itemObject.getString("dateTime"));
				}
				if(itemObject.has("source")) {
					item.setSource(itemObject.getString("source"));
				}
				if(itemObject.has("type")) {
					item.setType(itemObject.getString("type"));
				}
				
				items.add(item);
			}
			return items;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	return null;
}
	
}
