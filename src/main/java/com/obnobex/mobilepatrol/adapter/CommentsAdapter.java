/*
 * List adapter that binds NewsItem comments into rows showing text, alias, date and time, and an
 * optional photo or video thumbnail. Each row's taps open a video player for VIDEO items, open a
 * full-size image screen for the picture, or start a report-abuse dialog. Reporting records the
 * row index in reportabuse_selection_pos and sends the reason to the hosting NewsDetailActivity.
 * SetNotifyChangs later uses that index to mark the item abused, store it locally and drop it from
 * the list. The click paths cast the context to NewsDetailActivity, so the adapter assumes it is
 * hosted by one.
 */
package com.obnobex.mobilepatrol.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnobex.mobilepatrol.CommentImageDisplayActivity;
import com.obnobex.mobilepatrol.NewDeatailVideoPlayingActivity;
import com.obnobex.mobilepatrol.NewsDetailActivity;
import com.obnobex.mobilepatrol.NewsfeedResponsiveActivity;
import com.obnobex.mobilepatrol.R;
import com.obnobex.mobilepatrol.dao.Image;
import com.obnobex.mobilepatrol.dao.NewsItem;
import com.obnobex.mobilepatrol.db.AbusedNewsItems;
import com.obnobex.mobilepatrol.imageloding.ImageLoader;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

@Instrumented
public class CommentsAdapter extends ArrayAdapter<NewsItem> {
	Context context;
	/**
	 * Holds the same list passed to ArrayAdapter, so removals here also change what the superclass
	 * counts.
	 */
	ArrayList<NewsItem> records = new ArrayList<NewsItem>();
	/**
	 * A single holder is shared by all rows; getView reassigns every field from the current row
	 * view before using it.
	 */
	ViewHolder holder = null;

	int height;
	int width;
	DisplayMetrics displaymetrics;
	WindowManager wm;
	ImageLoader imageLoader;
	/**
	 * Set by a report tap and read later by SetNotifyChangs, so it always refers to the most
	 * recently reported row.
	 */
	int reportabuse_selection_pos;

	public CommentsAdapter(Context context, int textViewResourceId, ArrayList<NewsItem> records) {
        super(context, textViewResourceId, records);
        this.records = records;
        this.context = context;     
        imageLoader = new ImageLoader(context);
        displaymetrics = new DisplayMetrics();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen height and width in pixels are passed to ImageLoader and to each displayImage
		// call to size the loaded images.
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		imageLoader=new ImageLoader(context,height,width);
    }
	
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Recycled rows keep the previous holder object, which stays valid because every field is
		// looked up again from v below.
		if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.comment_cell, null);
            holder = new ViewHolder();
		}
		
		holder.lblComment = (TextView) v.findViewById(R.id.lblCommentText);
		holder.lblComment.setText(records.get(position).getSubHeader());
		
		holder.lblAlias = (TextView) v.findViewById(R.id.lblAlias);
		holder.lblAlias.setText(records.get(position).getAliasName());
		holder.reportabuse=(TextView)v.findViewById(R.id.reportabuse);
		holder.mVideoPlay_thumnail_icon = (ImageView) v.findViewById(R.id.video_play_action_1);

		// Listeners are attached again on every bind so the captured final position always matches
		// the row being shown.
		holder.mVideoPlay_thumnail_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback starts only if the item carries a VIDEO image; otherwise the tap does
				// nothing.
				if ((records != null)&&(records.get(position) != null)&&((records.get(position).getImage("VIDEO") != null))) {
					String url=records.get(position).getImage("VIDEO").getURL();
					Intent mVideoPlayIntent = new Intent(context, NewDeatailVideoPlayingActivity.class);
					mVideoPlayIntent.putExtra("videourl",url);
					context.startActivity(mVideoPlayIntent);
				}
			
			}
		});
		
		holder.reportabuse.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				reportabuse_selection_pos=position;
				showConfirmationDialgo(reportabuse_selection_pos);
			}
		});			
		
		holder.mThumbnailview = (LinearLayout) v.findViewById(R.id.thumbnail_show_full_view);
		holder.image=(ImageView)v.findViewById(R.id.comment_image);
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if ((records != null)&& (records.get(position) != null)){
						// Prefers the SMALL_FULLSIZE image and falls back to original if that
						// entry is missing.
						Image imageDetails = records.get(position).getImage("SMALL_FULLSIZE");
						if(imageDetails==null)
							imageDetails=records.get(position).getImage("original");
						Intent mPreviewimageintent= new Intent(context,CommentImageDisplayActivity.class);
						mPreviewimageintent.putExtra("image_url",imageDetails);
						context.startActivity(mPreviewimageintent);
					}
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		/*
		 * Load comment image and video thumbnail image
		 */
		if (records.get(position).getImage("VIDEO_THUMBNAIL") != null) {
			// Branch order matters: a video thumbnail wins over a photo, and rows with neither
			// hide both image views so recycled rows show no stale picture.
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(records.get(position).getImage("VIDEO_THUMBNAIL").getURL(),holder.image,height,width,"small_fullsize", false);
			holder.mVideoPlay_thumnail_icon.setVisibility(View.VISIBLE);

		}else if(records.get(position).getImage("SMALL_FULLSIZE") != null){
			holder.image.setVisibility(View.VISIBLE);
			// Paths containing "/storage/sdcard" are local files and are decoded straight from
			// disk; all other URLs go through ImageLoader.
			if((records.get(position).getImage("SMALL_FULLSIZE").getURL()).contains("/storage/sdcard")) {
				holder.mVideoPlay_thumnail_icon.setVisibility(View.GONE);
				ShowPicture(records.get(position).getImage("SMALL_FULLSIZE").getURL(), holder.image);
			}else {
				imageLoader.displayImage(records.get(position).getImage("SMALL_FULLSIZE").getURL(),holder.image,height,width,"small_fullsize", false);
				holder.mVideoPlay_thumnail_icon.setVisibility(View.GONE);
			}
		}else{
			holder.mVideoPlay_thumnail_icon.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
		}

		
		holder.dateTime = (TextView) v.findViewById(R.id.date_time);
		// Date and time are written only when both parts are non-empty; otherwise the field is emptied.
		if(!TextUtils.isEmpty(records.get(position).getFormattedDate()) && !TextUtils.isEmpty(records.get(position).getFormattedTime())){
			holder.dateTime.setText(records.get(position).getFormattedDate() +" "+records.get(position).getFormattedTime());
		} else {
			holder.dateTime.setText("");
		}
		return v;
	}


	public static class ViewHolder {
		TextView lblComment;
		TextView lblAlias;
		TextView dateTime;
		LinearLayout mThumbnailview;
		ImageView image,mVideoPlay_thumnail_icon;
		TextView reportabuse;
	}

	/**
	 * Decodes a local image file at reduced size and shows it. With inSampleSize 8 each dimension
	 * is cut to an eighth: a 1600x1200 file decodes as 200x150. That bitmap is then stretched to a
	 * fixed 200x250 regardless of aspect ratio. If the file cannot be decoded the method returns
	 * and the view keeps its current image.
	 */
	public void ShowPicture(String Path, ImageView imageview) {
		File file = new File(Path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		Bitmap actualImage = BitmapFactoryInstrumentation.decodeFile(file.getPath(), options);
		if (actualImage == null)
			return;
		final Bitmap bitmap = Bitmap.createScaledBitmap(actualImage, 200, 250, true);
		if (bitmap != null)
			imageview.setImageBitmap(bitmap);
	}

	/**
	 * Runs after a report succeeds. It marks the reported item abused, removes it from the list,
	 * and passes the new count to NewsDetailActivity. Any exception, such as an index past the end
	 * of the list or a host that is not NewsDetailActivity, is silently swallowed.
	 */
	public void SetNotifyChangs()
	{
		try {
			dismissAbuseNewsItem(records.get(reportabuse_selection_pos));
			records.remove(reportabuse_selection_pos);
			((NewsDetailActivity)context).updateCommentCount(records.size());
		} catch (Exception e) {

		}
	}

	/**
	 * Flags the item in the shared newsfeed and stores its id, timestamp, header and the current
	 * user in the local abuse table.
	 */
	public void dismissAbuseNewsItem(NewsItem item)
	{
		try {
			NewsfeedResponsiveActivity.mNewsFeed.markAbuse(item.getId());
			AbusedNewsItems mDbhelper = new AbusedNewsItems(context);
			mDbhelper.Id = item.getId();
			mDbhelper.TimeStamp = item.getDateTime();
			mDbhelper.Header = item.getHeader();
			mDbhelper.UserName=MobilePatrolUtility.getStrPreference(context, "userinfo");
			// A row is added only when none exists for this item id and user, so reporting the
			// same item twice stores it once.
			int count=mDbhelper.checkAbuse(item.getId(),mDbhelper.UserName );
			if (count<=0)
				mDbhelper.addAbuse(); 
		}catch (Exception e)
		{
		e.printStackTrace();
		}
	}

	/**
	 * Builds a title-less dialog asking for a reason; Discard just closes it. Report closes it and
	 * passes the item id and the typed text, which may be empty, to
	 * NewsDetailActivity.callReportAbuse.
	 */
	public void showConfirmationDialgo(final int position) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_reportabuse);
		final EditText txtReportAbuseReason= (EditText) dialog.findViewById(R.id.txtReportAbuseReason);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText("Please tell us why :");
		Button discard = (Button) dialog.findViewById(R.id.btn_discard);
		Button report = (Button) dialog.findViewById(R.id.btn_postTweet);
		discard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String ReasonToReportAbuse = txtReportAbuseReason.getText().toString();
				((NewsDetailActivity) context).callReportAbuse(records.get(position).getId(),ReasonToReportAbuse);
			}
		});
		dialog.show();
		// The window size is set after show() so the dialog spans the full screen width and wraps
		// its content height.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
