/*
 * Shows a four-page image walkthrough on first sign-in, then hands over to
 * NewsfeedResponsiveActivity. onCreate saves the current login_auth preference under login_type
 * and builds the pager. Each scroll callback maps the visible page index to a dot image and a
 * skip-or-done button image. Tapping that button runs skipOrDone, which writes the saved value
 * back to login_auth, sets static flags on the newsfeed activity, starts it and finishes this one.
 * Back sends the user to the home screen instead of returning to an earlier activity.
 */
package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obnobex.mobilepatrol.adapter.ViewPagerAdapter;

public class WalkThroughActivity extends RootActivity {

        ImageView imgDot, imgSkipIt;
        int onStartCount = 0;
        /**
         * The four state constants equal page indexes 0 to 3, so the pager position can be
         * switched on directly.
         */
        private final int WALK_THROUGHSTATE_ONE = 0;
		private final int WALK_THROUGHSTATE_TWO = 1;
		private final int WALK_THROUGHSTATE_THREE = 2;
		private final int WALK_THROUGHSTATE_FOUR= 3;
		public int currentState = WALK_THROUGHSTATE_ONE;
		
    	/**
    	 * Array order sets page order: index 0 is the first page, matching WALK_THROUGHSTATE_ONE.
    	 */
    	int [] images = {R.drawable.one, R.drawable.two,R.drawable.three,R.drawable.four};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			SharedPreferences otherPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = otherPrefs.edit();
			// getString falls back to an empty string when login_auth is unset, so login_type is
			// always written.
			editor.putString("login_type", otherPrefs.getString("login_auth", "").toString());
			editor.putString("login_auth", otherPrefs.getString("login_auth", "").toString());
			// commit() writes synchronously, so the saved value is on disk before the layout is
			// built.
			editor.commit();
			
			setContentView(R.layout.activity_walkthrough);
			
			imgDot = (ImageView) findViewById(R.id.imgDot);
			imgSkipIt = (ImageView) findViewById(R.id.imgSkipIt);
			
			ViewPagerAdapter adapter=new ViewPagerAdapter(WalkThroughActivity.this, images);
			ViewPager pager=(ViewPager) findViewById(R.id.imagePager);
			pager.setAdapter(adapter);
			
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { 
					Log.i("Pager", "Page Value - " + String.valueOf(position));
					// position is the index of the first page currently shown, so during a swipe
					// the indicator follows the left-hand page until the scroll settles.
					currentState = position;
					
					switch(currentState) {
					case WALK_THROUGHSTATE_ONE:
						imgDot.setImageResource(R.drawable.one_btm);
						imgSkipIt.setImageResource(R.drawable.skip_btm);
						break;
					case WALK_THROUGHSTATE_TWO:
						imgDot.setImageResource(R.drawable.two_btm);
						imgSkipIt.setImageResource(R.drawable.skip_btm);
						break;
					case WALK_THROUGHSTATE_THREE:
						imgDot.setImageResource(R.drawable.three_btm);
						imgSkipIt.setImageResource(R.drawable.skip_btm);
						break;
					case WALK_THROUGHSTATE_FOUR:
						imgDot.setImageResource(R.drawable.four_btm);
						// Only the last page swaps the skip image for the done image; both images
						// trigger the same skipOrDone call.
						imgSkipIt.setImageResource(R.drawable.done_btm);
						break;
					}			
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			
			imgSkipIt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					skipOrDone();
				}
			});
		} 
		
		void skipOrDone(){
			SharedPreferences  otherPrefs =  PreferenceManager.getDefaultSharedPreferences(this);  
			SharedPreferences.Editor editor = otherPrefs.edit();
			// Restores login_auth from the copy saved in onCreate, again defaulting to an empty
			// string.
			editor.putString("login_auth", otherPrefs.getString("login_type", "").toString());
			editor.commit();
			System.out.println("login_auth "+otherPrefs.getString("login_auth", "").toString());
			Intent newsfeed= new Intent(this, NewsfeedResponsiveActivity.class);
			// These static fields are set before startActivity so the newsfeed activity can read
			// them when it is created.
			NewsfeedResponsiveActivity.firstTimeSignIn=true;
			NewsfeedResponsiveActivity.overlaySource="WalkThrough";
			newsfeed.putExtra("sourceActivity", "2");
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
			// NewsfeedResponsiveActivity in the task rather than stacking a new copy on top of
			// them.
			newsfeed.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newsfeed);
			finish();
		}

		@Override
		public void onBackPressed() {
		
		// AppExit finishes this activity and opens the home screen; super.onBackPressed then runs
		// its default back handling.
		AppExit();
			super.onBackPressed();
		}
		
		public void AppExit()
		{
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			// FLAG_ACTIVITY_NEW_TASK launches the home screen in its own task rather than inside
			// this app's task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}



	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
