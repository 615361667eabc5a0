package com.obnobex.mobilepatrol;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obnobex.mobilepatrol.dao.ReportItFormPostInfo;
import com.obnobex.mobilepatrol.dao.ReportItFrom;
import com.obnobex.mobilepatrol.utility.CommonUtils;
import com.obnobex.mobilepatrol.utility.FirebaseLogDataProvider;
import com.obnobex.mobilepatrol.utility.FirebaseLogger;
import com.obnobex.mobilepatrol.utility.MobilePatrolConstants;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;

import java.io.File;
import java.util.Locale;

/**
 * The Report It form: the report type, the message, an optional photo or video, whom to notify
 * (NotifyWhomActivityNew) and the location unless that screen turned it off. Sending queues the
 * report in ReportQHandler, whose service posts it; a guest is asked to sign up first.
 * REPORT_IT_FROM is the screen the form was opened from (extra "reportItFrom", a ReportItFrom
 * code, the news feed when absent); opened for an agency (5 or 6) the post names
 * MobilePatrolConstants.currentAgencyId, and for an offender (6) the record RECORD_ID of
 * CONTENTTYPE.
 */
public class ReportItActivity extends MPBaseActivity {

	static final int PICK_IMAGE = 1, PICK_VIDEO = 2;

	Spinner mReportType;
	EditText mMessage;
	TextView mNotifyWhom, mLocation, mAttachment;
	/**
	 * Files attached to the report.
	 */
	String imagePath, videoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_it);

		// Each report starts with no one to notify and no location.
		MobilePatrolUtility.clearFlagsfornewReport();
		MobilePatrolApplication.REPORT_IT_FROM = getIntent().getIntExtra("reportItFrom", ReportItFrom.NEWSFEED);
		MobilePatrolConstants.RATE_AN_OFFICER = MobilePatrolApplication.REPORT_IT_FROM == ReportItFrom.THANK_AN_OFFICER;
		if (MobilePatrolConstants.RATE_AN_OFFICER) {
			((TextView) findViewById(R.id.report_title)).setText(R.string.report_rate_officer_title);
		}

		mReportType = (Spinner) findViewById(R.id.report_type);
		ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(this, R.array.report_types,
				android.R.layout.simple_spinner_item);
		types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mReportType.setAdapter(types);
		mMessage = (EditText) findViewById(R.id.report_message);
		mNotifyWhom = (TextView) findViewById(R.id.report_notify_whom);
		mLocation = (TextView) findViewById(R.id.report_location);
		mAttachment = (TextView) findViewById(R.id.report_attachment);

		findViewById(R.id.back_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.report_notify_whom_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReportItActivity.this, NotifyWhomActivityNew.class));
			}
		});
		findViewById(R.id.report_attach_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
		findViewById(R.id.report_attach_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
			}
		});
		findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReport();
			}
		});

		readLocation();
	}

	/**
	 * Shows the notify-whom choice last saved (a discarded edit keeps the one before) and the
	 * location line.
	 */
	@Override
	public void onMPResume() {
		if (MobilePatrolConstants.NOTIFY_WHOM_DONE && !MobilePatrolConstants.NOTIFY_WHOM_DISCARD) {
			MobilePatrolConstants.NOTIFY_WHOM_WHAT_DUP = MobilePatrolConstants.NOTIFY_WHOM_WHAT;
		}
		mNotifyWhom.setText(MobilePatrolConstants.NOTIFY_WHOM_WHAT_DUP != null
				? MobilePatrolConstants.NOTIFY_WHOM_WHAT_DUP : getString(R.string.report_notify_nobody));

		if (MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION) {
			mLocation.setText(R.string.report_location_disabled);
		} else if (MobilePatrolConstants.CURRENT_LOCATION != null) {
			mLocation.setText(MobilePatrolConstants.CURRENT_LOCATION);
		} else if (MobilePatrolConstants.GPRS_TRUN_OFF) {
			mLocation.setText(R.string.report_location_off);
		} else {
			mLocation.setText(R.string.report_location_unavailable);
		}
	}

	/**
	 * The device's last known position goes into LATITUDE and LONGITUDE; GPRS_TRUN_OFF tells that
	 * no location provider is on.
	 */
	void readLocation() {
		if (!CommonUtils.checkPermission(this)) {
			SexOffenderMapActivity.requestLocationPermission(this);
			return;
		}
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		MobilePatrolConstants.GPRS_TRUN_OFF = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			MobilePatrolConstants.LATITUDE = location.getLatitude();
			MobilePatrolConstants.LONGITUDE = location.getLongitude();
			MobilePatrolConstants.CURRENT_LOCATION = String.format(Locale.US, "%.5f, %.5f",
					location.getLatitude(), location.getLongitude());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			readLocation();
			onMPResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The picked file is copied so it can be sent as a file part. One photo or one video goes
		// with a report; the later pick replaces the earlier one.
		File file = MobilePatrolUtility.copyToCache(this, data.getData(), "report_" + System.currentTimeMillis() + (requestCode == PICK_IMAGE ? ".jpg" : ".mp4"));
		if (file == null) {
			return;
		}
		imagePath = requestCode == PICK_IMAGE ? file.getAbsolutePath() : null;
		videoPath = requestCode == PICK_IMAGE ? null : file.getAbsolutePath();
		mAttachment.setText(file.getName());
	}

	/**
	 * A report needs a message, and only a signed-in user may send one. The post carries the
	 * notify-whom choice as last saved.
	 */
	void sendReport() {
		String message = mMessage.getText().toString().trim();
		if (message.length() == 0) {
			MobilePatrolUtility.showkDailog(getString(R.string.report_empty_message), this);
			return;
		}
		if (MobilePatrolUtility.isGuestUser(this)) {
			MobilePatrolUtility.showReportItsSubcribeDailog(getString(R.string.report_guest_subscribe), this);
			return;
		}
		ReportItFormPostInfo report = new ReportItFormPostInfo();
		report.setType(mReportType.getSelectedItem().toString());
		report.setMessage(message);
		report.setLogin_type(MobilePatrolUtility.getUserType(this));
		report.setUserLogin(MobilePatrolUtility.getStrPreference(this, "userinfo"));
		report.setAuthToken(MobilePatrolUtility.getStrPreference(this, "password"));
		report.setUuid(MobilePatrolUtility.getDeviceUuid(this));
		report.setAllUser(MobilePatrolConstants.NEIGHORS_STATE || MobilePatrolConstants.NEIGHORS_LAW_STATE);
		report.setToLawEnforcement(MobilePatrolConstants.LAW_STATE || MobilePatrolConstants.NEIGHORS_LAW_STATE);
		if (MobilePatrolConstants.chechstatus_byemail) {
			report.setEmail(MobilePatrolConstants.sByemail);
		}
		if (MobilePatrolConstants.chechstatus_byphone) {
			report.setPhone(MobilePatrolConstants.sByphone);
		}
		report.setDisablelocation(MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION);
		if (!MobilePatrolConstants.REPORT_IT_DISABLE_LOCATION) {
			report.setLatitude(MobilePatrolConstants.LATITUDE);
			report.setLongitude(MobilePatrolConstants.LONGITUDE);
		}
		if (MobilePatrolApplication.REPORT_IT_FROM == ReportItFrom.OFFENDER_DETAIL) {
			report.setRecordid(MobilePatrolConstants.RECORD_ID);
			report.setContenttype(MobilePatrolConstants.CONTENTTYPE);
		}
		report.setImage(imagePath);
		report.setVideo(videoPath);

		mbApp.setReportItFormPostInfo(report);
		ReportQHandler.getInstance().addReport(getApplicationContext(), report);
		FirebaseLogger.logReportIt(FirebaseAnalytics.getInstance(this),
				FirebaseLogDataProvider.getReportItData(report.getType(), report.getContenttype()));
		MobilePatrolUtility.showToast(this, getString(R.string.report_sent));
		MobilePatrolUtility.transitionType = MobilePatrolConstants.kReportIT2NewFeedsT;
		finish();
	}
}
