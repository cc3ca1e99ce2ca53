/*
 * Holds a titled group of choices for a menu item, loaded by Gson and sent through a Parcel.
 * writeToParcel writes the option count, then each ArrOption's own fields, then the active flag
 * and the title. Creator reads them back in that same order, so a change on one side needs the
 * same change on the other.
 */
package com.galrotix.dashboard.model.venderdetail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemOption(
    @SerializedName("arrOptions") val arrOptions: List<ArrOption>,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("optionTitle") val optionTitle: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(arrOptions.size)
        for (option in arrOptions) {
            option.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(optionTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ItemOption> {
        override fun createFromParcel(parcel: Parcel): ItemOption {
            // Options are written as a count followed by each option's own parcel data
            var count = parcel.readInt()
            // The list is sized to the count; a count of 3 reads three ArrOption records before
            // the flag and title are read.
            val list = ArrayList<ArrOption>(count)
            while (count != 0) {
                list.add(ArrOption.CREATOR.createFromParcel(parcel))
                count--
            }
            return ItemOption(
                list,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ItemOption?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItemOption> = Creator()
    }
}
