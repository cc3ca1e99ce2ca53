/*
 * Keys for the error report maps sent through ErrorSharedViewModel.
 */
package com.normelor.commonerror

object ConstantKeys{
    public const val ERROR_TYPE="error_type"
    public const val ERROR_VALUE="error_value"
}
