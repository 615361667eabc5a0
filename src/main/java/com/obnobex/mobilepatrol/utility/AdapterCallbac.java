package com.obnobex.mobilepatrol.utility;

/**
 * Callback handed to ContentListAdapter by the screen that owns the list.
 */
public interface AdapterCallbac {
}
