package com.obnobex.mobilepatrol.dao;

/**
 * Element of AppMapping's mappableListItems list.
 */
public class mappableListItems {
}
