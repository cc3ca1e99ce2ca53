/*
 * Named option with an active flag, readable by Gson and passable through an Android Parcel.
 */
package com.galrotix.dashboard.model.venderdetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArrOption(
    @SerializedName("isActive")
    var isActive: Boolean,
    @SerializedName("name")
    val name: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here must match createFromParcel; the flag goes out as 1 or 0.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArrOption> {
        override fun createFromParcel(parcel: Parcel): ArrOption {
            // Any nonzero int reads back as true; a null name string throws a
            // NullPointerException.
            return ArrOption(parcel.readInt() != 0, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ArrOption?> {
            return arrayOfNulls(size)
        }
    }
}
