package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.db.AbusedNewsItems;

import org.junit.Test;

import java.util.Arrays;

/**
 * J8: the home screen's feed of the zone's agencies, split into alerts and news.
 */
public class HomeFeedTest extends FeedTestBase {

    @Test
    public void homeShowsTheZonesAlertsAndNewsWithoutAbusedItemsAndDismissedAlertsAsNews() throws Exception {
        // n2 was reported as abuse on this device.
        AbusedNewsItems abused = new AbusedNewsItems(app);
        abused.Id = "n2";
        abused.addAbuse();

        final NewsfeedResponsiveActivity home = openHome();
        assertEquals(Arrays.asList("ALERTS", "Missing person", "News", "Bike rodeo on Saturday"), rows(home));

        // Dismissing the alert moves it to the news, newest first, and a reload keeps it there.
        ListView list = home.findViewById(R.id.feed_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.feed_row_dismiss).performClick();
        assertEquals(Arrays.asList("ALERTS", "News", "Missing person", "Bike rodeo on Saturday"), rows(home));

        final Object shown = list.getAdapter();
        home.findViewById(R.id.btn_news).performClick();
        waitFor(() -> list.getAdapter() != shown);
        assertEquals(Arrays.asList("ALERTS", "News", "Missing person", "Bike rodeo on Saturday"), rows(home));
    }
}
