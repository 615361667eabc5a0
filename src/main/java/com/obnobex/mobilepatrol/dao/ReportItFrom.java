/*
 * Integer codes 1 to 6 naming the screen a report is started from, so callers can pass and compare
 * them as plain ints.
 */
package com.obnobex.mobilepatrol.dao;

public class ReportItFrom {

	public static final int NEWSFEED			= 1;
	public static final int NEWSFEED_DETAIL 	= 2;
	public static final int SEELOCATION_OR_NEARME 		= 3;
	public static final int MAP 				= 4;
	public static final int THANK_AN_OFFICER = 5;
	public static final int OFFENDER_DETAIL = 6;
}
