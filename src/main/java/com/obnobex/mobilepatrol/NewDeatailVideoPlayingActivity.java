/*
 * Plays a video full screen from the URL in the "videourl" extra and keeps the playback position
 * across pauses. onPause records the position and drops the video, and the instance-state
 * callbacks carry that position across recreation. onMPResume reloads the URL, seeks to the
 * recorded position and starts playback, showing a progress bar until the media is prepared.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class NewDeatailVideoPlayingActivity extends MPBaseActivity {
    private VideoView video_view_ ;
    ProgressBar progressBar1;
    private String path = null;
    private int mCurrentPosition = -1;
    /**
     * Milliseconds reached when playback was last paused; 0 means start from the beginning.
     */
    int mPausedPlaybackPosition = 0;
     ImageView close;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the forced non-fullscreen flag and sets the fullscreen flag before the layout is
        // applied.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_news_detail_video);
        Intent intent = getIntent();
        if(intent != null){
            path=intent.getStringExtra("videourl");
        }
        video_view_ = (VideoView) findViewById(R.id.surface_view);
        close=(ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
       progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.back_id);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onMPResume() {
        // The bar stays visible until the prepared listener hides it.
        progressBar1.setVisibility(View.VISIBLE);
        video_view_.setVideoURI(Uri.parse(path));
        video_view_.setMediaController(new MediaController(this));
        video_view_.requestFocus();
        video_view_.seekTo(mPausedPlaybackPosition);
    video_view_.start();

// start is also called before preparation; this listener starts playback again once loading
// finishes and removes the spinner.
video_view_.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mPlayer) {
                progressBar1.setVisibility(View.GONE);
                video_view_.start();

            } });

    }
    @Override
    protected void onPause() {
        video_view_.pause();
        // The position is read after pausing and before the URI is cleared, since clearing it
        // drops the loaded media.
        mPausedPlaybackPosition = video_view_.getCurrentPosition();
        video_view_.setVideoURI(null);
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the last paused position under "playback_position"; onRestoreInstanceState reads
        // it back, defaulting to 0.
        outState.putInt("playback_position", mPausedPlaybackPosition);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mPausedPlaybackPosition = savedInstanceState.getInt("playback_position", 0);
    }
}
