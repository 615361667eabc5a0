/*
 * Shows one feed item as the header of a list whose rows are its comments, and runs each server
 * action in its own AsyncTask. onCreate takes the item from mbApp, builds the header, wires the
 * buttons and starts GetCommentsTask. Posting, liking, reporting and deleting each have a task
 * whose onPostExecute checks the reply with isSuccess and otherwise shows getError's text.
 * newsItem is shared state: the tasks change its counts and like flags, and showLikes and
 * updateCommentCount redraw the screen from it. Files picked in onActivityResult stay in imagePath
 * and videoPath until a post succeeds.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnobex.mobilepatrol.adapter.CommentsAdapter;
import com.obnobex.mobilepatrol.dao.Comment;
import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.dao.Newsfeed;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.db.LikesAndDislike;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item or alert (the one chosen in the feed) with its comments: like or dislike it,
 * comment on it with an optional photo or video, share it, report a comment, delete one's own
 * item.
 */
public class NewsDetailActivity extends MPBaseActivity {

	/**
	 * Actions are appended to this base. For example, item id 42 gives the base followed by
	 * "42/comments", and a new comment goes to the base followed by "comment".
	 */
	static final String NEWS_SERVICE_URL = "https://api.example/mobilepatrolws/mobile/news/";
	/**
	 * The request codes tell onActivityResult which picker answered and set the extension of the
	 * copied file.
	 */
	static final int PICK_IMAGE = 1, PICK_VIDEO = 2;

	NewsItem newsItem;
	/**
	 * The activity owns this list and hands it to the adapter; GetCommentsTask replaces its
	 * contents in place, so the adapter keeps the same list.
	 */
	ArrayList<NewsItem> comments = new ArrayList<NewsItem>();
	CommentsAdapter commentsAdapter;
	TextView mCommentCount, mLikeCount, mDislikeCount, mAttachment;
	Button mLike, mDislike;
	EditText mCommentText;
	/**
	 * Files attached to the next comment.
	 */
	String imagePath, videoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		newsItem = mbApp.getSelectedNewsOrAlert();
		// With no selected item the screen closes before any view or field is used.
		if (newsItem == null) {
			finish();
			return;
		}

		// Inflated without a parent because it is added to the list later as a header.
		View header = LayoutInflater.from(this).inflate(R.layout.news_detail_header, null);
		((TextView) findViewById(R.id.news_detail_title)).setText(
				"alert".equalsIgnoreCase(newsItem.getType()) ? R.string.feed_alert_title : R.string.feed_news_title);
		((TextView) header.findViewById(R.id.news_detail_header_text)).setText(newsItem.getHeader());
		((TextView) header.findViewById(R.id.news_detail_source)).setText(newsItem.getSource());
		((TextView) header.findViewById(R.id.news_detail_date)).setText(
				newsItem.getFormattedDate() == null ? "" : newsItem.getFormattedDate() + " " + newsItem.getFormattedTime());
		((TextView) header.findViewById(R.id.news_detail_subheader)).setText(newsItem.getSubHeader());
		// The link row is only made visible and clickable when the item has a link.
		if (newsItem.getLink() != null) {
			View link = header.findViewById(R.id.news_detail_link);
			link.setVisibility(View.VISIBLE);
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(NewsDetailActivity.this, WebViewActivity.class).putExtra("url", newsItem.getLink()));
				}
			});
		}
		ImageView image = (ImageView) header.findViewById(R.id.news_detail_image);
		// Only an image of kind "SMALL_FULLSIZE" is shown; without one the view is set to GONE and
		// takes no space.
		if (newsItem.getImage("SMALL_FULLSIZE") != null) {
			new ImageLoader(this).displayImage(this, newsItem.getImage("SMALL_FULLSIZE").getURL(), image, "small_fullsize");
		} else {
			image.setVisibility(View.GONE);
		}
		mLikeCount = (TextView) header.findViewById(R.id.news_detail_like_count);
		mDislikeCount = (TextView) header.findViewById(R.id.news_detail_dislike_count);
		mCommentCount = (TextView) header.findViewById(R.id.news_detail_comment_count);
		mLike = (Button) header.findViewById(R.id.news_detail_like);
		mDislike = (Button) header.findViewById(R.id.news_detail_dislike);
		mLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a new task.
				new LikeTask(MobilePatrolConstants.LIKE).execute();
			}
		});
		mDislike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LikeTask(MobilePatrolConstants.UNLIKE).execute();
			}
		});
		showLikes();
		// A missing comment count shows as "0" until the loaded comments replace it.
		mCommentCount.setText(getString(R.string.feed_comment_count,
				newsItem.getCommentCount() == null ? "0" : newsItem.getCommentCount()));

		ListView list = (ListView) findViewById(R.id.news_detail_comments);
		// Passing false makes the header not selectable, so only comment rows react to taps.
		list.addHeaderView(header, null, false);
		commentsAdapter = new CommentsAdapter(this, R.layout.comment_cell, comments);
		list.setAdapter(commentsAdapter);

		findViewById(R.id.news_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.news_detail_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobilePatrolUtility.setNewsFeedIteamObject(newsItem);
				MobilePatrolUtility.shareInfo(NewsDetailActivity.this, newsItem);
			}
		});
		// Only the poster of an item may delete it.
		View delete = findViewById(R.id.news_detail_delete);
		String userId = MobilePatrolUtility.getStrPreference(this, "userId");
		// The button is shown only when the stored userId is non-empty and equals the poster's id.
		// A guest with an empty userId never sees it, even if the item's user id is also empty.
		delete.setVisibility(!userId.equals("") && userId.equals(newsItem.getUserId()) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button starts DeleteTask; cancel has no listener and just
				// closes the dialog.
				new AlertDialog.Builder(NewsDetailActivity.this).setMessage(R.string.feed_delete_confirm)
						.setPositiveButton(R.string.feed_delete, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new DeleteTask().execute();
							}
						}).setNegativeButton(R.string.feed_cancel, null).show();
			}
		});

		mCommentText = (EditText) findViewById(R.id.news_detail_comment_text);
		mAttachment = (TextView) findViewById(R.id.news_detail_attachment);
		findViewById(R.id.news_detail_attach_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The system picker is limited by MIME type, and its answer comes back to
				// onActivityResult with this request code.
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
		findViewById(R.id.news_detail_attach_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
			}
		});
		findViewById(R.id.news_detail_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment();
			}
		});

		new GetCommentsTask().execute();
	}

	@Override
	public void onMPResume() {
	}

	/**
	 * Called by CommentsAdapter after a reported comment is removed, and here after loading.
	 */
	public void updateCommentCount(int count) {
		// The item keeps the same count as the label, stored as a string.
		newsItem.setCommentCount(String.valueOf(count));
		mCommentCount.setText(getString(R.string.feed_comment_count, String.valueOf(count)));
	}

	/**
	 * Called by CommentsAdapter's report dialog; on success the adapter drops the comment.
	 */
	public void callReportAbuse(String id, String reason) {
		new ReportAbuseTask().execute(id, reason);
	}

	/**
	 * Each button is disabled for the choice already made. After a like, for example, like is off
	 * and dislike is still on, so the user can switch.
	 */
	void showLikes() {
		mLikeCount.setText(newsItem.getLikeCount());
		mDislikeCount.setText(newsItem.getDislikeCount());
		mLike.setEnabled(!newsItem.isLikeStatus());
		mDislike.setEnabled(!newsItem.isDislikeStatus());
	}

	/**
	 * A comment needs text or a file; the server refuses an empty one.
	 */
	void postComment() {
		String message = mCommentText.getText().toString().trim();
		// The text is trimmed first. For example, "   " with no attachment has length 0 and only
		// shows the toast.
		if (message.length() == 0 && imagePath == null && videoPath == null) {
			MobilePatrolUtility.showToast(this, getString(R.string.feed_comment_empty));
			return;
		}
		Comment comment = getComment();
		// A blank message is sent as null rather than as an empty string.
		comment.setMessage(message.length() == 0 ? null : message);
		comment.setImage(imagePath);
		comment.setVideo(videoPath);
		new PostCommentTask().execute(comment);
	}

	/**
	 * Who is acting, for likes and comments on this item.
	 */
	Comment getComment() {
		// Used only to create the inner Login and PushRegister objects.
		Registration registration = new Registration();
		Comment comment = new Comment();
		String userType = MobilePatrolUtility.getUserType(this);
		// The login is built from the stored "userinfo" and "password" preferences plus the user
		// type.
		comment.setLogin(registration.new Login(MobilePatrolUtility.getStrPreference(this, "userinfo"),
				MobilePatrolUtility.getStrPreference(this, "password"), userType));
		comment.setLogin_type(userType);
		comment.setPushRegister(registration.new PushRegister(MobilePatrolUtility.getRegistrationId(this), true,
				"android", true, MobilePatrolUtility.getDeviceUuid(this), true));
		// The parent id ties the comment or like to this item.
		comment.setParentId(newsItem.getId());
		return comment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty pick is ignored, and any file already attached stays.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The picked file is copied so it can be sent as a file part.
		File file = MobilePatrolUtility.copyToCache(this, data.getData(), "comment_" + System.currentTimeMillis() + (requestCode == PICK_IMAGE ? ".jpg" : ".mp4"));
		// If the copy fails, nothing is attached.
		if (file == null) {
			return;
		}
		// A new pick of the same kind replaces the earlier one; an image and a video can be
		// attached together.
		if (requestCode == PICK_IMAGE) {
			imagePath = file.getAbsolutePath();
		} else {
			videoPath = file.getAbsolutePath();
		}
		mAttachment.setText(file.getName());
	}

	static boolean isSuccess(String response) {
		try {
			// Returns true only for a non-null reply that parses as JSON with "status" equal to
			// "SUCCESS", ignoring case. For example, {"status":"success"} is true, while null or
			// non-JSON text is false.
			return response != null && new JSONObject(response).optString("status").equalsIgnoreCase("SUCCESS");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * The server's message of a refused request, or a general one.
	 */
	String getError(String response) {
		try {
			// A null reply or one without "message" throws, and the catch turns any exception into
			// the general string.
			return new JSONObject(response).getString("message");
		} catch (Exception e) {
			return getString(R.string.feed_request_failed);
		}
	}

	class GetCommentsTask extends AsyncTask<Void, Void, ArrayList<NewsItem>> {
		@Override
		protected ArrayList<NewsItem> doInBackground(Void... params) {
			try {
				String response = new ConnectMobilePatrolService().executeGetComments(NEWS_SERVICE_URL + newsItem.getId() + "/comments",
						ConnectMobilePatrolService.DEFAULT_TIMEOUT, ConnectMobilePatrolService.RequestMethod.GET, null);
				if (isSuccess(response)) {
					// Comments this user reported are left out.
					Newsfeed commentFeed = new Newsfeed();
					commentFeed.parseComments(response, NewsDetailActivity.this);
					return commentFeed.getNews();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null on any failure, so onPostExecute leaves the shown comments as they were.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> result) {
			if (result != null) {
				comments.clear();
				comments.addAll(result);
				commentsAdapter.notifyDataSetChanged();
				// The label uses the number of comments loaded, which leaves out the ones this
				// user reported, rather than the item's own count.
				updateCommentCount(comments.size());
			}
		}
	}

	class PostCommentTask extends AsyncTask<Comment, Void, String> {
		@Override
		protected String doInBackground(Comment... params) {
			try {
				return new ConnectMobilePatrolService().postComment(NEWS_SERVICE_URL + "comment", params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the inputs and attachments are cleared and the whole list is reloaded,
			// which also updates the count.
			if (isSuccess(result)) {
				mCommentText.setText("");
				imagePath = null;
				videoPath = null;
				mAttachment.setText("");
				new GetCommentsTask().execute();
			} else {
				MobilePatrolUtility.showToast(NewsDetailActivity.this, getError(result));
			}
		}
	}

	/**
	 * Likes (MobilePatrolConstants.LIKE) or dislikes (UNLIKE) the item; the answer holds both new
	 * counts, and the choice is kept in the likes table for the feed.
	 */
	class LikeTask extends AsyncTask<Void, Void, String> {
		int likeOrUnlike;

		LikeTask(int likeOrUnlike) {
			this.likeOrUnlike = likeOrUnlike;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The path is "like" or "dislike", chosen by the flag; the login is built inside
				// the background call.
				return new ConnectMobilePatrolService().executeLike(NEWS_SERVICE_URL
								+ (likeOrUnlike == MobilePatrolConstants.LIKE ? "like" : "dislike"),
						ConnectMobilePatrolService.DEFAULT_TIMEOUT, getComment());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isSuccess(result)) {
				MobilePatrolUtility.showToast(NewsDetailActivity.this, getError(result));
				return;
			}
			// If the counts are missing from the reply, the old counts stay but the flags below
			// are still set.
			try {
				JSONObject data = new JSONObject(result).getJSONObject("data");
				newsItem.setLikeCount(data.getString("likeCount"));
				newsItem.setDislikeCount(data.getString("dislikeCount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Exactly one of the two flags becomes true, matching the action that was sent.
			newsItem.setLikeStatus(likeOrUnlike == MobilePatrolConstants.LIKE);
			newsItem.setDislikeStatus(likeOrUnlike == MobilePatrolConstants.UNLIKE);

			LikesAndDislike likes = new LikesAndDislike(NewsDetailActivity.this);
			likes.NewsId = newsItem.getId();
			likes.UserName = MobilePatrolUtility.getStrPreference(NewsDetailActivity.this, "userinfo");
			likes.like = newsItem.isLikeStatus() ? "1" : "0";
			likes.dislike = newsItem.isDislikeStatus() ? "1" : "0";
			// The likes table keeps one row per item and user. An existing row is updated,
			// otherwise a new one is added.
			if (likes.checkLike(likes.NewsId, likes.UserName) > 0) {
				likes.updateLike();
			} else {
				likes.addLike();
			}
			showLikes();
		}
	}

	class ReportAbuseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// The body carries the comment id, the reason, the stored login and, inside
				// pushRegister, only the device id.
				JSONObject json = new JSONObject();
				json.put("newsId", params[0]);
				json.put("reason", params[1]);
				json.put("login", ConnectMobilePatrolService.getUserLogin(NewsDetailActivity.this));
				json.put("pushRegister", new JSONObject().put("udid", MobilePatrolUtility.getDeviceUuid(NewsDetailActivity.this)));
				return new ConnectMobilePatrolService().executeforReportAbuse(NEWS_SERVICE_URL + "abuse",
						ConnectMobilePatrolService.RequestMethod.POST, ConnectMobilePatrolService.DEFAULT_TIMEOUT, null, json.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (isSuccess(result)) {
				// The adapter is told and redrawn only on success; after a failure the list stays
				// as it was.
				commentsAdapter.SetNotifyChangs();
				commentsAdapter.notifyDataSetChanged();
			} else {
				MobilePatrolUtility.showToast(NewsDetailActivity.this, getError(result));
			}
		}
	}

	class DeleteTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Built from the stored credentials, user type, device id and push registration id, so
			// the server can check who is deleting.
			EmailSignInInfo info = new EmailSignInInfo();
			info.setEmail(MobilePatrolUtility.getStrPreference(NewsDetailActivity.this, "userinfo"));
			info.setPassword(MobilePatrolUtility.getStrPreference(NewsDetailActivity.this, "password"));
			info.setType(MobilePatrolUtility.getUserType(NewsDetailActivity.this));
			info.setUuid(MobilePatrolUtility.getDeviceUuid(NewsDetailActivity.this));
			info.setRegisterkey(MobilePatrolUtility.getRegistrationId(NewsDetailActivity.this));
			try {
				return new ConnectMobilePatrolService().executeForDeleteNewsfeed(NEWS_SERVICE_URL + newsItem.getId() + "/delete",
						ConnectMobilePatrolService.DEFAULT_TIMEOUT, info);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (isSuccess(result)) {
				// The feed is read again, now without the item.
				NewsfeedResponsiveActivity.gNeedsRefresh = true;
				finish();
			} else {
				// On failure the screen stays open with the server's message.
				MobilePatrolUtility.showToast(NewsDetailActivity.this, getError(result));
			}
		}
	}
}
