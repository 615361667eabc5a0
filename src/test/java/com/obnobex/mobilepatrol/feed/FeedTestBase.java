package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnobex.mobilepatrol.AppTestCase;
import com.obnobex.mobilepatrol.NewsDetailActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A guest of zone 72712 (agencies 101 and 103: alert a1,
 * news n1 with one comment and one like, news n2) kept the way a sign-in keeps it.
 */
public abstract class FeedTestBase extends AppTestCase {

    ActivityController<NewsfeedResponsiveActivity> home;

    @Before
    public void signInGuest() throws Exception {
        NewsfeedResponsiveActivity.mNewsFeed = null;
        NewsfeedResponsiveActivity.mNewsAdapter = null;
        NewsfeedResponsiveActivity.gNeedsRefresh = false;

        String reply = new ConnectMobilePatrolService().searchList("https://api.example/mobilepatrolws/mobile/registration", 0,
                new JSONObject("{\"userPreferences\":{\"zones\":[{\"zip\":\"72712\",\"name\":\"Home\"}]}}"));
        SigninActivity.keepSignInResponse(app, reply);
        prefs.edit().putString("login_auth", "guest_logged_in").commit();
    }

    /**
     * The home is closed, so the banner it holds is free for the next test's home.
     */
    @After
    public void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    NewsfeedResponsiveActivity openHome() throws Exception {
        home = Robolectric.buildActivity(NewsfeedResponsiveActivity.class).setup();
        final ListView list = home.get().findViewById(R.id.feed_list);
        waitFor(() -> list.getAdapter() != null);
        return home.get();
    }

    /**
     * The feed's rows: section captions and item headers.
     */
    public static List<String> rows(NewsfeedResponsiveActivity home) {
        ListAdapter adapter = ((ListView) home.findViewById(R.id.feed_list)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            rows.add(row instanceof NewsItem ? ((NewsItem) row).getHeader() : (String) row);
        }
        return rows;
    }

    /**
     * Taps the feed row with this header and opens the detail screen it starts.
     */
    static NewsDetailActivity openDetail(NewsfeedResponsiveActivity home, String header) {
        ListView list = home.findViewById(R.id.feed_list);
        int position = rows(home).indexOf(header);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
    }
}
