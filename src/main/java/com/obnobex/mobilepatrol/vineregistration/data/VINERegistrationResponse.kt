/*
 * Holds the per-channel result of a registration, read from the JSON keys PHONE, TTY, SMS and
 * EMAIL, each as a MethodStatus. The equality, hashing and string methods are written by hand over
 * the same four fields.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import com.google.gson.annotations.SerializedName

class VINERegistrationResponse(
        @SerializedName("PHONE")
        val phone: MethodStatus? = null,
        @SerializedName("TTY")
        val tty: MethodStatus? = null,
        @SerializedName("SMS")
        val sms: MethodStatus? = null,
        @SerializedName("EMAIL")
        val email: MethodStatus? = null

) {
    /**
     * Equality is by value across all four statuses, with a shortcut for the same instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is VINERegistrationResponse && phone == other.phone
                && tty == other.tty && sms == other.sms
                && email == other.email
    }

    /**
     * Each null status adds 0 before the next multiply by 31, so a response with every status null
     * hashes to 0.
     */
    override fun hashCode(): Int {
        var result = phone?.hashCode() ?: 0
        result = 31 * result + (tty?.hashCode() ?: 0)
        result = 31 * result + (sms?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VINERegistrationResponse(phone=$phone, tty=$tty, sms=$sms, email=$email)"
    }

    /**
     * Gson matches these constants by name, so the JSON string must equal a constant exactly; a
     * string matching none leaves that field null.
     */
    enum class MethodStatus{
        SUCCESS,
        MISSING_INPUT,
        AGENCY_DISABLED,
        REGISTRATION_EXISTS,
        GENERAL_ERROR
    }
}
