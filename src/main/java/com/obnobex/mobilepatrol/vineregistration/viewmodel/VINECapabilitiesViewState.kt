/*
 * Immutable state for three contact options, each a selected flag with a nullable number or
 * address and a nullable pin; as a data class, changes are made through copy.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

data class VINECapabilitiesViewState(//phone
                                     val phoneSelected: Boolean = false,
                                     val phoneNumber: String? = null,
                                     val phonePin: String? = null,
                                     //sms
                                     val smsSelected: Boolean = false,
                                     val smsNumber: String? = null,
                                     val smsPin: String? = null,
                                     //email
                                     val emailSelected: Boolean = false,
                                     val emailAddress: String? = null,
                                     val emailPin: String? = null,
                                     val registerEnabled: Boolean)
