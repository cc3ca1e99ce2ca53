/*
 * Holds a named option with an isActive flag, which Gson reads from the isActive and name keys,
 * and can be passed as a Parcelable.
 */
package com.galrotix.checkout.model.venderdetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArrOption(@SerializedName("isActive") var isActive: Boolean,
                     @SerializedName("name") val name: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArrOption> = object : Parcelable.Creator<ArrOption> {
            override fun createFromParcel(parcel: Parcel): ArrOption {
                // Reads in the same order writeToParcel writes, so any nonzero int means active,
                // and a null name throws.
                return ArrOption(parcel.readInt() != 0, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ArrOption?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0 because createFromParcel reads it back as an int.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

}
