/*
 * Holds one state's code and description, and keeps a shared static list that getstateinfo
 * searches by code ignoring case; toString shows the description.
 */
package com.obnobex.mobilepatrol.dao;

import java.util.ArrayList;

public class StateInfo {

	public int flag;
	public String code, description;
	public static ArrayList<StateInfo> stateList = new ArrayList<StateInfo>();

	@Override
	public String toString() {
		return description;
	}

	public StateInfo getstateinfo(String stateName) {
		StateInfo mState = null;
		for (int i = 0; i < stateList.size(); i++) {
			mState = stateList.get(i);
			if (mState.code.equalsIgnoreCase(stateName)) {
				return mState;
			}
		}
		return null;
	}
}
