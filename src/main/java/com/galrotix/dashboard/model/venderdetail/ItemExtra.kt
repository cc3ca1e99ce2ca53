/*
 * Holds one paid extra for a menu item, read from JSON by Gson and sent between Android components
 * as a Parcelable. writeToParcel and Creator.createFromParcel must use the same field order: id,
 * active flag, name, price, quantity.
 */
package com.galrotix.dashboard.model.venderdetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemExtra(
    @SerializedName("_id") val id: String,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("itemName") val itemName: String,
    @SerializedName("price") val price: Double,
    var quantity: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The flag is stored as an int, 1 or 0, and reading treats any non-zero value as true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(itemName)
        parcel.writeDouble(price)
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ItemExtra> {
        override fun createFromParcel(parcel: Parcel): ItemExtra {
            return ItemExtra(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ItemExtra?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField turns CREATOR into a static field, which Android finds by name to rebuild the
         * object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ItemExtra> = Creator()
    }
}
