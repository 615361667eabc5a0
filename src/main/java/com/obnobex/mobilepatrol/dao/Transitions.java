package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;

/**
 * One screen transition of the transition config (see SignInResponse.parseTransitionConfig):
 * its name, the counts on which it shows, whether it asks for a rating, and its running counter.
 * Kept in the serialized SignInResponse.
 */
public class Transitions implements Serializable {
	private static final long serialVersionUID = -6146281236537446120L;

	private String name;
	private String description;
	private int[] showOnCount;
	private boolean rate;
	private int counter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int[] getShowOnCount() {
		return showOnCount;
	}

	public void setShowOnCount(int[] showOnCount) {
		this.showOnCount = showOnCount;
	}

	public boolean isRate() {
		return rate;
	}

	public void setRate(boolean rate) {
		this.rate = rate;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
}
