/*
 * Vendor record that Gson fills by field name and that is passed between screens as a Parcelable.
 * writeToParcel writes the six strings, then rating, latitude, longitude and the closed flag as an
 * int. CREATOR reads them back in exactly that order, so adding or moving a field means changing
 * both sides together.
 */
package com.galrotix.dashboard.model.venderdetail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The vendor shown on its menu screen; passed on to the map and review screens.
 */
data class Restaurant(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("address") val address: String,
    @SerializedName("logo") val logo: String,
    @SerializedName("banner") val banner: String,
    @SerializedName("distance") val distance: String,
    @SerializedName("rating") val rating: Float,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("restaurantClose") var restaurantClose: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of this list is the order createFromParcel reads the strings back. A null
        // string written here would make the matching readString()!! throw on the reading side.
        for (text in listOf(name, description, address, logo, banner, distance)) parcel.writeString(text)
        parcel.writeFloat(rating)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        // The flag travels as an int where 1 means closed; the reader treats any value other than
        // 1 as open.
        parcel.writeInt(if (restaurantClose) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Restaurant> = object : Parcelable.Creator<Restaurant> {
            override fun createFromParcel(parcel: Parcel) = Restaurant(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readFloat(), parcel.readDouble(),
                parcel.readDouble(), parcel.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<Restaurant>(size)
        }
    }
}
