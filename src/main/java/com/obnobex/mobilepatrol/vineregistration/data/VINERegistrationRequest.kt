/*
 * Describes the JSON body of a registration request, with contact details, pins and target
 * identifiers. Only language, entityId, offenderId and subjectType must be given; the other eight
 * properties default to null.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode, toString and copy are generated from all twelve
 * constructor properties. Gson writes each property under the key named in its annotation.
 */
data class VINERegistrationRequest (
        @SerializedName("emailAddress")
        val emailAddress: String? = null,
        @SerializedName("phoneNumber")
        val phoneNumber: String? = null,
        @SerializedName("emailPin")
        val emailPin: String? = null,
        @SerializedName("pin")
        val pin: String? = null,
        @SerializedName("language")
        val language: Int,
        @SerializedName("entityId")
        val entityId: String,
        @SerializedName("smsNumber")
        val smsNumber: String? = null,
        @SerializedName("offenderId")
        val offenderId: String,
        @SerializedName("classification")
        val classification: String? = null,
        @SerializedName("subjectType")
        val subjectType: Int,
        @SerializedName("smsPin")
        val smsPin: String? = null,
        @SerializedName("enableTTY")
        val enableTTY: Boolean? = null
)
