/*
 * Immutable state of language lists and per-channel enabled flags, all defaulted, so an instance
 * built with no arguments has every channel disabled.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

import com.obnobex.mobilepatrol.vineregistration.data.Language

data class VINEMethodsViewState(val languages: List<Language>? = null,
                                val smsLanguages: List<Language>? = null,
                                val phoneEnabled: Boolean = false,
                                val smsEnabled: Boolean = false,
                                val emailEnabled: Boolean = false,
                                val ttyEnabled: Boolean = false,
                                val emailPinRequired: Boolean = false,
                                val unsupportedLanguages: List<Language> = mutableListOf()
)
