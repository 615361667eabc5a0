/*
 * Immutable state holding two flags and a list of string items.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

/**
 * Every default is false or empty; use copy() to change fields.
 */
data class VINERelationsViewState(val show: Boolean = false, val downloading: Boolean = false, val items: List<String> = ArrayList())
