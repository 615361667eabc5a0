/*
 * Represents one relation entry parsed from JSON with code, scope, name and description. Only code
 * and description have public getters, yet all four fields take part in equality, hashing and
 * toString.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import com.google.gson.annotations.SerializedName

class VINERelationsResponse{
    @SerializedName("code")
    var code: String? = null
        /**
         * The private setter leaves these fields to be filled by Gson's reflection, not by
         * callers.
         */
        private set

    /**
     * Has no public getter, but it still affects equals and hashCode, so two entries with the same
     * code and description can still differ.
     */
    @SerializedName("scope")
    private var scope: String? = null

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("description")
    var description: String? = null
        private set

    /**
     * Compares all four fields by value, returning true right away for the same instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is VINERelationsResponse && code == other.code
                && scope == other.scope && name == other.name
                && description == other.description
    }

    /**
     * The hash is built as 31 times the running result plus the next field's hash, with null
     * counted as 0.
     */
    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (scope?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VINERelationsResponse(code=$code, scope=$scope, name=$name, description=$description)"
    }


}
