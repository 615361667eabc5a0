/*
 * Describes registration contact options, two language lists and four availability flags, and
 * carries them through a Parcel field by field.
 */
package com.obnobex.mobilepatrol.vineregistration.data

import android.os.Parcel
import android.os.Parcelable

data class VINEMethods(
  val languages: List<Language>? = null,
  val smsLanguages: List<Language>? = null,
  val phoneAvailable: Boolean = false,
  val emailAvailable: Boolean = false,
  val smsAvailable: Boolean = false,
  val emailPinRequired: Boolean = false,
  ) : Parcelable {
  /**
   * Fields must be read in exactly writeToParcel's order: two typed lists, then four ints where 1
   * means true.
   */
  constructor(source: Parcel) : this(
    source.createTypedArrayList(Language.CREATOR),
    source.createTypedArrayList(Language.CREATOR),
    1 == source.readInt(),
    1 == source.readInt(),
    1 == source.readInt(),
    1 == source.readInt()
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // writeTypedList writes -1 for a null list, and createTypedArrayList reads that back as null,
    // so null lists survive the round trip.
    writeTypedList(languages)
    writeTypedList(smsLanguages)
    writeInt(if (phoneAvailable) 1 else 0)
    writeInt(if (emailAvailable) 1 else 0)
    writeInt(if (smsAvailable) 1 else 0)
    writeInt(if (emailPinRequired) 1 else 0)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<VINEMethods> = object : Parcelable.Creator<VINEMethods> {
      override fun createFromParcel(source: Parcel): VINEMethods = VINEMethods(source)
      override fun newArray(size: Int): Array<VINEMethods?> = arrayOfNulls(size)
    }
  }
}
