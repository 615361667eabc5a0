package com.obnobex.mobilepatrol;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.adapter.ContentListAdapter;
import com.obnobex.mobilepatrol.dao.AvailableContent;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.dao.ReportItFrom;
import com.obnobex.mobilepatrol.dao.Newsfeed;
import com.obnobex.mobilepatrol.utility.GeminiAdFetcher;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The list of one content of an agency, read from the content's url on the server and shown by
 * ContentListAdapter. This list is the inmates' recent bookings: the last 72 hours, newest first,
 * labelled by 24, 48 and 72 hours. A row goes to the host's Callbacks.
 */
public class OffenderItemListFragment extends Fragment {

    /**
     * Set by dao.Newsfeed from the list it parses.
     */
    public static String timestamp, verision;
    public static boolean disclaimerText;
    public static String disclaimerSetText;
    /**
     * 1-based positions of the first row of the last 24, 48 and 72 hours of bookings.
     */
    public static int[] hoursPosition = new int[3];
    static String contentCode;

    static final long HOUR = 60 * 60 * 1000L;

    public interface Callbacks {
        void onItemSelected(NewsItem item, Bundle bundle);
    }

    Callbacks mCallbacks;
    public int mActivatedPosition = ListView.INVALID_POSITION;
    ContentListAdapter newsAdapter;
    boolean fromRecentSearch = true;
    ListView mListView;
    TextView mDisclaimer, mEmpty;

    /**
     * The code of the content being listed, e.g. "SEX_OFFENDER".
     */
    public static String getContentCode() {
        return contentCode;
    }

    /**
     * Opens what fits a content of the agency entityId, by the content's type: the agency's
     * directory entry, the inmates' bookings here, any other offender list in
     * OffenderListExceptInmatesActivity. OFFENDER_TYPE holds the content's name, the lists' title.
     * The agency's rateOfficer item (appended to availableContent by the parsers) opens the Report
     * It form for it; currentAgencyId names the agency to the reports made from here.
     */
    public static void openContent(Activity activity, String entityId, AvailableContent content) {
        Intent intent;
        MobilePatrolConstants.currentAgencyId = entityId;
        if (content.type.equalsIgnoreCase("RATE_OFFICER")) {
            intent = new Intent(activity, ReportItActivity.class);
            intent.putExtra("reportItFrom", ReportItFrom.THANK_AN_OFFICER);
        } else if (content.type.equalsIgnoreCase("Directory")) {
            MobilePatrolConstants.ENTITY_ID_DIRECTORY = entityId;
            intent = new Intent(activity, AgencyDirectoryActivity.class);
        } else {
            MobilePatrolConstants.OFFENDER_TYPE = content.description;
            MobilePatrolUtility.transitionType = ((MobilePatrolApplication) activity.getApplication()).gettransitionType(content.type);
            intent = new Intent(activity, content.type.equalsIgnoreCase("Inmates")
                    ? OffenderItemListActivity.class : OffenderListExceptInmatesActivity.class);
            intent.putExtra("url", content.url);
            intent.putExtra("code", content.code);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offender_list, container, false);
        mListView = (ListView) view.findViewById(R.id.offender_list);
        mDisclaimer = (TextView) view.findViewById(R.id.txt_disclaimer);
        mEmpty = (TextView) view.findViewById(R.id.txt_empty);
        ((TextView) view.findViewById(R.id.txt_title)).setText(MobilePatrolConstants.OFFENDER_TYPE);
        view.findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        GeminiAdFetcher.getInstance().setlistener(new GeminiAdFetcher.notifyListener() {
            /**
             * Redraws the ad-bearing list once the fetcher reports its first usable ad. Does
             * nothing while newsAdapter is still null.
             */
            public void onNotify() {
                if (newsAdapter != null) {
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });

        loadContent();
        return view;
    }

    void loadContent() {
        final String url = getActivity().getIntent().getStringExtra("url");
        contentCode = getActivity().getIntent().getStringExtra("code");
        disclaimerText = false;
        new AsyncTask<Void, Void, ArrayList<NewsItem>>() {
            @Override
            protected ArrayList<NewsItem> doInBackground(Void... params) {
                try {
                    String response = new ConnectMobilePatrolService().executet(url, null,
                            ConnectMobilePatrolService.DEFAULT_TIMEOUT, ConnectMobilePatrolService.RequestMethod.GET, null);
                    return new Newsfeed().parseFromJSON(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<NewsItem> items) {
                if (getActivity() == null) {
                    return;
                }
                if (items == null) {
                    mEmpty.setText(getString(R.string.offender_list_unavailable));
                    return;
                }
                if (fromRecentSearch) {
                    items = recentBookings(items);
                }
                if (disclaimerText) {
                    mDisclaimer.setText(disclaimerSetText);
                    mDisclaimer.setVisibility(View.VISIBLE);
                }
                mEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                newsAdapter = new ContentListAdapter(getActivity(), 0, items, fromRecentSearch, null, OffenderItemListFragment.this);
                mListView.setAdapter(newsAdapter);
            }
        }.execute();
    }

    /**
     * Keeps the bookings of the last 72 hours before the list's timestamp, newest first, and sets
     * hoursPosition: the first row, the first row older than 24 hours and the first row older than
     * 48 hours.
     */
    ArrayList<NewsItem> recentBookings(ArrayList<NewsItem> items) {
        final long now = timestamp != null ? MobilePatrolUtility.UTCToDate(timestamp.replace('T', ' ')) : System.currentTimeMillis();
        ArrayList<NewsItem> recent = new ArrayList<NewsItem>();
        for (NewsItem item : items) {
            if (now - item.getLongDateTime() <= 72 * HOUR) {
                recent.add(item);
            }
        }
        Collections.sort(recent, new Comparator<NewsItem>() {
            @Override
            public int compare(NewsItem lhs, NewsItem rhs) {
                return Long.compare(rhs.getLongDateTime(), lhs.getLongDateTime());
            }
        });
        hoursPosition[0] = 1;
        hoursPosition[1] = 1;
        hoursPosition[2] = 1;
        for (NewsItem item : recent) {
            if (now - item.getLongDateTime() <= 24 * HOUR) {
                hoursPosition[1]++;
            }
            if (now - item.getLongDateTime() <= 48 * HOUR) {
                hoursPosition[2]++;
            }
        }
        return recent;
    }

    /**
     * Hands the item at position, with the content's url, to the host.
     */
    public void performClick(int position) {
        NewsItem item = newsAdapter.newsItems.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        bundle.putString("url", getActivity().getIntent().getStringExtra("url"));
        mCallbacks.onItemSelected(item, bundle);
    }
}
