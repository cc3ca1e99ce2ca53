/*
 * On click, requests camera and external-storage write permissions, passing an
 * EditProfilePermissionListener that holds this instance.
 */
package com.ecommerce.myaccount.fragment

import android.view.View

import com.normelor.common.Common

class EditProfileCameraClickListener(val fragment: EditProfileFragment) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // Throws if the fragment has no activity.
        val activity = fragment.activity!!
        Common.Permissions.request(
            activity,
            EditProfilePermissionListener(this),
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }
}
