/*
 * Handles the permission result for EditProfileCameraClickListener, reaching the fragment through
 * that listener's fragment property.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common
import com.ecommerce.myaccount.R

class EditProfilePermissionListener(private val owner: EditProfileCameraClickListener) :
    Common.Permissions.OnGrantedListener {

    override fun onResult(z: Boolean, permissions: List<String>) {
        // A true flag opens the easyImage chooser hosted by the fragment; otherwise an OK alert
        // says the permissions were refused.
        if (z) {
            // TODO:: Hardcoded Strings Translated into Resources
            owner.fragment.easyImage.openChooser(owner.fragment)
        } else
            Common.Prompt.showOk(
                owner.fragment.activity!!,
                "Eazzy Eats Alert!",
                "Camera and storage Permission not granted",
                R.string.prompt_ok_text,
                EditProfilePermissionDeniedListener
            )
    }
}
