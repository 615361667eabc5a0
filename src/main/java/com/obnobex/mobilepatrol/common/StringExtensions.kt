/*
 * Receiver-style shortcuts over the Strings.kt helpers, plus a first-character digit test.
 */
package com.obnobex.mobilepatrol.common

fun String.nullIfEmpty(): String? = nullIfEmpty(this)

fun String.isValidEmail(): Boolean = isValidEmail(this)

/**
 * An empty string gives false, because firstOrNull returns null and null never equals true.
 */
fun String.startsWithDigit(): Boolean = firstOrNull()?.isDigit() == true
