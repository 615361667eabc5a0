/*
 * Defines the Gson-serialized upload body: a preferences object with contact fields and channel
 * flags, and a login object with user, token and login type.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import com.obnobex.mobilepatrol.common.data.LoginType
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName values, including the spelling prefrences, set the JSON keys, so renaming the
 * Kotlin properties leaves the sent JSON unchanged.
 */
data class DeliveryPreferenceRequest(@SerializedName("prefrences") val prefrences: Prefrences,
                                     @SerializedName("login") val login: Login){

    data class Prefrences(@SerializedName("voicePhoneNumber") val voicePhoneNumber: String?,
                          @SerializedName("emailAddress") val emailAddress: String?,
                          @SerializedName("phoneIsTTY") val phoneIsTTY: Boolean,
                          @SerializedName("notifyByEmail") val notifyByEmail: Boolean,
                          @SerializedName("registrationId") val registrationId: String?,
                          @SerializedName("notifyByVoice") val notifyByVoice: Boolean,
                          @SerializedName("smsPhoneNumber") val smsPhoneNumber: String?,
                          @SerializedName("id") val id: String?,
                          @SerializedName("notifyBText") val notifyBText: Boolean)

    /**
     * authTokenNew defaults to null; the repository sends the stored password as authToken.
     */
    data class Login(@SerializedName("userLogin") val  userLogin: String,
                     @SerializedName("authTokenNew") val authTokenNew: String? = null,
                     @SerializedName("authToken") val authToken:String,
                     @SerializedName("type") val type: LoginType)


}
