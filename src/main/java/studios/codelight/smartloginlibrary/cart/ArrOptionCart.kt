/*
 * Models a named option with an active flag, mapped to JSON keys by Gson and passed between
 * Android components as a Parcelable.
 */
package studios.codelight.smartloginlibrary.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArrOptionCart(
    @SerializedName("isActive")
    var isActive: Boolean,
    @SerializedName("name")
    val name: String
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes, and throws if name is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stores the flag as 1 or 0; reading treats any non-zero as true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<ArrOptionCart> {
        override fun createFromParcel(parcel: Parcel): ArrOptionCart {
            return ArrOptionCart(parcel)
        }

        override fun newArray(size: Int): Array<ArrOptionCart?> {
            return arrayOfNulls(size)
        }
    }

}
