package com.obnobex.mobilepatrol.dao;

import java.io.Serializable;

/**
 * One entry of the "appMessages" list, built by Gson in SignInResponse.parAppMessages and kept in
 * the serialized AppMessages.
 */
public class AppMessage implements Serializable {
	private static final long serialVersionUID = -2385304128410853507L;
}
