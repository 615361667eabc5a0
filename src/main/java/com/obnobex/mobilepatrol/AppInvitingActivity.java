package com.obnobex.mobilepatrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * The rating prompt, started by MobilePatrolUtility.callInterstitialTransition when a rating
 * transition of the sign-in config reaches one of its counts. RATE, LATER and NO each send their
 * answer to the server (AppInviteAsyncTask); RATE also opens the store page.
 */
@Instrumented
public class AppInvitingActivity extends MPBaseActivity {
	static final String APP_RATING_URL = "https://api.example/mobilepatrolws/mobile/apprating";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_inviting);

		findViewById(R.id.btn_app_rate).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// With no network only the message shows; neither the task nor the store page starts.
				if (!sendAnswer(1, "RATE")) {
					return;
				}
				String packageName = getPackageName();
				// Failure to open the store page is ignored; the task already started keeps running.
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
				catch (Exception e) {}
			}
		});

		// Unlike the rate button, these two open no store page.
		findViewById(R.id.btn_app_later).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				sendAnswer(2, "LATER");
			}
		});

		findViewById(R.id.btn_app_no).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				sendAnswer(3, "NO");
			}
		});
	}

	/**
	 * Starts AppInviteAsyncTask with the answer: code 1 "RATE", 2 "LATER" or 3 "NO". With no
	 * network only the message shows, no task starts and the result is false.
	 */
	boolean sendAnswer(int code, String type) {
		if (!MobilePatrolUtility.isNetworkAvailable(this)) {
			showDialog("Internet is not available");
			return false;
		}
		AsyncTaskInstrumentation.execute(new AppInviteAsyncTask(this, code, type), new Context[0]);
		return true;
	}

	void showDialog(String message) {
		MobilePatrolUtility.showkDailog(message, this);
	}

	/**
	 * Sends the answer (type "RATE", "LATER" or "NO") as the signed-in user, or as the device for a
	 * guest. RATE (1) and NO (3) end the prompting ("apprate"); LATER (2) lets it come again. The
	 * prompt closes either way.
	 */
	class AppInviteAsyncTask extends AsyncTask<Context, Void, String> {
		AppInvitingActivity activity;
		int code;
		String type;

		AppInviteAsyncTask(AppInvitingActivity activity, int code, String type) {
			this.activity = activity;
			this.code = code;
			this.type = type;
		}

		@Override
		protected String doInBackground(Context... params) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			EmailSignInInfo emailinfo = new EmailSignInInfo();
			emailinfo.setEmail(pref.getString("userinfo", ""));
			emailinfo.setPassword(pref.getString("password", ""));
			emailinfo.setType(MobilePatrolUtility.getUserType(activity));
			try {
				return new ConnectMobilePatrolService().executeForAppRating(APP_RATING_URL,
						ConnectMobilePatrolService.DEFAULT_TIMEOUT, emailinfo, type);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String response) {
			if (code != 2) {
				MobilePatrolUtility.setAppratePreference(activity, true);
			}
			activity.finish();
		}
	}

	@Override
	public void onMPResume() {
	}
}
