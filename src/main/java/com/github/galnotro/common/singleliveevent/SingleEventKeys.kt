/*
 * Holds constant string keys for user and account OTP verification results and for passing an
 * event name, value and supporting value.
 */
package com.github.galnotro.common.singleliveevent

object SingleEventKeys {


    /// User verification types
    const val USER_OTP_VERIFIED_TYPE = "user_verified_type"
    const val USER_OTP_VERIFIED_VALUE = "user_verified_value"


    /// Account verification types
    const val ACCOUNT_OTP_VERIFIED_TYPE = "account_verified_type"
    const val ACCOUNT_OTP_VERIFIED_VALUE = "account_verified_value"

    const val PASS_EVENT_NAME = "PASS_EVENT_NAME"
    const val PASS_VALUE = "PASS_VALUE"
    const val PASS_SUPPORT_VALUE = "PASS_SUPPORT_VALUE"

}
