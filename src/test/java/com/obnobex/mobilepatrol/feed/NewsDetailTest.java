/*
 * Opens one feed item's detail screen from the signed-in guest's home through openDetail, then
 * checks its comment list, link, comment posting, like and report-abuse dialog. A second test
 * signs in a user whose password has non-Latin letters before reporting a comment. After each
 * action the test waits for the new count or list size instead of asserting right after the click.
 */
package com.obnobex.mobilepatrol.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.NewsDetailActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.SigninActivity;
import com.obnobex.mobilepatrol.WebViewActivity;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A news item's comments, a new comment, a like, and a reported comment.
 */
public class NewsDetailTest extends FeedTestBase {

    /**
     * Reads a TextView by id as a String, so screen labels can be compared with plain text.
     */
    static String text(NewsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * The comments list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
     * leaves only the comment rows, which makes position 0 the first comment rather than a header.
     */
    static ListAdapter comments(NewsDetailActivity detail) {
        return ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.news_detail_comments)).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void commentsAreListedPostedLikedAndReported() throws Exception {
        final NewsDetailActivity detail = openDetail(openHome(), "Bike rodeo on Saturday");
        // The guest's data gives this item, n1, one comment and one like, so the comment count
        // starts at 1 here and the like count reaches 2 later.
        waitFor(() -> comments(detail).getCount() == 1);
        assertEquals("Comments: 1", text(detail, R.id.news_detail_comment_count));
        assertEquals("My kids loved it last year!", ((NewsItem) comments(detail).getItem(0)).getSubHeader());
        // The item's picture shows.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.news_detail_image)).getDrawable() != null);

        // The item's link opens in the web view.
        detail.findViewById(R.id.news_detail_link).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://bentonville-pd.example/news/n1", web.getStringExtra("url"));

        // An empty comment is refused.
        detail.findViewById(R.id.news_detail_post).performClick();
        // With the text box still empty, the post is refused with the feed_comment_empty toast.
        // The count stays at 1, which is why the later wait is for "Comments: 2".
        assertEquals(detail.getString(R.string.feed_comment_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.news_detail_comment_text)).setText("See you there");
        detail.findViewById(R.id.news_detail_post).performClick();
        // The new comment is added after the existing one, so it sits at position 1 of the
        // unwrapped adapter.
        waitFor(() -> text(detail, R.id.news_detail_comment_count).equals("Comments: 2"));
        assertEquals("See you there", ((NewsItem) comments(detail).getItem(1)).getSubHeader());

        detail.findViewById(R.id.news_detail_like).performClick();
        waitFor(() -> text(detail, R.id.news_detail_like_count).equals("2"));
        // After one like the button is disabled, so the like count can't be raised twice from this
        // screen.
        assertFalse(detail.findViewById(R.id.news_detail_like).isEnabled());

        // Reporting the first comment removes it.
        ListView list = detail.findViewById(R.id.news_detail_comments);
        // A report goes through a dialog: the reason is typed into txtReportAbuseReason and sent
        // with btn_postTweet. Comment 0 then leaves the list, and the posted comment moves up to
        // position 0.
        comments(detail).getView(0, null, list).findViewById(R.id.reportabuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtReportAbuseReason)).setText("Spam");
        dialog.findViewById(R.id.btn_postTweet).performClick();
        waitFor(() -> text(detail, R.id.news_detail_comment_count).equals("Comments: 1"));
        assertEquals("See you there", ((NewsItem) comments(detail).getItem(0)).getSubHeader());
    }

    @Test
    public void aUserWithANonLatinPasswordReportsAComment() throws Exception {
        // The login is built by emailLogin, registered through the signup request and kept with
        // keepEmailLogin before the home opens. The report is therefore made as this user, not as
        // the guest.
        EmailSignInInfo ivan = SigninActivity.emailLogin(app, "ivan@example.com", "пароль1");
        new ConnectMobilePatrolService().execute("https://api.example/mobilepatrolws/mobile/user/signup", ivan, null, false);
        SigninActivity.keepEmailLogin(app, ivan);
        final NewsDetailActivity detail = openDetail(openHome(), "Bike rodeo on Saturday");
        waitFor(() -> comments(detail).getCount() == 1);

        comments(detail).getView(0, null, detail.findViewById(R.id.news_detail_comments)).findViewById(R.id.reportabuse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtReportAbuseReason)).setText("Спам");
        dialog.findViewById(R.id.btn_postTweet).performClick();
        // The reason also uses non-Latin letters; the report counts as done once the only comment
        // has left the list.
        waitFor(() -> comments(detail).getCount() == 0);
    }
}
