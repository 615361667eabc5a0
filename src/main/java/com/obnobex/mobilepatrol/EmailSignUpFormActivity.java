package com.obnobex.mobilepatrol;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obnobex.mobilepatrol.dao.EmailSignInInfo;
import com.obnobex.mobilepatrol.deliverypreference.data.DeliveryPreferenceRepository;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ConnectMobilePatrolService;

import javax.inject.Inject;

/**
 * E-mail sign-up: e-mail, password and its confirmation are checked here, then the server creates
 * the account. A new user goes on to choose the first neighbourhood; a guest sent here from Report
 * It returns to the report.
 */
public class EmailSignUpFormActivity extends MPBaseActivity {
	/**
	 * Set by the Report It subscribe dialog before it opens this form; cleared once the form is
	 * left.
	 */
	public static boolean fromReportIt;
	@Inject DeliveryPreferenceRepository preferenceRepository;

	EditText mEmail;
	EditText mPassword;
	EditText mConfirmPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_sign_up_form);
		((MobilePatrolApplication) getApplication()).getMainComponent().inject(this);

		mEmail = (EditText) findViewById(R.id.signup_email);
		mPassword = (EditText) findViewById(R.id.signup_password);
		mConfirmPassword = (EditText) findViewById(R.id.signup_confirm_password);
		findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signUp();
			}
		});
		findViewById(R.id.signup_signin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent signin = new Intent(EmailSignUpFormActivity.this, SigninActivity.class);
				signin.putExtra("fromEmailSignUp", true);
				startActivity(signin);
			}
		});
	}

	void signUp() {
		String email = mEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		String error = null;
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			error = getString(R.string.signup_invalid_email);
		} else if (password.equalsIgnoreCase("")) {
			error = getString(R.string.signup_empty_password);
		} else if (!password.equals(mConfirmPassword.getText().toString())) {
			error = getString(R.string.signup_password_mismatch);
		}
		if (error != null) {
			MobilePatrolUtility.showkDailog(error, this);
			return;
		}
		new SignUpTask(SigninActivity.emailLogin(this, email, password)).execute();
	}

	class SignUpTask extends AsyncTask<Void, Void, String> {
		EmailSignInInfo info;
		ProgressDialog progressDialog;

		SignUpTask(EmailSignInInfo info) {
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(EmailSignUpFormActivity.this, "", "Loading...");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return new ConnectMobilePatrolService().execute(
						"https://api.example/mobilepatrolws/mobile/user/signup", info, null, false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String reply) {
			if (!SigninActivity.isReplySuccess(EmailSignUpFormActivity.this, progressDialog, reply)) {
				return;
			}
			SigninActivity.keepEmailLogin(EmailSignUpFormActivity.this, info);
			SigninActivity.keepDeliveryPreference(preferenceRepository, reply);
			// A guest from Report It keeps the neighbourhoods already set up.
			if (fromReportIt) {
				fromReportIt = false;
				finish();
				return;
			}
			// The registration sent next carries this e-mail login.
			WhatsHappeningActivity.gGuestLogin = false;
			startActivity(new Intent(EmailSignUpFormActivity.this, WhatsHappeningActivity.class));
			finish();
		}
	}

	/**
	 * The start screen closes itself when it opens this form, so back brings it up again; from
	 * Report It, back returns to the report.
	 */
	@Override
	public void onBackPressed() {
		if (fromReportIt) {
			fromReportIt = false;
		} else {
			startActivity(new Intent(this, StartScreenActivity.class));
		}
		super.onBackPressed();
	}

	@Override
	public void onMPResume() {
	}
}
