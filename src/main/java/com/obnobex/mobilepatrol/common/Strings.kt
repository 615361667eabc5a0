package com.obnobex.mobilepatrol.common

import android.util.Patterns

fun nullIfEmpty(value: String?): String? = if (value.isNullOrEmpty()) null else value

fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * Ten digits, the same length the VINE registration form asks for.
 */
fun isValidPhoneNumber(phoneNumber: String): Boolean =
        phoneNumber.length == 10 && phoneNumber.all { it.isDigit() }
