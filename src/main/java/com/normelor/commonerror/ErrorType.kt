/*
 * Kinds of error screen, plus RETRY for a retry click report.
 */
package com.normelor.commonerror

enum class ErrorType {
    EMPTY_UI,
    ERROR_UI,
    NO_INTERNET,
    CONNECTION_TIME_OUT,
    TIME_OUT,
    NETWORK_GENERAL,
    RETRY,
    CUSTOM
}
