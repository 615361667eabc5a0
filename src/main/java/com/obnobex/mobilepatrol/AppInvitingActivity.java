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
				if (!MobilePatrolUtility.isNetworkAvailable(AppInvitingActivity.this))
				{
					AppInvitingActivity.this.showDialog("Internet is not available");
					return;
				}
				// Sends code 1 with "RATE"; the other two buttons send 2 "LATER" and 3 "NO".
				AsyncTask task = AppInvitingActivity.this.new AppInviteAsyncTask(AppInvitingActivity.this, 1, "RATE");
				Context[] contexts = new Context[0];
				if (!(task instanceof AsyncTask)) {
					task.execute(contexts);
				} else {
					AsyncTaskInstrumentation.execute((AsyncTask)task, contexts);
				}
				String packageName = AppInvitingActivity.this.getPackageName();
				// Failure to open the store page is ignored; the task already started keeps running.
				try
				{
					AppInvitingActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
				catch (Exception e) {}
			}
		});

		findViewById(R.id.btn_app_later).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// With no network only the message shows and no task starts.
				if (!MobilePatrolUtility.isNetworkAvailable(AppInvitingActivity.this))
				{
					AppInvitingActivity.this.showDialog("Internet is not available");
					return;
				}
				// Sends code 2 with "LATER"; unlike the rate button, this one opens no store page.
				AsyncTask task = AppInvitingActivity.this.new AppInviteAsyncTask(AppInvitingActivity.this, 2, "LATER");
				Context[] contexts = new Context[0];
				if (!(task instanceof AsyncTask)) {
					task.execute(contexts);
				} else {
					AsyncTaskInstrumentation.execute((AsyncTask)task, contexts);
				}
			}
		});

		findViewById(R.id.btn_app_no).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// With no network only the message shows and no task starts.
				if (!MobilePatrolUtility.isNetworkAvailable(AppInvitingActivity.this))
				{
					AppInvitingActivity.this.showDialog("Internet is not available");
					return;
				}
				// Sends code 3 with "NO"; like "LATER", it opens no store page.
				AsyncTask task = AppInvitingActivity.this.new AppInviteAsyncTask(AppInvitingActivity.this, 3, "NO");
				Context[] contexts = new Context[0];
				if (!(task instanceof AsyncTask)) {
					task.execute(contexts);
				} else {
					AsyncTaskInstrumentation.execute((AsyncTask)task, contexts);
				}
			}
		});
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
