/*
 * Immutable screen state: three channel selections, their contact values and the TTY flag, all
 * defaulting to off or null.
 */
package com.obnobex.mobilepatrol.deliverypreference.viewmodel

data class DeliveryPreferencesViewState(
        val phoneSelected: Boolean = false,
        val phoneNo: String? = null,
        val emailSelected: Boolean = false,
        val emailAddr: String? = null,
        val textSelected: Boolean = false,
        val textNo: String? = null,
        val ttySelected: Boolean = false
)
