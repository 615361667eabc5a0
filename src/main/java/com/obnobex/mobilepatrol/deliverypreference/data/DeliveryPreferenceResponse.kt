/*
 * Gson-mapped delivery preference as returned by the server, holding the contact addresses and
 * which channels are switched on. Missing string keys stay null and missing flags stay false, the
 * values given in the field declarations. Equality, hashing and toString are written by hand and
 * all cover the same nine fields, including the two private ones, so equal objects always hash
 * alike.
 */
package com.obnobex.mobilepatrol.deliverypreference.data

import com.google.gson.annotations.SerializedName

class DeliveryPreferenceResponse {

    @SerializedName("voicePhoneNumber")
    val voicePhoneNumber: String? = null
    @SerializedName("emailAddress")
    val emailAddress: String? = null
    @SerializedName("phoneIsTTY")
    val phoneIsTTY: Boolean = false
    @SerializedName("notifyByEmail")
    val notifyByEmail: Boolean = false
    @SerializedName("registrationId")
    private val registrationId: String? = null
    @SerializedName("notifyByVoice")
    val notifyByVoice: Boolean = false
    @SerializedName("smsPhoneNumber")
    val smsPhoneNumber: String? = null
    @SerializedName("id")
    private val id: String? = null
    @SerializedName("notifyBText")
    val notifyBText: Boolean = false

    /**
     * Compares all nine fields, including the private registrationId and id, so two responses with
     * identical contact settings but different ids are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliveryPreferenceResponse) return false
        return voicePhoneNumber == other.voicePhoneNumber && emailAddress == other.emailAddress
                && phoneIsTTY == other.phoneIsTTY && notifyByEmail == other.notifyByEmail && registrationId == other.registrationId
                && notifyByVoice == other.notifyByVoice && smsPhoneNumber == other.smsPhoneNumber && id == other.id
                && notifyBText == other.notifyBText
    }

    /**
     * Standard 31-multiplier fold in declaration order, with null as 0 and flags as 1 or 0; for
     * example, only phoneIsTTY set gives 1 multiplied by 31 six more times, which is 887503681.
     */
    override fun hashCode(): Int{
        var result = voicePhoneNumber?.hashCode() ?: 0
        result = 31 * result + (emailAddress?.hashCode() ?: 0)
        result = 31 * result + (if (phoneIsTTY) 1 else 0)
        result = 31 * result + (if (notifyByEmail) 1 else 0)
        result = 31 * result + (registrationId?.hashCode() ?: 0)
        result = 31 * result + (if (notifyByVoice) 1 else 0)
        result = 31 * result + (smsPhoneNumber?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (if (notifyBText) 1 else 0)
        return result
    }

    /**
     * The output includes the email address, the phone numbers and both private identifiers.
     */
    override fun toString(): String {
        return "DeliveryPreferenceResponse(voicePhoneNumber=$voicePhoneNumber, emailAddress=$emailAddress, phoneIsTTY=$phoneIsTTY, notifyByEmail=$notifyByEmail, registrationId=$registrationId, notifyByVoice=$notifyByVoice, smsPhoneNumber=$smsPhoneNumber, id=$id, notifyBText=$notifyBText)"
    }


}
