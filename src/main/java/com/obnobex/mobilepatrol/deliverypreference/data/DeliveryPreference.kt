/*
 * Holds the chosen delivery channels (voice phone with a TTY flag, email and text) as on/off flags
 * plus a number or address, defaulting to off and null.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

data class DeliveryPreference(val phoneSelected:Boolean=false,
                              val phoneNumber:String?=null,
                              val phoneTTY:Boolean=false,
                              val emailSelected:Boolean=false,
                              val emailAddress:String?=null,
                              val textSelected:Boolean=false,
                              val textNumber:String?=null)
