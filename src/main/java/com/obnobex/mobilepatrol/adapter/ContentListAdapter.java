/*
 * Feeds a ListView with NewsItem rows and puts an ad row at every fourth list position after the
 * first, so position 0 and every position not divisible by four is content. getCount,
 * getItemViewType and getOriginalContentPosition together define this layout, and getView, getItem
 * and getItemId all turn a list position into a newsItems index through
 * getOriginalContentPosition. Content rows are bound through a cached ViewHolder: header,
 * subheader, a thumbnail or a placeholder depending on the photo setting, a captured badge, a map
 * shortcut for geolocated sex-offender entries and, for recent searches, a booking-age label. Row
 * clicks go to the owning OffenderItemListFragment, and map clicks open SexOffenderMapActivity.
 */
package com.obnobex.mobilepatrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.OffenderItemListFragment;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.SexOffenderMapActivity;
import com.obnobex.mobilepatrol.dao.Image;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;
import com.obnobex.mobilepatrol.imageloding.ImageViewLoader;
import com.obnobex.mobilepatrol.utility.AdapterCallbac;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import java.util.ArrayList;
import java.util.Random;

public class ContentListAdapter extends BaseAdapter {
	/**
	 * viewType, itemPostion, holder and curItem are scratch state that each getView call
	 * overwrites; they carry nothing from one row to the next.
	 */
	int viewType = 0;
	int itemPostion = 0;
	OffenderItemListFragment fragmentContext;
	Activity context;
	public ArrayList<NewsItem> newsItems;
	ImageViewLoader imageViewLoader;
	MobilePatrolApplication mbApp;
	DisplayMetrics displaymetrics;
	WindowManager wm;
	int height, width;
	ViewHolder holder;
	NewsItem curItem;
	ImageLoader imageLoader;

	private boolean mNotifyOnChange = true;
	/**
	 * Ad spacing: with 4, list positions 4, 8, 12 and so on are ad rows. getCount divides by this
	 * value minus one, so it must be at least 2.
	 */
	private int mRepeatAdAfter = 4;
	private final Random randomId = new Random();
	ViewAdHolder adHolder;
	AdapterCallbac mAdapterCallbac;
	public OffenderItemListFragment offenderFragment;

	public boolean fromRecentSearch;

	public ContentListAdapter() {
		super();
	}

	public ContentListAdapter(Activity context, int resource,
			ArrayList<NewsItem> newsItems, boolean fromRecentSearchs,
			AdapterCallbac mAdaptercall, OffenderItemListFragment fragmentContext) {

		this.fragmentContext = fragmentContext;
		this.context = context;
		// The list is copied, so later changes to the caller's list do not reach the adapter;
		// change it through add or getNewsItems instead.
		this.newsItems = new ArrayList<NewsItem>(newsItems);
		imageViewLoader = new ImageViewLoader(context);
		this.fromRecentSearch = fromRecentSearchs;
		this.mbApp = (MobilePatrolApplication) context.getApplication();
		this.mAdapterCallbac = mAdaptercall;

		/**********
		 * Find screen size of device and its width and height
		 ************/
		displaymetrics = new DisplayMetrics();
		// The screen width and height in pixels are read once here and passed to ImageLoader.
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		imageLoader = new ImageLoader(context, height, width);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItemViewType(0) reports an ad because 0 % 4 == 0, but the first row is always drawn
		// as content, so position 0 is forced to type 0 here.
		if (position == 0) {
			viewType = 0;
		} else {
			viewType = getItemViewType(position);
		}

		switch (viewType) {
		case 0:
			// The tag check inflates a new view when the recycled one belongs to the other row
			// type, because an ad view carries no ViewHolder.
			if (convertView != null
					&& convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				LayoutInflater mLayoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mLayoutInflater.inflate(R.layout.newslist_item,
						parent, false);
				holder = new ViewHolder();
				holder.source_txt = (TextView) convertView
						.findViewById(R.id.source);
				holder.datetime_txt = (TextView) convertView
						.findViewById(R.id.date_time);
				holder.map_info_icon = (LinearLayout) convertView
						.findViewById(R.id.map_information);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.header = (TextView) convertView.findViewById(R.id.header);
				holder.photo_turnoff = (TextView) convertView
						.findViewById(R.id.turnoff);
				holder.txt_label24 = (TextView) convertView
						.findViewById(R.id.txt_label24);
				holder.layout_showLabel = (LinearLayout) convertView
						.findViewById(R.id.layout_showLabel);
				holder.img_Captured = (ImageView) convertView
						.findViewById(R.id.img_Captured);
				holder.layoutContentNews = (RelativeLayout) convertView
						.findViewById(R.id.layoutContentNews);

				convertView.setTag(holder);
			}

			// Example: position 5 maps to 5 - 5/4 = 4, the fifth item, because one ad row at
			// position 4 comes before it.
			itemPostion = getOriginalContentPosition(position);

			curItem = newsItems.get(itemPostion);

			try {
				// The listener is set on every bind because a recycled view keeps the previous
				// row's listener; it recomputes the item index from the captured position.
				holder.layoutContentNews
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								fragmentContext.mActivatedPosition = getOriginalContentPosition(position);
								fragmentContext
										.performClick(getOriginalContentPosition(position));
							}
						});

				if (curItem.getDate() != null && curItem.getTime() != null) {
					String date = curItem.getDate() + curItem.getTime();
				}

				// A null subheader shows a single space, so the previous row's text is not left
				// behind.
				if (curItem.getSubHeader() != null) {
					holder.datetime_txt.setText("" + curItem.getSubHeader());
				} else {
					holder.datetime_txt.setText(" ");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// In two-pane layout the header is split on spaces and only the first two words are
			// shown, one per line; e.g. "A B C" becomes "A\nB", and a one-word header gets an
			// empty second line.
			if (mbApp.getTwoPane()) {
				if (curItem.getHeader() != null) {
					String[] header = curItem.getHeader().split(" ");
					String firstname = "";
					String lastname = "";
					if (header.length > 0 && header[0] != null)
						firstname = header[0];
					if (header.length > 1 && header[1] != null)
						lastname = header[1];
					holder.source_txt
							.setText(firstname + "\n" + lastname);
				} else {
					holder.source_txt.setText(null);
				}
			} else {
				holder.source_txt.setText(curItem.getHeader());
			}

			// With a small_thumbnail and photos enabled, the URL is loaded and the overlay is
			// hidden. Otherwise the placeholder shows, labelled "Turned Off" when photos are
			// disabled, or "Unavailable" when they are enabled but the item has no thumbnail.
			Image img = curItem.getImage("small_thumbnail");
			if (img != null) {
				if (MobilePatrolUtility.getOffenderPhotoStatus(context)) {
					holder.photo_turnoff.setVisibility(View.GONE);
					imageViewLoader.DisplayImage(img.getURL().trim(),
							holder.icon, mbApp.getTwoPane());
				} else {
					holder.icon
							.setImageResource(R.drawable.placeholder_small);
					holder.photo_turnoff.setVisibility(View.VISIBLE);
					holder.photo_turnoff.setText("Photo" + "\n" + "Turned Off");
				}
			} else {
				if (MobilePatrolUtility.getOffenderPhotoStatus(context)) {

					holder.icon
							.setImageResource(R.drawable.placeholder_small);
					holder.photo_turnoff.setVisibility(View.VISIBLE);
					holder.photo_turnoff.setText("Photo" + "\n"
							+ "Unavailable");
				} else {
					holder.icon
							.setImageResource(R.drawable.placeholder_small);
					holder.photo_turnoff.setVisibility(View.VISIBLE);
					holder.photo_turnoff.setText("Photo" + "\n" + "Turned Off");
				}
			}

			// The badge is hidden for rows that are not captured, so a recycled view does not keep
			// it.
			if (curItem.getCaptured()) {
				holder.img_Captured.setVisibility(View.VISIBLE);
				imageViewLoader.DisplayCapture(context, holder.img_Captured,mbApp.getTwoPane());
			} else {
				holder.img_Captured.setVisibility(View.GONE);
			}

			// The map shortcut appears only for the SEX_OFFENDER content code and only when both
			// coordinates are non-zero; a latitude or longitude of exactly 0 counts as missing.
			if (OffenderItemListFragment.getContentCode() != null
					&& OffenderItemListFragment.getContentCode()
							.equalsIgnoreCase("SEX_OFFENDER")) {
				if (curItem.getLat() != 0 && curItem.getLng() != 0) {
					holder.map_info_icon.setVisibility(View.VISIBLE);
				} else {
					holder.map_info_icon.setVisibility(View.GONE);
				}
			} else {
				holder.map_info_icon.setVisibility(View.GONE);
			}

			// The map click stores the name, date and thumbnail URL, and the header and subheader the map
			// shows, in static fields and opens the map at the item's location. getDateTime
			// must have at least 19 characters. A value shaped "YYYY-MM-DD?hh:mm:ss" becomes
			// "YYYY-MM-DD at hh:mm:ss". A shorter value leaves the date empty.
			holder.map_info_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobilePatrolUtility.transitionType = MobilePatrolConstants.kSexOffenderMap2OffenderListT;
					NewsItem item = newsItems.get(getOriginalContentPosition(position));
					try {
                        if(item.getHeader()!=null)
						  MobilePatrolConstants.OFFENDER_NAME = item.getHeader();
                        MobilePatrolConstants.ADDRESS = item.getHeader();
                        MobilePatrolConstants.CHARGES = item.getSubHeader();
                        // Cleared first so an earlier item's date does not remain when this item's
                        // date is missing or shorter than 19 characters.
                        MobilePatrolConstants.OFFENDER_DATE = null;
                        if(item.getDateTime()!=null && item.getDateTime().length() >= 19) {
							MobilePatrolConstants.OFFENDER_DATE = item.getDateTime()
									.substring(0, 10)
									+ " at "
									+ item.getDateTime().substring(11, 19);
						}
						if (item.getImage("small_thumbnail") != null) {
							MobilePatrolConstants.OFFENDER_IMAGE_URL = item
									.getImage("small_thumbnail").getURL();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The coordinates travel as the extras "lat" and "long"; the other details
					// reach the map through the static fields set above.
					Intent map = new Intent(context, SexOffenderMapActivity.class);
					map.putExtra("lat", item.getLat());
					map.putExtra("long", item.getLng());
					context.startActivity(map);

				}
			});
			
			// Booking-age labels: an item whose index equals an entry of hoursPosition minus one
			// gets the matching 24, 48 or 72 hour heading; e.g. hoursPosition[1] = 10 puts "Last
			// 48 hours of bookings" on item index 9. Every other path hides the label so recycled
			// rows lose it.
			if (fromRecentSearch) {

				
				if (getOriginalContentPosition(position) == (OffenderItemListFragment.hoursPosition[0] - 1)
						|| getOriginalContentPosition(position) == (OffenderItemListFragment.hoursPosition[1] - 1)
						|| getOriginalContentPosition(position) == (OffenderItemListFragment.hoursPosition[2] - 1)) {

					if (getOriginalContentPosition(position) == (OffenderItemListFragment.hoursPosition[0] - 1)) {
						holder.txt_label24
								.setText("Last 24 hours of bookings");
					}
					if (getOriginalContentPosition(position) == (OffenderItemListFragment.hoursPosition[1] - 1)) {
						holder.txt_label24
								.setText("Last 48 hours of bookings");
					}
					if (getOriginalContentPosition(position) == (OffenderItemListFragment.hoursPosition[2] - 1)) {
						holder.txt_label24
								.setText("Last 72 hours of bookings");
					}
					holder.layout_showLabel.setVisibility(View.VISIBLE);
				} else {
					holder.layout_showLabel.setVisibility(View.GONE);
				}
			} else {
				holder.layout_showLabel.setVisibility(View.GONE);
			}

			return convertView;

		case 1:
			if (convertView != null
					&& convertView.getTag() instanceof ViewAdHolder) {
				adHolder = (ViewAdHolder) convertView.getTag();
			} else {
				LayoutInflater mLayoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mLayoutInflater.inflate(R.layout.ad_layout,
						parent, false);
				adHolder = new ViewAdHolder();
				adHolder.source_txt = (TextView) convertView
						.findViewById(R.id.source);

				adHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				adHolder.header = (TextView) convertView.findViewById(R.id.header);
				adHolder.txt_sponsored = (TextView) convertView
						.findViewById(R.id.txt_sponsored);
				adHolder.icon_sponsored = (ImageView) convertView
						.findViewById(R.id.img_sponsored);
				adHolder.txt_source = (TextView) convertView
						.findViewById(R.id.txt_source);
				adHolder.layout_sponsored = (RelativeLayout) convertView
						.findViewById(R.id.layout_sponsored);

			}

			// Every child of the ad layout is hidden, so the row shows only the empty ad_layout
			// container.
			adHolder.source_txt.setVisibility(View.GONE);
			adHolder.icon.setVisibility(View.GONE);
			adHolder.header.setVisibility(View.GONE);
			adHolder.txt_sponsored.setVisibility(View.GONE);
			adHolder.icon_sponsored.setVisibility(View.GONE);
			adHolder.txt_source.setVisibility(View.GONE);
			adHolder.layout_sponsored.setVisibility(View.GONE);
			return convertView;
		default:
			break;
		}

		return parent;

	}

	/**
	 * Caches the content row's child views so the findViewById lookups run only when a row is
	 * inflated.
	 */
	public static class ViewHolder {
		// holds your views
		TextView source_txt, datetime_txt;
		LinearLayout map_info_icon;
		ImageView icon, img_Captured;
		TextView header, photo_turnoff;
		TextView txt_label24;
		LinearLayout layout_showLabel;
		RelativeLayout layoutContentNews;

	}

	/**
	 * Ad-row counterpart of ViewHolder, holding the views found in ad_layout.
	 */
	public static class ViewAdHolder {

		TextView source_txt, header;
		ImageView icon;

		TextView txt_sponsored;
		ImageView icon_sponsored;
		TextView txt_source;

		RelativeLayout layout_sponsored;
	}

	/**
	 * Ad positions map to the item before them; e.g. getItem(4) returns newsItems[3], the same as
	 * getItem(3).
	 */
	@Override
	public Object getItem(int position) {
		return newsItems.get(getOriginalContentPosition(position));
	}

	/**
	 * The id is the newsItems index, so an ad row shares its id with the item before it.
	 */
	@Override
	public long getItemId(int position) {
		return getOriginalContentPosition(position);
	}

	/**
	 * Appends to the adapter's own copy and refreshes the list at once, because mNotifyOnChange is
	 * true.
	 */
	public void add(NewsItem newsItem) {
		if (newsItems != null)
			this.newsItems.add(newsItem);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; changes made through it show only after notifyDataSetChanged.
	 */
	public ArrayList<NewsItem> getNewsItems() {
		if (newsItems == null) {
			newsItems = new ArrayList<NewsItem>();
		}
		return newsItems;
	}

	/**
	 * Two types, matching 0 (content) and 1 (ad) from getItemViewType; ListView keeps a separate
	 * recycle pool for each.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position % mRepeatAdAfter == 0 ? 1 : 0;
	}

	/**
	 * Worked example with mRepeatAdAfter 4: 5 items give 5 + 3/3 = 6 rows (items at 0 to 3 and 5,
	 * an ad at 4); 8 items give 8 + 6/3 = 10 rows with ads at 4 and 8; 0 or 1 items give 0 or 1
	 * rows, because integer division truncates toward zero.
	 */
	@Override
	public int getCount() {
		// The items and the ad rows between them; the list ends on an item.
		return newsItems.size() + (newsItems.size() - 2) / (mRepeatAdAfter - 1);
	}

	/**
	 * Maps a list position to its newsItems index, skipping the ad rows before it. Every item
	 * lookup in this class goes through it.
	 */
	protected int getOriginalContentPosition(final int position) {
		// Integer division counts the ad rows at or before position; e.g. position 9 gives 9 - 9/4
		// = 9 - 2 = 7.
		return position - position / mRepeatAdAfter;
	}

}
