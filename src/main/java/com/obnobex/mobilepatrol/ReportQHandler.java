/*
 * Keeps a single process-wide list of pending report posts and hands them one at a time to
 * ReportItPostService through the static REPORT_POST_INFO field. addReport appends a report and
 * starts the service with the head report if the service is not running. removeTopReport drops the
 * head, then either starts the service for the next report or sets REPORT_POST_INFO to null when
 * none are left.
 */
package com.obnobex.mobilepatrol;

import android.content.Context;
import android.content.Intent;

import com.obnobex.mobilepatrol.dao.ReportItFormPostInfo;
import com.obnobex.mobilepatrol.utility.MobilePatrolUtility;
import com.obnobex.mobilepatrol.webservice.ReportItPostService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class ReportQHandler 
{
	private static ReportQHandler instance = new ReportQHandler();
	private Queue<ReportItFormPostInfo> REPORT_QUEUE;
	private ArrayList<ReportItFormPostInfo> REPORT_QUEUE_ARR;
	/**
	 * The report currently given to the service; it becomes null once removeTopReport empties the
	 * list.
	 */
	public static ReportItFormPostInfo REPORT_POST_INFO = null;


	private ReportQHandler()
	{
		REPORT_QUEUE = new LinkedList<ReportItFormPostInfo>();	
		REPORT_QUEUE_ARR = new ArrayList<ReportItFormPostInfo>();
	}

	public static ReportQHandler getInstance()
	{
		return instance;
	}

	/**
	 * Always appends. The service is started with the head report only when it is not already
	 * running; otherwise the report waits for removeTopReport.
	 */
	public void addReport( Context context, ReportItFormPostInfo report)
	{
		REPORT_QUEUE_ARR.add(report);
		boolean isRepostServiceRunning = MobilePatrolUtility.isServiceRunning(context, ReportItPostService.class);
		if(!isRepostServiceRunning)
		{
			REPORT_POST_INFO = REPORT_QUEUE_ARR.get(0);
			context.startService(new Intent( context, ReportItPostService.class));
		}
	}


	/**
	 * Drops the head report; for example, with three queued, the second becomes REPORT_POST_INFO,
	 * two remain and the service is started again. On an empty list it only sets REPORT_POST_INFO
	 * to null.
	 */
	public void removeTopReport( Context context)
	{
		if(!isQueueEmpty())
		{
			REPORT_QUEUE_ARR.remove(0);
		}
		if(!isQueueEmpty())
		{
			REPORT_POST_INFO = REPORT_QUEUE_ARR.get(0);
			context.startService(new Intent( context, ReportItPostService.class));
		}else 
			REPORT_POST_INFO  = null;
	}

	private boolean isQueueEmpty()
	{
		return( REPORT_QUEUE_ARR == null || REPORT_QUEUE_ARR.isEmpty() )? true : false;
	}

	public int getQueueSize() {
		return isQueueEmpty()? 0 : REPORT_QUEUE_ARR.size();
	}
}
