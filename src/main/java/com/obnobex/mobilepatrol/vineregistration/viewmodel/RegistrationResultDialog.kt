/*
 * Value holder with four nullable Int fields and a finish flag, compared by value.
 */
package com.obnobex.mobilepatrol.vineregistration.viewmodel

data class RegistrationResultDialog(val email: Int?, val tty: Int?,
                                    val phone: Int?, val sms: Int?, val finish: Boolean)
