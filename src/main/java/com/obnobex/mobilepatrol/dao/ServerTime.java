package com.obnobex.mobilepatrol.dao;

/**
 * Gson model of the "serverTime" object of Audit and RequestTypeList.
 */
public class ServerTime {
}
