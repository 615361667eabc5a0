/*
 * Language choices that cross a Parcel as their ordinal int and are read back by CREATOR.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import android.os.Parcel
import android.os.Parcelable

enum class Language : Parcelable {
  ENGLISH,
  SPANISH,
  VIETNAMESE;

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(ordinal)
  }

  companion object CREATOR : Parcelable.Creator<Language> {
    /**
     * Indexes values(), so the constant order must match the writer's, and an out-of-range int
     * throws.
     */
    override fun createFromParcel(parcel: Parcel) = values()[parcel.readInt()]
    override fun newArray(size: Int) = arrayOfNulls<Language>(size)
  }
}
