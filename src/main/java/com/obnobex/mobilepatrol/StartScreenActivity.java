/*
 * Runs the app's start screen: a looping background video under four cover images that fade in and
 * out in turn, with buttons for guest, Facebook and e-mail entry. Each entry path first calls
 * mbAppInntialize to reset shared static lists, preferences and app-level ad and map state. On
 * resume it loads a push registration id that is only valid for the same app version code, and
 * registers in the background when there is none. The Facebook path clicks loginButton; the login
 * callback fetches the profile into the static user, and updateUI then builds the sign-in and
 * registration data and starts FacebookSignInAsyncTask.
 */
package com.obnobex.mobilepatrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.dao.Entitysubclass;
import com.obnobex.mobilepatrol.dao.Minmax;
import com.obnobex.mobilepatrol.dao.Registration;
import com.obnobex.mobilepatrol.dao.StateInfo;
import com.obnobex.mobilepatrol.db.DataBaseOperation;
import com.obnobex.mobilepatrol.db.MobilePatrolDataBaseHelper;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.utility.ServiceResult;
import com.obnobex.mobilepatrol.utility.ViewServer;
import com.obnobex.mobilepatrol.webservice.FacebookSignInAsyncTask;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Start screen offering guest, Facebook and e-mail sign-in.
 * This provides the background video and the image cover animation.
 */
public class StartScreenActivity extends MPBaseActivity implements Animation.AnimationListener {

	/**
	 * Set to the application context in onResume; the background registration task reads it, so it
	 * must be set before registerInBackground runs.
	 */
	Context context;
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Holds the id read from preferences in onResume, or the one just returned by gcm.register.
	 */
	String regid;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	MobilePatrolApplication mbApp;
	VideoView videoView;	
	Animation animationFadeIn;
	Animation animationFadeOut;
	ImageView imagecover1;
	ImageView imagecover2;
	ImageView imagecover3;
	ImageView imagecover4;
	TextView lblGuestLogin;
	/**
	 * Static and shared; when set, mbAppInntialize calls twitterLogout on it before any sign-in
	 * path resets state.
	 */
	public static AccountActivity accactivity;
	/**
	 * Cover images in display order; imageIndex is the position in this list of the image now
	 * animating, kept in 0..size-1 by onAnimationEnd.
	 */
	ArrayList<ImageView> imageArray = new ArrayList<ImageView>();
	int imageIndex;
	AtomicInteger msgId = new AtomicInteger();
	AlertDialogManager alert = new AlertDialogManager();
	String link = "";
	String login_auth = "";
	int adViewCount;
	String interstitialAd;

	Button mEmailsignup;
	
	Button mEmailsignin;
	
	Button mFacebookSignup;

	/**
	 * Static Graph response from the latest Facebook login; getString reads every profile field
	 * from it, so it survives past this activity instance.
	 */
	public static GraphResponse user;

	/**
	 * True only when the SDK holds a current token with a non-null token string; the Facebook
	 * button uses it to log out a cached session before logging in again.
	 */
	public static boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return (accessToken != null && accessToken.getToken() != null);
	}

	/**
	 * Created in initFacebook; initFacebookLogin registers the login callback on it and
	 * onActivityResult forwards results to it.
	 */
	private CallbackManager callbackManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this stays ahead of the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the SDK is initialized and callbackManager exists before
		// the layout with its LoginButton is inflated and wired.
		initFacebook();
		ViewServer.get(this).addWindow(this);
		setContentView(R.layout.activity_start_screen);
		initFacebookLogin();
	    initView();
	    // mbApp, preferences and editor are set after initView, but they are only read inside
	    // click handlers, which run later.
	    mbApp   = (MobilePatrolApplication)getApplication();
	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		// Initialize FirebaseAnalytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	
    
  //Google Cloud Registration
    private void registerInBackground() {
        // Runs off the UI thread because register performs network I/O. It relies on context
        // having been set in onResume. onPostExecute ignores the result; the new id is stored in
        // preferences and copied to REGISTER_KEY.
        new AsyncTask<Void, Void, ServiceResult>() {

			@Override
			protected ServiceResult doInBackground(
					Void... params) {
				// The result starts as pending and is overwritten with success or failure below.
				ServiceResult result = new ServiceResult();
                	result.data = context.getString(R.string.registration_pending);
                	try {
                        if (gcm == null) {
                            gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        // Blocking network call; on IOException regid keeps its earlier value and
                        // nothing is stored, so the next onResume tries again.
                        regid = gcm.register(SENDER_ID);
                        
                        result.status = true;
                        result.data = context.getString(R.string.registration_success) + regid;

                        // A failure while storing turns the result into a failure even though
                        // regid has already been received.
                        try {
                    		if (result.status) {
                                    storeRegistrationId(context, regid);
                                    MobilePatrolConstants.REGISTER_KEY = regid;
                    		}
                    	} catch(Exception ex) {
                    		ex.printStackTrace();
                    		result.status = false;
                            result.data = context.getString(R.string.registration_failure) + ex.getMessage();
                    	}
                    	
                    } catch (IOException ex) {
                    	result.status = false;
                        result.data = context.getString(R.string.registration_failure) + ex.getMessage();
                    } 
                	return result;
                }

                @Override
                protected void onPostExecute(ServiceResult result) {
                }
            }.execute(null, null, null);
    }   
    
    
    
	@Override
	protected void onResume() {
		super.onResume();
		  ViewServer.get( this ).setFocusedWindow( this );
		  // Logs 'app activate' App Event.
		 AppEventsLogger.activateApp(this);
		 //Code for VideoView
		  if(!videoView.isPlaying()){
			   videoView.start();
		  }
		  context = getApplicationContext();
		  gcm = GoogleCloudMessaging.getInstance(this);
          // Empty when no id is stored or the app version changed; REGISTER_KEY is then empty
          // until the background registration finishes.
          regid = getRegistrationId(context);
          MobilePatrolConstants.REGISTER_KEY = regid;
          if (regid == null || regid.equalsIgnoreCase("")) {
        	  registerInBackground();
          }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login activity's result to the SDK; without it the Facebook callbacks
		// registered in initFacebookLogin never fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the addWindow call made in onCreate.
		ViewServer.get(this).removeWindow(this);
	}
	
	private void updateUI() {
		boolean enableButtons = isSessionActive();
		// Proceeds only when a token exists and the Graph response carries JSON; the Graph
		// callback and onError both call this.
		if (enableButtons && user != null && user.getJSONObject() != null) {
			WhatsHappeningActivity.gFacebookProfile = user.getJSONObject().toString();
			WhatsHappeningActivity.gGuestLogin = false;
			try {
				// Rebuilds the string from its platform-default bytes read as UTF-8, and keeps the
				// profile unchanged if the charset is unknown.
				WhatsHappeningActivity.gFacebookProfile = new String(
						WhatsHappeningActivity.gFacebookProfile.getBytes(),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			storeFacebookEmailInPref();
			EmailSignInInfo emailSignInInfo = new EmailSignInInfo();
			// Must run before updateAgeRange and updateRegistrationDetails, which both read the
			// static min and max. With no parseable birthday, they are "0".
			updateMinMaxAge();
			updateAgeRange();
			// The Facebook id goes in the e-mail field and the access token in the password field.
			emailSignInInfo.setEmail(getId());
			emailSignInInfo.setRegisterkey(MobilePatrolConstants.REGISTER_KEY);
			emailSignInInfo.setPassword(AccessToken.getCurrentAccessToken()
					.getToken().toString());
			emailSignInInfo.setUuid(MobilePatrolUtility.getDeviceUuid(this));
			updateRegistrationDetails(emailSignInInfo);
			emailSignInInfo.setType("FACEBOOK");
			// Requesting Api.
			new FacebookSignInAsyncTask(this, "facebook", this, emailSignInInfo)
					.execute();
		}
	}

	private void updateRegistrationDetails(EmailSignInInfo emailSignInInfo) {
		if (MobilePatrolUtility.registration == null) {
			MobilePatrolUtility.registration = new Registration();
		}
		// parseInt reads the static min and max strings, "0" unless updateMinMaxAge set them. The
		// "+" of the top bracket's "100+" label is dropped.
		MobilePatrolUtility.registration.setUserInfo(Integer.parseInt(min),
				Integer.parseInt(max.replace("+", "")), getGender());
		// Login info is the Facebook id with the current token as credential, typed "FACEBOOK".
		MobilePatrolUtility.registration.setLoginInfo(getId(), AccessToken
				.getCurrentAccessToken().getToken().toString(),
				"FACEBOOK");
		// REGISTER_KEY may still be empty here if push registration has not finished.
		MobilePatrolUtility.registration.setPushRegister(MobilePatrolConstants.REGISTER_KEY, true,
				"Android", true, MobilePatrolUtility.getDeviceUuid(this), true);
		MobilePatrolUtility.setEmailUserInfo(emailSignInInfo);
	}
	/**
	 * 
	 * To handle back button press in start screen
	 */
	
	@Override
	public void onBackPressed() {
		  // AppExit finishes this activity and shows the home screen before the default back
		  // handling runs.
		  AppExit();
		super.onBackPressed();
	}
	  public void AppExit()
	  {
	      this.finish();
	      // A HOME intent takes the user to the launcher rather than back to an earlier screen.
	      Intent i = new Intent(Intent.ACTION_MAIN);
	      i.addCategory(Intent.CATEGORY_HOME);
	      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      startActivity(i);
	  }

	/**
	 * 
	 * This method receives an animation end state and handles the visibility of images.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
        // The two shared Animation objects drive the cycle: the end of a fade-in starts the
        // fade-out on the same image, and the end of a fade-out hides it and fades in the next
        // one.
        if (animation==animationFadeIn)
        {
            timertask();
              imageArray.get(imageIndex).startAnimation(animationFadeOut);
             
        }
        if (animation==animationFadeOut)
        {
            
        	imageArray.get(imageIndex).setVisibility(View.GONE);
            timertask();
            // Wrap-around: with four images, index 3 becomes -1 and the increment below brings it
            // to 0, back to the first cover.
            if (imageIndex==imageArray.size()-1)
            {
                imageIndex=-1;
            }
                imageIndex++;
                imageArray.get(imageIndex).startAnimation(animationFadeIn);
                imageArray.get(imageIndex).setVisibility(View.VISIBLE);
            
      
        }
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
		
	}

	/**
	 * 
	 * This method initializes all the elements and handles click events of buttons in startscreen.
	 */
	
	void initView(){
		// runAnimation runs first because it finds videoView, which onResume uses.
		runAnimation();
		lblGuestLogin=(TextView)findViewById(R.id.lblGuestLogin);
		lblGuestLogin.setText(Html.fromHtml("<u>Try as a Guest</u>"));
		lblGuestLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mbAppInntialize();
				if(preferences != null){
					// The Facebook Graph callback reads login_auth, so storing "guest_logged_in"
					// stops a pending Facebook profile response from signing in.
					editor.putString("login_auth", "guest_logged_in");
					editor.commit();
				}
				DataBaseOperation dobj = new DataBaseOperation(StartScreenActivity.this);
				// The guest path clears the database cache; the other paths call
				// MobilePatrolUtility.clearDB instead.
				dobj.clearDBCache();
				if(MobilePatrolUtility.registration == null){
					MobilePatrolUtility.registration = new Registration();
				}
				MobilePatrolUtility.registration.setPushRegister(MobilePatrolConstants.REGISTER_KEY, true,
						"Android", true, MobilePatrolUtility.getDeviceUuid(StartScreenActivity.this), true);
				WhatsHappeningActivity.gGuestLogin = true;
				WhatsHappeningActivity.exit_session_gust = true;
				Intent intent = new Intent(StartScreenActivity.this, WhatsHappeningActivity.class);
				// Tells WhatsHappeningActivity which screen started it; the value 1 is used for
				// the guest entry.
				intent.putExtra("sourceActivity", 1);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this);
				SharedPreferences.Editor editor = prefs.edit();
				// Clears any saved zone selection, so a guest starts without a chosen zone.
				editor.putString("newZone.Zip", "");
				editor.putString("newZone.Name", "");
				editor.putString("newZone.id", "");
				editor.commit();

	            startActivity(intent);
				/* Log Firebase event */
				FirebaseLogger.logSignIn(mFirebaseAnalytics, "sign_in_guest");
	        	}
		});
		mFacebookSignup = (Button)findViewById(R.id.facebook_sigin_id);
		mFacebookSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(preferences != null){
					// Stored before login so the Graph callback accepts the profile response and
					// calls updateUI.
					editor.putString("login_auth", "facebook_logged_in");
					editor.commit();
				}
				// Handle facebook sign up.
				mbAppInntialize();
				// Dropped here so updateRegistrationDetails creates a fresh Registration for this
				// sign-in.
				if(MobilePatrolUtility.registration != null){
					MobilePatrolUtility.registration = null;
				}
				WhatsHappeningActivity.exit_session_gust = false;
				MobilePatrolUtility.clearDB(StartScreenActivity.this);
				MobilePatrolUtility.clearSignInResponse(StartScreenActivity.this);
				WhatsHappeningActivity.onBackPressed = false;
				// A token cached from an earlier session is logged out first, so the hidden
				// LoginButton's click always starts a login whose callback signs in.
				if (isLoggedIn()) {
					WhatsHappeningActivity.callFacebookLogout(StartScreenActivity.this);
				}
				// Starts the SDK login flow; its result comes back through onActivityResult to the
				// callback registered in initFacebookLogin.
				loginButton.performClick();
				
			}
		});
		mEmailsignup = (Button)findViewById(R.id.email_sigin_id);
		mEmailsignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handle email sign up.
				mbAppInntialize();
				if(MobilePatrolUtility.registration != null){
					MobilePatrolUtility.registration = null;
				}
				WhatsHappeningActivity.exit_session_gust = true;
				MobilePatrolUtility.clearDB(StartScreenActivity.this);
				Intent loginIntent = new Intent(StartScreenActivity.this, EmailSignUpFormActivity.class);
				startActivity(loginIntent);
				// Finishing removes the start screen from the back stack, so back from the form
				// does not return here.
				finish();
			}
		});
		mEmailsignin = (Button)findViewById(R.id.login_id);
		mEmailsignin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Handle email sign in.
				mbAppInntialize();
				MobilePatrolUtility.clearDB(StartScreenActivity.this);
				// Initialize DB 
				MobilePatrolDataBaseHelper model = new MobilePatrolDataBaseHelper(StartScreenActivity.this);
				Intent pushRegIntent = new Intent(StartScreenActivity.this, SigninActivity.class);
				pushRegIntent.putExtra("fromEmailSignUp", false);
				startActivity(pushRegIntent);
				finish();
			}
		});
	}
	
	public void runAnimation(){
		// Index 0 matches imagecover1, the first image faded in below.
		imageIndex=0;
		videoView = (VideoView) findViewById(R.id.videoView);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		videoView.setMediaController(null);
		// Loads the bundled raw video through an android.resource URI built from the package name.
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
		videoView.start();
		imagecover1=(ImageView)findViewById(R.id.imagecover1);
		imagecover2=(ImageView)findViewById(R.id.imagecover2);
		imagecover3=(ImageView)findViewById(R.id.imagecover3);
		imagecover4=(ImageView)findViewById(R.id.imagecover4);
        // The order of these adds is the order in which the covers appear.
        imageArray.add(imagecover1);
        imageArray.add(imagecover2);
        imageArray.add(imagecover3);
        imageArray.add(imagecover4);

   
         animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
         animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
         timertask();
     
         // Only the first cover is made visible here; onAnimationEnd shows and hides the rest.
         imagecover1.startAnimation(animationFadeIn);
         imagecover1.setVisibility(View.VISIBLE);
         animationFadeIn.setAnimationListener(this);
         animationFadeOut.setAnimationListener(this);
         
     
         // Loops the video: on completion the player is reset and the same resource is loaded and
         // started again.
         videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            // Restarts the background video from the beginning
            private void playVideo(MediaPlayer mp) {    
                    mp.reset();                  
                    videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
                    videoView.start();
            }
         @Override
         public void onCompletion(MediaPlayer mp) {
                 playVideo(mp);
         }
       });
	}
	
    public void timertask()
    {

        
         Thread welcomeThread = new Thread() {

            @Override
            public void run() {
                try {
                          sleep(9000);
              
                    
                } catch (InterruptedException e) {
                      
                 e.printStackTrace();
                }
         }
       };
       welcomeThread.start();
       
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/*
     * Store the registration ID in shared preferences
     */

    final void storeRegistrationId(Context context, String regId) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int appVersion = getAppVersion(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registration_id", regId);
            editor.putInt("appVersion", appVersion);
            editor.commit();
    }
    
    
    /*
     * Gets the currently saved registration id
     */
    
    private String getRegistrationId(Context context) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String registrationId = prefs.getString("registration_id", "");
            if (registrationId == null || registrationId.equalsIgnoreCase("")) {
                    return "";
            }
            int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                    return "";
            }
            return registrationId;
    }
    
    /*
     * Get the App version info
     */
    
    private static int getAppVersion(Context context) {
            try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException("Could not get package name: " + e);
            }
    }
    
    /**
     * Resets shared state before any sign-in path so the previous session does not leak into the
     * new one.
     */
    public void mbAppInntialize(){
    	
	    	// Logging out Twitter
	    	if(accactivity != null){
	    		accactivity.twitterLogout();
	    	}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	// Clears the saved state selection.
	    	editor.putString("statePosition", "");
	    	editor.putString("stateDescription", "");
	    	editor.commit();
	    	
	    	// Static list initialization
	    	if(StateInfo.stateList != null){
	    		StateInfo.stateList.clear();
			} else {
				StateInfo.stateList = new ArrayList<>();
			}
	    	if(MobilePatrolUtility.offenderTypeList != null){
	    		MobilePatrolUtility.offenderTypeList.clear();
			} else {
				MobilePatrolUtility.offenderTypeList = new ArrayList<>();
			}
	    	// Clear the stored other agency list
	    	try {
				// Writing an empty list over otherAgencyList.bin erases the stored agencies;
				// failures are only logged.
				ArrayList<Entitysubclass> favList = new ArrayList<Entitysubclass>();
				Entitysubclass.Serialize(getApplicationContext(), favList, "otherAgencyList.bin");
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	// Ad counters go back to zero and the interstitial display goes back to "Show" for the
	    	// new session.
	    	adViewCount     			= 0;
	    	interstitialAdCount         = 0;
	    	mbApp.setInterstitialAdCount(interstitialAdCount);
	    	mbApp.setAdViewCount(adViewCount);
	    	mbApp.setfirstTapInterstitial(true);
	    	interstitialAd = "Show";
	    	mbApp.setAdDisplay(interstitialAd);
	    	mbApp.setadRequest(false);
	    	mbApp.setFirsttimeMap(true);
	    	mbApp.setCameralistener(1);
	    	mbApp.setFromsexoffender(false);
	    	mbApp.setFrmNewsFeed("nothing");
	    	NewsfeedResponsiveActivity.showsecondaryMenu = false;
	    	MobilePatrolConstants.VERY_FIRST_TIME_MAP = true;
	    	mbApp.setMarkerSelection("");
	    }

	@Override
	public void onMPResume() {

	}


	private FirebaseAnalytics mFirebaseAnalytics;

	// **************************************************************************************
	//**********************START FACEBOOK FUNCTIONS****************************************
	//**************************************************************************************
	private LoginButton loginButton;
	private void initFacebook(){
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
	}
	
	private void initFacebookLogin(){
		loginButton =  (LoginButton) findViewById(R.id.login_button);
		// The birthday and email permissions supply the fields read by getBirthday and getEmail.
		loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
		// Callback registration
		loginButton.registerCallback(callbackManager, 
				new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Bundle params = new Bundle();
				// These fields are the keys later read through getString.
				params.putString("fields", "id,name,email,gender,birthday");
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						WhatsHappeningActivity.exit_session_gust = false;
						user = response;
						SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(StartScreenActivity.this);
						// An empty value also proceeds, covering the case where no sign-in path
						// has stored login_auth.
						login_auth = preferences2.getString("login_auth", "");
						if(login_auth.equalsIgnoreCase("facebook_logged_in") || login_auth.equalsIgnoreCase("")){
							updateUI();
						}
					}
				});
				request.setParameters(params);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				showAlert();
			}

			@Override
			public void onError(FacebookException exception) {
				// Only authorization errors show the alert; updateUI still runs, and it does
				// nothing unless a token and a profile are present.
				if (exception instanceof FacebookAuthorizationException) {
					showAlert();
				}
				updateUI();
			}
 
 
			private void showAlert() {
				new AlertDialog.Builder(StartScreenActivity.this)
				.setTitle(R.string.cancelled)
				.setMessage(R.string.permission_not_granted)
				.setPositiveButton(R.string.ok, null)
				.show();
			}
		});
	}
	
	private boolean isSessionActive() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null && accessToken.getToken() != null);
    }

	/**
	 * Returns null when there is no response, no JSON, or the key is absent, since a missing key
	 * raises JSONException.
	 */
	private String getString(String key) {
		if (user == null || user.getJSONObject() == null) {
			return null;
		}
		JSONObject obj = user.getJSONObject();
		try {
			return obj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getEmail() {
		return getString("email");
	}

	private Date getBirthday() {
		// Facebook gives birthdays month first, so "05/03/1990" parses as 3 May 1990. Text that
		// does not fit this pattern yields null.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		if (getString("birthday") != null) {
			try {
				return sdf.parse(getString("birthday"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private String getGender() {
		try {
			String gender = getString("gender");
			// Only "female", in any case, maps to "F"; any other value, or none at all, gives "M".
			if (gender != null && gender.equalsIgnoreCase("Female")) {
				return "F";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "M";
	}

	private String getId() {
		return getString("id");
	}
	/**
	 * Adds an age_range object holding the string min and max to the static profile JSON; if the
	 * profile fails to parse, it is left as it was.
	 */
	private void updateAgeRange() {
		try {
			JSONObject element = new JSONObject(WhatsHappeningActivity.gFacebookProfile);
			JSONObject ageObject = new JSONObject();
			ageObject.accumulate("min", min);
			ageObject.accumulate("max", max);
			element.put("age_range", ageObject);
			WhatsHappeningActivity.gFacebookProfile = element.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resets both values to "0" first, so if the birthday is missing, or minandmax returns null,
	 * the bracket stays "0" to "0" and never keeps an earlier sign-in's values.
	 */
	private void updateMinMaxAge() {
		min = "0";
		max = "0";
		Date dob = getBirthday();
		if (dob != null) {
			// The age from the parsed birthday is mapped by minandmax to a bracket with min and
			// max strings.
			int age = MobilePatrolUtility.calculateAge(dob);
			Minmax minmax = MobilePatrolUtility.minandmax(age);
			if (minmax != null) {
				min = minmax.getMin();
				max = minmax.getMax();
			}
		}
	}
	private void storeFacebookEmailInPref() {
		SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prfs.edit();
		// getEmail returns null when the profile has no email field.
		edit.putString("facebookEmail", getEmail());
		edit.commit();
	}
	
	/**
	 * Static and shared across instances; updateMinMaxAge sets them back to "0" for each Facebook
	 * sign-in, so a later one with no birthday does not carry an earlier one's values.
	 */
	public static String min = "0";
	public static String max = "0";
	
}
