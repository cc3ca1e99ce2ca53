/*
 * Carries one extra add-on for a cart item, filled by Gson from the JSON keys in the annotations,
 * and passed between Android components as a Parcelable. Only the four constructor fields go
 * through the parcel, and they must be read back in the same order they are written.
 */
package studios.codelight.smartloginlibrary.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemExtraCart(
    @SerializedName("_id") val id: String,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("itemName") val itemName: String,
    @SerializedName("price") val price: Double
) :
    Parcelable {

    /**
     * Declared outside the constructor, so quantity is left out of equals, hashCode, copy and the
     * parcel, and comes back as 0 after a parcel round trip.
     */
    var quantity: Int = 0

    /**
     * Reads fields in writeToParcel's order; the boolean is an int that is nonzero when true, and
     * a null string throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(itemName)
        parcel.writeDouble(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemExtraCart> {
        override fun createFromParcel(parcel: Parcel): ItemExtraCart {
            return ItemExtraCart(parcel)
        }

        override fun newArray(size: Int): Array<ItemExtraCart?> {
            return arrayOfNulls(size)
        }
    }
}
