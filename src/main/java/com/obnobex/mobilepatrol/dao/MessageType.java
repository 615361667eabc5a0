/*
 * Holds three public static string values that name message kinds: a permanent ban, a temporary
 * ban and any other message.
 */
package com.obnobex.mobilepatrol.dao;

public class MessageType {

	public static String BANNED_PERMANETLY = "BANNEDPERMANENT";
	public static String BANNED_TEMPORARY = "BANNEDTEMPORARY";
	public static String OTHER_MESSAGE = "OTHERMESSAGE";

}
