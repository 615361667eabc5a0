/*
 * Generic envelope that Gson fills from a JSON body keyed data, errors and status; any absent key
 * leaves its field null, and status maps to Status by constant name.
 */
package com.obnobex.mobilepatrol.network

import com.google.gson.annotations.SerializedName

data class Response<out T>(@SerializedName("data") val data: T? = null,
                           @SerializedName("errors") private val errors: Errors? = null,
                           @SerializedName("status") val status: Status? = null) {
    enum class Status {
        SUCCESS,
        FAIL,
        INVALID_LOGIN,
        ERROR
    }

    data class Errors(private val name: String? = null)
}
