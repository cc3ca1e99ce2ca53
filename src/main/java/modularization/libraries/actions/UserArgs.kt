/*
 * A Parcelable holder for a user id, passed between activities as an Intent extra.
 */
package modularization.libraries.actions

import android.os.Parcel
import android.os.Parcelable

data class UserArgs(val userId: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.userId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserArgs> = object : Parcelable.Creator<UserArgs> {
            // Reads back the single string written by writeToParcel; the !! throws if the parcel
            // holds null there.
            override fun createFromParcel(parcel: Parcel) =
                UserArgs(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<UserArgs>(size)

        }
    }
}

const val EXTRA_USER = "com.jeroenmols.modularization.dashboard.extra.user"
