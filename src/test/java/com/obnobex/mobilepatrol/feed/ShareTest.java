/*
 * Checks the send intent that ShareActivity builds, both when it is opened from a news item's
 * share button and when it is opened as an invitation with the fromInvite extra. The helper sent
 * taps the send button and unwraps the chooser, so each test asserts only on the inner send
 * intent's subject and text.
 */
package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnobex.mobilepatrol.NewsDetailActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Sharing a news item's link, and an invitation.
 */
public class ShareTest extends FeedTestBase {

    /**
     * The started intent is a chooser that carries the real send intent as EXTRA_INTENT. Both
     * actions are asserted before the inner intent is returned.
     */
    static Intent sent(ShareActivity share) {
        share.findViewById(R.id.share_send).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void aNewsItemIsSharedByItsLink() throws Exception {
        NewsDetailActivity detail = openDetail(openHome(), "Bike rodeo on Saturday");
        detail.findViewById(R.id.news_detail_share).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        Intent send = sent(share);
        assertEquals("Bike rodeo on Saturday", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is checked, so the words before it can change without failing
        // the test. The share link ends with agency id 101 and news id n1.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share-host.example/mobilepatrolws/pa/entity/101/news/n1/shareLink"));
    }

    @Test
    public void anInvitationCarriesTheShareHost() {
        // The invitation carries no news item; the fromInvite extra set to 1 is the only input,
        // and its text must end with the share host.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("fromInvite", 1)).setup().get();
        assertTrue(sent(share).getStringExtra(Intent.EXTRA_TEXT).endsWith("https://share-host.example/"));
    }
}
