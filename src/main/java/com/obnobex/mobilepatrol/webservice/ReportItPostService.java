package com.obnobex.mobilepatrol.webservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obnobex.mobilepatrol.MobilePatrolApplication;
import com.obnobex.mobilepatrol.ReportQHandler;
import com.obnobex.mobilepatrol.dao.ReportItFormPostInfo;

import org.json.JSONObject;

/**
 * Posts the reports queued in ReportQHandler, one at a time and off the main thread. Each start
 * posts ReportQHandler.REPORT_POST_INFO; removing a posted report from the queue starts this
 * service again for the next one. It stops itself once the queue is empty.
 */
public class ReportItPostService extends Service {
	private static final String TAG = "ReportItPostService";
	static final String REPORT_URL = "https://api.example/mobilepatrolws/mobile/reportit";

	private Handler handler;
	/**
	 * True while a report is on its way. A start in that time is left alone: the report being
	 * posted moves the queue on when it is done.
	 */
	private boolean posting = false;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final ReportItFormPostInfo report = ReportQHandler.REPORT_POST_INFO;
		if (report == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (posting) {
			return START_NOT_STICKY;
		}
		posting = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = new ConnectMobilePatrolService().postReport(REPORT_URL, report);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean success = isSuccess(result);
				Log.i(TAG, "Report posted: " + success + " " + result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						posting = false;
						((MobilePatrolApplication) getApplication()).setReportSuccessStatus(success);
						ReportQHandler.getInstance().removeTopReport(ReportItPostService.this);
						if (ReportQHandler.REPORT_POST_INFO == null) {
							stopSelf();
						}
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private static boolean isSuccess(String result) {
		try {
			return result != null && new JSONObject(result).getString("status").equals("SUCCESS");
		} catch (Exception e) {
			return false;
		}
	}
}
