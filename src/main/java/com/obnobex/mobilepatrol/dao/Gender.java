/*
 * Package-private enum with three single-letter constants U, M and F, in that ordinal order.
 */
package com.obnobex.mobilepatrol.dao;

enum Gender{
	U,
	M,
	F;
}
