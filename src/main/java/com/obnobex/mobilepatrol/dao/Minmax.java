package com.obnobex.mobilepatrol.dao;

/**
 * An age bracket as text, e.g. "18" and "34"; the top bracket's max is "100+".
 */
public class Minmax {
	private String min;
	private String max;

	public Minmax(String min, String max) {
		this.min = min;
		this.max = max;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}
}
