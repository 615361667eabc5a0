/*
 * Serializable holder for a list of AppMessage objects. setMessagesList ignores null and keeps the
 * given list itself rather than a copy, so the private list is never null and later changes to the
 * caller's list show here.
 */
package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMessages implements Serializable {
	private static final long serialVersionUID = 6858961484640479960L;
	private ArrayList<AppMessage> mAppMessagesList = new ArrayList<AppMessage>();

	public ArrayList<AppMessage> getMessagesList() {
		return mAppMessagesList;
	}

	public void setMessagesList(ArrayList<AppMessage> messagesList) {
		if (messagesList != null) {
			this.mAppMessagesList = messagesList;
		}
	}
	
	public void addAppMessage (AppMessage message) {
		if (mAppMessagesList != null) {
			mAppMessagesList.add(message);
		}
	}
}
