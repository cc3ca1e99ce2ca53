/*
 * Carries one extra add-on with a quantity, filled by Gson from the annotated JSON keys and passed
 * as a Parcelable. Because quantity is a constructor property, it counts in equals and copy and
 * survives parceling, unlike a quantity declared in the class body.
 */
package studios.codelight.smartloginlibrary.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ItemExtraSupportCart(
    @SerializedName("_id") val id: String,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("itemName") val itemName: String,
    @SerializedName("price") val price: Double,
    var quantity: Int = 0
) :
    Parcelable {

    /**
     * Reads the five fields in the same order writeToParcel writes them; a null id or itemName
     * throws at the !! assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(itemName)
        parcel.writeDouble(price)
        // Written last, so the constructor's final readInt must stay last to restore it.
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemExtraSupportCart> {
        override fun createFromParcel(parcel: Parcel): ItemExtraSupportCart {
            return ItemExtraSupportCart(parcel)
        }

        override fun newArray(size: Int): Array<ItemExtraSupportCart?> {
            return arrayOfNulls(size)
        }
    }
}
