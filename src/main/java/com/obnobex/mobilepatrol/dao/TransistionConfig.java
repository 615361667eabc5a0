/*
 * Holds a serializable list of Transitions and an integer cap that starts at zero; the list starts
 * empty, and setTransitionsList swaps in the caller's list object itself.
 */
package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class TransistionConfig implements Serializable {
	private static final long serialVersionUID = 5063962772974278685L;
	private int globalCap=0;

	public ArrayList<Transitions> getTransitionsList() {
		return transitionsList;
	}

	public void setTransitionsList(ArrayList<Transitions> transitionsList) {
		this.transitionsList = transitionsList;
	}

	private ArrayList<Transitions> transitionsList;

	public TransistionConfig()
	{
		transitionsList = new ArrayList<Transitions>();
	}

	public int getGlobalCap() {
		return globalCap;
	}

	public void setGlobalCap(int globalCap) {
		this.globalCap = globalCap;
	}
}
