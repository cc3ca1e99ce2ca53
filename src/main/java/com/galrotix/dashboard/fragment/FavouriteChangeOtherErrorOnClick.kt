/*
 * Prompt listener for any other favourite-change error; its onClick is empty.
 */
package com.galrotix.dashboard.fragment

import com.normelor.common.Common

object FavouriteChangeOtherErrorOnClick : Common.Prompt.OnClickListener {

    override fun onClick(userResponse: Boolean?) {}
}
