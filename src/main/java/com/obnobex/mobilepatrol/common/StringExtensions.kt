package com.obnobex.mobilepatrol.common

import android.util.Patterns

fun String.nullIfEmpty(): String? = if (isEmpty()) null else this

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.startsWithDigit(): Boolean = firstOrNull()?.isDigit() == true
