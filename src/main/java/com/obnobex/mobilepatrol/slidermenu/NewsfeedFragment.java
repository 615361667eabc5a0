/*
 * Shows the home feed from the Newsfeed kept in the static NewsfeedResponsiveActivity.mNewsFeed,
 * fetching it with NewsFeedTask when it is missing or gNeedsRefresh is set. getEntityIds turns the
 * chosen neighbourhoods into a comma-ended id list for the request. The task parses, sorts and
 * saves the answer, or falls back to the saved copy, and onPostExecute hands the result to
 * showFeed. showFeed builds a sectioned adapter of two FeedItemAdapter sections and stores it in
 * the static NewsfeedResponsiveActivity.mNewsAdapter, which row clicks, dismiss buttons and the ad
 * listener all use.
 */
package com.obnobex.mobilepatrol.slidermenu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.NewsDetailActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.adapter.NewsAndAlertFeedListAdapter;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.dao.Newsfeed;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.db.DismissedAlerts;
import com.obnobex.mobilepatrol.utility.GeminiAdFetcher;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import java.util.ArrayList;
import java.util.List;

/**
 * The news feed of the home screen: the alerts and news of the agencies of the selected
 * neighbourhoods, in an ALERTS section and a news section.
 */
public class NewsfeedFragment extends Fragment {

	/**
	 * Comma-ended entity ids are appended straight to this path, so ids "12,34," make the request
	 * path end in entity/12,34,.
	 */
	static final String NEWS_URL = "https://api.example/mobilepatrolws/mobile/news/entity/";

	ListView mListView;
	TextView mEmptyText;
	MobilePatrolApplication mbApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mbApp = (MobilePatrolApplication) getActivity().getApplication();
		GeminiAdFetcher.getInstance().setlistener(new GeminiAdFetcher.notifyListener() {

			/**
			 * Refreshes the static adapter held by NewsfeedResponsiveActivity, not a field of this
			 * fragment. Skipped until that adapter exists.
			 */
			public void onNotify() {
				if (NewsfeedResponsiveActivity.mNewsAdapter != null) {
					NewsfeedResponsiveActivity.mNewsAdapter.notifyDataSetChanged();
				}
			}
		});
		GeminiAdFetcher.getInstance().prefetchAds(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newsfeed, container, false);
		mListView = (ListView) view.findViewById(R.id.feed_list);
		mEmptyText = (TextView) view.findViewById(R.id.feed_empty);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are disabled, so only items arrive here.
				Object item = NewsfeedResponsiveActivity.mNewsAdapter.getItem(position);
				// The type check still guards: any other object that getItem returns opens
				// nothing.
				if (item instanceof NewsItem) {
					mbApp.setSelectedNewsOrAlert((NewsItem) item);
					MobilePatrolUtility.transitionType = MobilePatrolConstants.kNewsDetailsT;
					startActivity(new Intent(getActivity(), NewsDetailActivity.class));
				}
			}
		});
		return view;
	}

	/**
	 * Loads the feed the first time and whenever another screen set gNeedsRefresh; otherwise
	 * redraws it, as a detail screen may have changed counts or hidden an item.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (NewsfeedResponsiveActivity.mNewsFeed == null || NewsfeedResponsiveActivity.gNeedsRefresh) {
			loadNewsFeed();
		} else if (NewsfeedResponsiveActivity.mNewsAdapter != null && mListView.getAdapter() == NewsfeedResponsiveActivity.mNewsAdapter) {
			NewsfeedResponsiveActivity.mNewsAdapter.notifyDataSetChanged();
		} else {
			// A feed exists but this list has no adapter or a different one, as when the
			// fragment's view was created again, so the adapter is built anew.
			showFeed();
		}
	}

	public void loadNewsFeed() {
		// Cleared before the fetch starts, so a refresh asked for while the fetch runs stays set
		// and triggers another load on the next resume.
		NewsfeedResponsiveActivity.gNeedsRefresh = false;
		GeminiAdFetcher.getInstance().refreshAds();
		mEmptyText.setText(R.string.feed_loading);
		// Shows the loading text until showFeed either swaps in the empty-feed text or hides it.
		mEmptyText.setVisibility(View.VISIBLE);
		// The ids are read on the main thread; only the fetch runs in the background.
		new NewsFeedTask(getActivity()).execute(getEntityIds(getActivity()));
	}

	/**
	 * All agencies when "All Neighborhoods" is on; else those of the selected neighbourhoods, or of
	 * the default one when none is selected. Ids end with a comma.
	 */
	static String getEntityIds(Context context) {
		SignInResponse response = SignInResponse.DeSerialize(context);
		// Without a sign-in response the ids are empty, and NewsFeedTask then skips the request
		// and shows the saved feed.
		if (response == null) {
			return "";
		}
		if (MobilePatrolUtility.getAllNeighborhoodNews(context)) {
			return response.getAllEntities();
		}
		ArrayList<String> zipCodes = new SharedPreference().getSelectedZipCodes(context);
		if (zipCodes.isEmpty()) {
			zipCodes.add(MobilePatrolUtility.getDefaultNeighborhoodZip(context));
		}
		String entityIds = "";
		for (String zipCode : zipCodes) {
			// Zips with no ids are skipped: zips mapping to "1,2" and to null give "1,2,", and if
			// no zip matches the result is empty.
			String zoneEntityIds = response.getEntityIdsByZip(zipCode);
			if (zoneEntityIds != null) {
				entityIds += zoneEntityIds + ",";
			}
		}
		return entityIds;
	}

	void showFeed() {
		// The task can finish after the fragment has left its activity; in that case there is
		// nothing to show the feed in.
		if (getActivity() == null) {
			return;
		}
		Newsfeed feed = NewsfeedResponsiveActivity.mNewsFeed;
		NewsAndAlertFeedListAdapter adapter = new NewsAndAlertFeedListAdapter(getActivity());
		// ArrayAdapter works on the lists that the feed returns, so changes made to those lists
		// show up on the next notifyDataSetChanged.
		adapter.addSection("ALERTS", new FeedItemAdapter(getActivity(), feed.getAlerts(), true));
		adapter.addSection("News", new FeedItemAdapter(getActivity(), feed.getNews(), false));
		// Stored statically so that row clicks, the dismiss buttons, onResume and the ad listener
		// all reach this same adapter.
		NewsfeedResponsiveActivity.mNewsAdapter = adapter;
		mListView.setAdapter(adapter);
		mEmptyText.setText(R.string.feed_empty);
		// The empty text shows only when both sections are empty; a single alert is enough to hide
		// it.
		mEmptyText.setVisibility(feed.getAlerts().isEmpty() && feed.getNews().isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Fetches and parses the feed in the background. Without an answer the feed saved last time is
	 * shown.
	 */
	class NewsFeedTask extends AsyncTask<String, Void, Newsfeed> {
		Context context;

		NewsFeedTask(Context context) {
			// Keeps the application context, so the running task does not hold on to the activity.
			this.context = context.getApplicationContext();
		}

		@Override
		protected Newsfeed doInBackground(String... entityIds) {
			Newsfeed feed = new Newsfeed();
			String response = null;
			try {
				// An empty id list sends no request; response stays null and the saved feed is
				// used.
				if (entityIds[0].length() > 0) {
					response = new ConnectMobilePatrolService().executeGet(NEWS_URL + entityIds[0], "",
							ConnectMobilePatrolService.DEFAULT_TIMEOUT, ConnectMobilePatrolService.RequestMethod.GET, null);
				}
			} catch (Exception e) {
				// Any failure of the request also leaves response null, so it falls back to the
				// saved feed the same way.
				e.printStackTrace();
			}
			if (response == null) {
				Newsfeed saved = feed.DeSerialize(context);
				// Never returns null: with nothing saved an empty Newsfeed comes back, so
				// onPostExecute never stores null.
				return saved != null ? saved : feed;
			}
			feed.setEntityId(entityIds[0]);
			feed.parseFromJSON(response, context);
			// Sorted before Serialize, so the saved copy used as the fallback is in the same
			// order.
			feed.sortNews();
			feed.Serialize(context);
			return feed;
		}

		@Override
		protected void onPostExecute(Newsfeed feed) {
			// onPostExecute runs on the main thread, which is where the statics and views are
			// touched.
			NewsfeedResponsiveActivity.mNewsFeed = feed;
			showFeed();
		}
	}

	/**
	 * Rows of one section. Alert rows carry a dismiss button that turns the alert into news.
	 */
	static class FeedItemAdapter extends ArrayAdapter<NewsItem> {
		/**
		 * True for the ALERTS section; only those rows show the dismiss button.
		 */
		boolean alerts;

		FeedItemAdapter(Context context, List<NewsItem> items, boolean alerts) {
			super(context, R.layout.feed_row, items);
			this.alerts = alerts;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; each text and the dismiss button are set again below, so
			// nothing from the previous item stays visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.feed_row, parent, false);
			}
			// Final so that the click listener below captures this row's own item.
			final NewsItem item = getItem(position);
			((TextView) convertView.findViewById(R.id.feed_row_header)).setText(item.getHeader());
			((TextView) convertView.findViewById(R.id.feed_row_source)).setText(item.getSource());
			((TextView) convertView.findViewById(R.id.feed_row_date)).setText(
					item.getFormattedDate() == null ? "" : item.getFormattedDate() + " " + item.getFormattedTime());
			((TextView) convertView.findViewById(R.id.feed_row_zone)).setText(item.getSourceZones());
			((TextView) convertView.findViewById(R.id.feed_row_counts)).setText(getContext().getString(
					R.string.feed_counts, item.getLikeCount(), item.getCommentCount() == null ? "0" : item.getCommentCount()));
			// The listener is replaced on each bind, so a recycled row dismisses the item it now
			// shows, not the one it showed before.
			View dismiss = convertView.findViewById(R.id.feed_row_dismiss);
			dismiss.setVisibility(alerts ? View.VISIBLE : View.GONE);
			dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dismissal is recorded, with the stored "userinfo" preference as the user
					// name, before the feed itself drops the alert.
					DismissedAlerts dismissed = new DismissedAlerts(getContext());
					dismissed.Id = item.getId();
					dismissed.TimeStamp = item.getDateTime();
					dismissed.Header = item.getHeader();
					dismissed.UserName = MobilePatrolUtility.getStrPreference(getContext(), "userinfo");
					dismissed.addAlert();
					// dismissAlert changes the shared feed; the notify then redraws the sectioned
					// adapter that holds both sections.
					NewsfeedResponsiveActivity.mNewsFeed.dismissAlert(item.getId(), getContext());
					NewsfeedResponsiveActivity.mNewsAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
