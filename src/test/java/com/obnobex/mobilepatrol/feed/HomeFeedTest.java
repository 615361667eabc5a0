package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.db.AbusedNewsItems;

import org.junit.Test;

import java.util.Arrays;

/**
 * The home screen's feed of the zone's agencies, split into alerts and news.
 */
public class HomeFeedTest extends FeedTestBase {

    @Test
    public void homeShowsTheZonesAlertsAndNewsWithoutAbusedItemsAndDismissedAlertsAsNews() throws Exception {
        // n2 was reported as abuse on this device.
        AbusedNewsItems abused = new AbusedNewsItems(app);
        abused.Id = "n2";
        abused.addAbuse();

        NewsfeedResponsiveActivity home = openHome();
        assertEquals(Arrays.asList("ALERTS", "Missing person", "News", "Bike rodeo on Saturday"), rows(home));

        ListView list = home.findViewById(R.id.feed_list);
        assertEquals("All Neighborhoods",
                ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.lblZone)).getText().toString());

        // Dismissing the alert moves it to the news, newest first.
        list.getAdapter().getView(1, null, list).findViewById(R.id.feed_row_dismiss).performClick();
        assertEquals(Arrays.asList("ALERTS", "News", "Missing person", "Bike rodeo on Saturday"), rows(home));

        // A changed neighbourhood choice reloads the feed on the next resume.
        final Object shown = list.getAdapter();
        NewsfeedResponsiveActivity.gNeedsRefresh = true;
        this.home.pause().resume();
        waitFor(() -> list.getAdapter() != shown);
        assertEquals(Arrays.asList("ALERTS", "News", "Missing person", "Bike rodeo on Saturday"), rows(home));
    }
}
