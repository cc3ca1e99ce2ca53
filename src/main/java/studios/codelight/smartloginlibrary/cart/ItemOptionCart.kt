/*
 * Carries a titled option group for a cart item, holding a list of ArrOptionCart entries, which
 * Gson fills from the annotated JSON keys. The group is parceled by writing the list size and then
 * each entry through the entry's own writeToParcel. After that come the flag and the title, and
 * the parcel constructor rebuilds them in that same order.
 */
package studios.codelight.smartloginlibrary.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemOptionCart(
    @SerializedName("arrOptions") val arrOptions: List<ArrOptionCart>,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("optionTitle") val optionTitle: String
) : Parcelable {
    // Options are stored as a count followed by each option's own parcel data
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { ArrOptionCart.CREATOR.createFromParcel(parcel) },
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size must come first; with 2 options the parcel holds 2, then two option records,
        // then isActive and optionTitle.
        parcel.writeInt(arrOptions.size)
        for (option in arrOptions) {
            option.writeToParcel(parcel, 0)
        }
        // Written after every option record, so any change to the option format shifts where the
        // constructor reads this flag.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(optionTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemOptionCart> {
        override fun createFromParcel(parcel: Parcel): ItemOptionCart {
            return ItemOptionCart(parcel)
        }

        override fun newArray(size: Int): Array<ItemOptionCart?> {
            return arrayOfNulls(size)
        }
    }
}
