/*
 * Builds the settings screen: each row opens another screen, and which rows show depends on the
 * stored login_auth value. Guest sessions hide sign-out and the profile row, and Facebook and
 * guest sessions hide change password. The ad-choices row writes an opt-out boolean to the default
 * shared preferences. Sign-out blanks the stored session values, cached lists and app data, then
 * restarts at the launch screen. onResume refreshes the neighborhood summary from the deserialized
 * sign-in response and rebuilds the static registration from the stored credentials.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.dao.Neighborhood;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.SharedPreference;
import com.obnobex.mobilepatrol.dao.SignInResponse;
import com.obnobex.mobilepatrol.dao.StateInfo;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class PreferenceActivity extends MPBaseActivity {
	private TextView mSubHeader;
	private TextView mNeighborhoodNumber;
	private ProgressDialog mProgressDialog;
	private MobilePatrolApplication mbApp;
	String sb;
	/**
	 * Static reference read during sign-out; when it is set, its twitterLogout runs before the
	 * preferences are blanked.
	 */
	public static AccountActivity accactivity;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before any content view is set, so this comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		mbApp =(MobilePatrolApplication) getApplication();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The empty default means no stored login mode, which matches neither hide branch, so
		// every row stays visible.
		String loginAuth = sharedPref.getString("login_auth", "");
		final RelativeLayout changePasswordLayout = (RelativeLayout) findViewById(R.id.pref_changepassword);
		final View changePasswordView = findViewById(R.id.change_password_view);
		changePasswordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Launch the Change Password Activity
				Intent intentChangePassword = new Intent(PreferenceActivity.this, ChangePasswordActivity.class);
				startActivity(intentChangePassword);
			}
		});

		final View Vsignout =  findViewById(R.id.vw_signout);
		final RelativeLayout signoutView = (RelativeLayout)findViewById(R.id.layout_pref_signout);

		// The match ignores case, so "GUEST_LOGGED_IN" hides the sign-out row as well.
		if(loginAuth.equalsIgnoreCase("guest_logged_in"))
		{			
			Vsignout.setVisibility(View.GONE);
			signoutView.setVisibility(View.GONE);


		} else {
			Vsignout.setVisibility(View.VISIBLE);
			signoutView.setVisibility(View.VISIBLE);
		}


		// Change password shows for every login mode except facebook_logged_in and
		// guest_logged_in, including an empty one.
		if(loginAuth.equalsIgnoreCase("facebook_logged_in") || loginAuth.equalsIgnoreCase("guest_logged_in"))
		{			
			changePasswordLayout.setVisibility(View.GONE);
			changePasswordView.setVisibility(View.GONE);				
		} else {
			changePasswordLayout.setVisibility(View.VISIBLE);
			changePasswordView.setVisibility(View.VISIBLE);
		}


		final RelativeLayout Accounts = (RelativeLayout) findViewById(R.id.pref_AccountsLayout);
		Accounts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent accountsintent = new Intent(PreferenceActivity.this, AccountActivity.class);									
				startActivity(accountsintent);
			}
		});

		final RelativeLayout helpAndFaq = (RelativeLayout) findViewById(R.id.pref_HelpFaq);
		helpAndFaq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent helpfAqintent = new Intent(PreferenceActivity.this, TipsAndFaqActivity.class);									
				startActivity(helpfAqintent);
			}
		});



		final RelativeLayout sharetofriends = (RelativeLayout) findViewById(R.id.pref_InviteLayout);
		sharetofriends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent invite = new Intent(PreferenceActivity.this, ShareActivity.class);	
				invite.putExtra("fromInvite", 1);
				startActivity(invite);
			}
		});

		initAdPreferences();

		// Both views are filled by setBelowLineString, which onResume calls each time the screen
		// returns.
		mSubHeader = (TextView) findViewById(R.id.txt_belowline);
		mNeighborhoodNumber = (TextView)findViewById(R.id.txt_prefNeighborhoodnumber);

		final RelativeLayout feedback = (RelativeLayout) findViewById(R.id.pref_Feedback);
		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newSettingsFeedbackAct = new Intent(PreferenceActivity.this,Pref_RateApp.class);			
				startActivity(newSettingsFeedbackAct);
			}
		});


		final RelativeLayout managelocations = (RelativeLayout) findViewById(R.id.pref_NeighborhoodLayout);

		managelocations.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The loading dialog is shown on the UI thread; the worker thread below starts the
				// neighborhood screen with Source set to List and then dismisses the dialog from
				// that thread.
				final ProgressDialog progressDialog = ProgressDialog.show(PreferenceActivity.this , "", "Loading...");   					 
				Thread loginThread = new Thread()
				{
					@Override							
					public void run()
					{				  
						Intent nbdActivity = new Intent(PreferenceActivity.this, NeighbourhoodActivity.class);
						nbdActivity.putExtra("Source","List");
						startActivity(nbdActivity);

						if(progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
				};
				loginThread.start();
			}
		});

		final RelativeLayout favoritesettings = (RelativeLayout) findViewById(R.id.pref_backlayout);

		favoritesettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The text and the icon open the same confirmation dialog; nothing is cleared until its
		// sign-out button is tapped.
		final TextView textViewSignout = (TextView) findViewById(R.id.txt_logout);		

		textViewSignout.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {

				showLogoutConfirmation();
			}

		});

		final ImageView imgViewSignout = (ImageView) findViewById(R.id.img_logout);

		imgViewSignout.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {

				showLogoutConfirmation();
			}

		});


		// Profile row visibility comes from MobilePatrolUtility.isGuestUser, separately from the
		// login_auth checks above.
		initUserProfile();
		FirebaseLogger.logEventWithNoParam(FirebaseAnalytics.getInstance(this), "preference");
	}

	/**
	 * YES stores opt-out false and NO stores true under the key from R.string.pref_key_ad_choice,
	 * and each answer shows its own toast before the dialog closes.
	 */
	private void initAdPreferences() {
		Log.i("PREF", "Configuring ad preferences clickListener");
		RelativeLayout adPref = (RelativeLayout) findViewById(R.id.layout_pref_adPreferences);
		adPref.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("PREF", "Clicked ad listener.");
				AlertDialog.Builder builder = new AlertDialog.Builder(PreferenceActivity.this);
				builder.setTitle("Ad Choices");
				builder.setMessage("Our advertising partners may collect personal data for ad personalization. " +
						"You may opt out by clicking 'No' below. This can be modified at any time.");
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						updateOptOutPreference(false);
						makeToast(getString(R.string.ad_choice_yes_toast));
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						updateOptOutPreference(true);
						makeToast(getString(R.string.ad_choice_no_toast));
						dialog.dismiss();
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	private void makeToast(String message) {
		Context context = PreferenceActivity.this;
		CharSequence text = message;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}


	/**
	 * optOut true records that personalization was declined; apply saves in the background, unlike
	 * the blocking commit used at sign-out.
	 */
	private void updateOptOutPreference(boolean optOut) {
		Log.i("ADPREF", "Updating Ad Preferences. User selection was: " + optOut);
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(getString(R.string.pref_key_ad_choice), optOut);
		editor.apply();
	}


	private void initUserProfile()
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);			
		final String loginAuth = sharedPref.getString("login_auth", "");

		final View Vprofile = findViewById(R.id.vw_profile);
		final RelativeLayout rlprofile = (RelativeLayout) findViewById(R.id.layout_pref_profile);

		// Only the visibility depends on the guest check; the click listener is attached in both
		// cases.
		if(MobilePatrolUtility.isGuestUser(this))
		{	
			Vprofile.setVisibility(View.GONE);
			rlprofile.setVisibility(View.GONE);

		} else {
			Vprofile.setVisibility(View.VISIBLE);
			rlprofile.setVisibility(View.VISIBLE);
		}

		rlprofile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showUserProfile();
			}
		});

	}
	/**
	 * Cancel only dismisses the dialog, while the sign-out button runs the whole teardown and
	 * restart in a single click.
	 */
	@SuppressWarnings("deprecation")
	void showLogoutConfirmation()
	{
		View whatsnewChildView = LayoutInflater.from(this).inflate(R.layout.dialog_logout_confirmation, null); 
		final AlertDialog lgdailog = new AlertDialog.Builder(this).create();

		lgdailog.setView(whatsnewChildView);

		TextView signout_id = (TextView) whatsnewChildView.findViewById(R.id.signout_id);		
		signout_id.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				

				// Dismissed first so the dialog is closed before this activity finishes further
				// down.
				lgdailog.dismiss();					
				if(accactivity!=null)	{				
					accactivity.twitterLogout();
				}

				// commit writes these blank values before returning, so they are saved before the
				// cleanup and restart that follow.
				SharedPreferences.Editor sharedPrefEditor = PreferenceManager.getDefaultSharedPreferences(PreferenceActivity.this).edit();
				sharedPrefEditor.putString("login_auth", "");
				sharedPrefEditor.putString("newZone.Zip","");
				sharedPrefEditor.putString("newZone.Name","");
				sharedPrefEditor.putString("newZone.id","");

				sharedPrefEditor.putString("facebookEmail", "");
				sharedPrefEditor.putString("userId", "");
				sharedPrefEditor.putString("statePosition", "");
				sharedPrefEditor.putString("stateDescription", "");
				sharedPrefEditor.commit();				
				// The static state list is emptied in place when it exists, so no states are kept
				// in memory after sign-out.
				if(StateInfo.stateList != null) {
					StateInfo.stateList.clear();
				}
				try {					
					ArrayList<Entitysubclass> otherAgencyList = new ArrayList<Entitysubclass>();
					// An empty list is serialized under otherAgencyList.bin; a failure is only
					// printed, and sign-out carries on.
					Entitysubclass.Serialize(getApplicationContext(), otherAgencyList, "otherAgencyList.bin");
				} catch (Exception e) {					
					e.printStackTrace();
				}
				// finish only asks for the activity to close, so the rest of this handler still
				// runs before it closes.
				finish();
				
				WhatsHappeningActivity.callFacebookLogout(getApplicationContext());

				MobilePatrolUtility.registration = null;


				MobilePatrolUtility.setCurrentNeighborhoodNews(PreferenceActivity.this,false);
				MobilePatrolUtility.setDefaultNeighborhood(PreferenceActivity.this,"", "","");

				SharedPreference sp = new SharedPreference();
				sp.removeall(PreferenceActivity.this);								

				// Any exception from clearing application data is swallowed, so the restart below
				// still happens.
				try {
					MobilePatrolUtility.clearApplicationData(getApplicationContext());
				} catch (Exception e) {
				}

				mbApp.setMarkerSelection("");

				//Restart from the launch screen
				Intent startActivityIntent = new Intent(PreferenceActivity.this, LaunchScreenActivity.class);
				// FLAG_ACTIVITY_CLEAR_TASK ends the activities already on the back stack, so back
				// does not return to the signed-out account's screens.
				startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(startActivityIntent);

			}
		});

		TextView Cancle = (TextView) whatsnewChildView.findViewById(R.id.Cancle);	

		Cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lgdailog.dismiss();

			}
		});

		lgdailog.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() 
	{
		// The summary is rebuilt on every resume, so changes made on the neighborhood screen
		// appear when the user returns here.
		setBelowLineString();
		super.onResume();

		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);	

		// The static registration is replaced on every resume with the stored userinfo and
		// password as EMAIL login info; missing values become empty strings.
		MobilePatrolUtility.registration = new Registration();			
		String userId = sharedPref.getString("userinfo", "");
		String password = sharedPref.getString("password", "");
		MobilePatrolUtility.registration.setLoginInfo(userId,password,"EMAIL");
	}



	@SuppressWarnings("static-access")
	void setBelowLineString()
	{
		// Cleared first so that names from an earlier resume are not appended a second time.
		sb=null;
		DataBaseOperation dBO = new DataBaseOperation(this);
		dBO.getBelowLineString();


		// When no sign-in response is deserialized, both text views keep whatever text they
		// already had.
		SignInResponse signInResponse = SignInResponse.DeSerialize(getApplicationContext());

		if(signInResponse != null) 
		{
			// Names are joined with commas, so zones Home and Work give "Home,Work" with a count
			// of 2, and a single zone gives just its name.
			int zoneCount = signInResponse.getAllZones().size();				
			ArrayList<Neighborhood> allZones = new ArrayList<Neighborhood>();
			allZones = signInResponse.getAllZones();

			if(zoneCount==1)
			{
				Neighborhood NZone = allZones.get(0);
				sb = NZone.Name;
			}
			else if(zoneCount>1)
			{
				for (Neighborhood NZone : allZones) 
				{
					if(sb!=null){
						sb = sb +","+NZone.Name;
					}else{
						sb = NZone.Name;
					}

				}
			}			

			// The response is serialized again after reading; nothing in this method changes it in
			// between.
			signInResponse.Serialize(getApplicationContext());

			if(sb!=null)
			{
				mSubHeader.setText(sb.toString());
				// A zone named Current Location is listed in the text but left out of the count:
				// zones Current Location, Home and Work show 2.
				if(signInResponse.getZoneIndexByName("Current Location") != -1)
				{
					zoneCount = (zoneCount-1);
				}

				mNeighborhoodNumber.setText(""+zoneCount);
			}else
			{
				// Reached when the response has no zones; the count view is left as it was.
				mSubHeader.setText("Empty");
			}
		}
	}

	@Override
	public void onMPResume() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}


	private void showUserProfile()
	{
		Intent intent = new Intent(this,UserProfileActivity.class);
		startActivity(intent);
	}
}
