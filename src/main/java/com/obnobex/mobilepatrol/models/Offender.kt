/*
 * Parcelable record of a listed person, with nullable text fields and a subject type. The Parcel
 * constructor and writeToParcel must handle the fields in the same order so that an Offender can
 * be rebuilt from a Parcel.
 */
package com.obnobex.mobilepatrol.models

import android.os.Parcel
import android.os.Parcelable

data class Offender(
    val name: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val age: String? = null,
    val height: String? = null,
    val weight: String? = null,
    val gender: String? = null,
    val eyeColor: String? = null,
    val hairColor: String? = null,
    val chargesCount: String? = null,
    val entityID: String? = null,
    val offenderID: String? = null,
    val subjectType: SubjectType = SubjectType.OFFENDER
) : Parcelable {
    /**
     * Reads the twelve strings in writeToParcel's order, and any mismatch shifts values into the
     * wrong fields. The final int indexes SubjectType.values(), so for example 2 restores
     * PROBATIONER.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        SubjectType.values()[source.readInt()]
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(address1)
        dest.writeString(address2)
        dest.writeString(age)
        dest.writeString(height)
        dest.writeString(weight)
        dest.writeString(gender)
        dest.writeString(eyeColor)
        dest.writeString(hairColor)
        dest.writeString(chargesCount)
        dest.writeString(entityID)
        dest.writeString(offenderID)
        // The subject type is stored by its ordinal
        dest.writeInt(subjectType.ordinal)
    }

    /**
     * Declaration order sets the ordinals written to the parcel, so inserting or reordering
     * constants changes what each stored number means.
     */
    enum class SubjectType { OFFENDER, CASE, PROBATIONER, SEX_OFFENDER }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Offender> = object : Parcelable.Creator<Offender> {
            override fun createFromParcel(source: Parcel): Offender = Offender(source)
            // Returns null-filled slots for the framework to fill.
            override fun newArray(size: Int): Array<Offender?> = arrayOfNulls(size)
        }
    }
}
