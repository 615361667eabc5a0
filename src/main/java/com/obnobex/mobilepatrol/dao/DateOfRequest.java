package com.obnobex.mobilepatrol.dao;

/**
 * Gson model of the "dateOfRequest" object of a RequestItem.
 */
public class DateOfRequest {
}
