package com.obnobex.mobilepatrol.utility;

/**
 * Outcome of a background service call: whether it worked and a message or value.
 */
public class ServiceResult {
    public boolean status;
    public String data;
}
