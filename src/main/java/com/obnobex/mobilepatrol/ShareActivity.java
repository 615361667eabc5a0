/*
 * Builds the share subject and text once in onCreate from the launching intent, shows the text,
 * and hands the same two strings to a chooser when Send is tapped; the two fields carry them from
 * onCreate to that click listener.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

/**
 * Shares a news item's link (extras from MobilePatrolUtility.shareInfo) or, with "fromInvite", an
 * invitation to the app, through the apps that take ACTION_SEND.
 */
public class ShareActivity extends MPBaseActivity {

	String shareSubject;
	String shareText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		Intent intent = getIntent();
		// Only the value 1 selects the invitation; a missing extra reads as 0 and takes the
		// news-item branch, which then needs the "newsItem" extra.
		if (intent.getIntExtra("fromInvite", 0) == 1) {
			shareSubject = getString(R.string.feed_invite_subject);
			shareText = getString(R.string.feed_invite_text, MobilePatrolUtility.getFacebookShareHost(this));
		} else {
			NewsItem newsItem = (NewsItem) intent.getSerializableExtra("newsItem");
			String alertType = intent.getStringExtra("alertType");
			// With an alert type, "Warning" and header "Road closed" give "Warning: Road closed";
			// an empty or missing type gives the header alone.
			shareSubject = TextUtils.isEmpty(alertType) ? newsItem.getHeader() : alertType + ": " + newsItem.getHeader();
			// The share host's page for the item; without ids, the item's own link.
			String shareUrl = MobilePatrolUtility.getFacebookShareUrl(this, newsItem.getPublisherId(), newsItem.getId());
			if (shareUrl == null) {
				shareUrl = intent.getStringExtra("link");
			}
			// Header on the first line, link on the second.
			shareText = newsItem.getHeader() + "\n" + shareUrl;
		}
		((TextView) findViewById(R.id.share_text)).setText(shareText);

		findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
				send.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(Intent.createChooser(send, getString(R.string.feed_share_via)));
			}
		});
	}

	@Override
	public void onMPResume() {
	}
}
