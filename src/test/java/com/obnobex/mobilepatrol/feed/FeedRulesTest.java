/*
 * Checks two date texts: the missing-children date text of a news item with a fixed timestamp, and
 * the text parseTimeStamp gives for each of the last 40 calendar days. The expected text for each
 * day is built with SimpleDateFormat from that same day.
 */
package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;

import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date texts of feed items.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Test
    public void datesReadAsTodayYesterdayOrTheDay() {
        NewsItem item = new NewsItem();
        item.setDateTime("2023-05-04T10:30:00");
        assertEquals("May 04 2023", item.getMissingChildrenDateTime());

        // By calendar days, month ends included; another year's dates always show the day.
        Calendar today = Calendar.getInstance();
        for (int back = 0; back < 40; back++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, -back);
            // The year test comes first, so when yesterday falls in the previous year, back 1
            // expects the month-and-day pattern rather than "Yesterday".
            String expected = day.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                    ? new SimpleDateFormat("MMM d ").format(day.getTime())
                    : back == 0 ? "Today" : back == 1 ? "Yesterday" : new SimpleDateFormat("MMM d").format(day.getTime());
            assertEquals(expected, MobilePatrolUtility.parseTimeStamp(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
        }
    }
}
