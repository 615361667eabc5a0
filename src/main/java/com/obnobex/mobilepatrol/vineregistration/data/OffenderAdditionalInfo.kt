/*
 * Key/value pair of extra offender details, built from a ContentDetailInfo.Extras or restored from
 * a Parcel.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import android.os.Parcel
import android.os.Parcelable

import com.obnobex.mobilepatrol.dao.ContentDetailInfo

data class OffenderAdditionalInfo(val key: String? = null, val value: String? = null) : Parcelable {
  /**
   * Reads the two strings in writeToParcel's order; swapping either order would swap key and
   * value.
   */
  constructor(source: Parcel) : this(
    source.readString(),
    source.readString()
  )

  constructor(source: ContentDetailInfo.Extras) : this(source.extra_key, source.extra_value)

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(key)
    writeString(value)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<OffenderAdditionalInfo> = object : Parcelable.Creator<OffenderAdditionalInfo> {
      override fun createFromParcel(source: Parcel): OffenderAdditionalInfo =
        OffenderAdditionalInfo(source)

      override fun newArray(size: Int): Array<OffenderAdditionalInfo?> = arrayOfNulls(size)
    }
  }
}
