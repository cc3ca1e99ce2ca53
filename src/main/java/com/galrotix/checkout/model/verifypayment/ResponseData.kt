/*
 * Carries the authorization code, customer code, reference and signature that VerifyPayment holds
 * under the response_data key, each read by Gson.
 */
package com.galrotix.checkout.model.verifypayment

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("paymentAuthorizationCode")
    val paymentAuthorizationCode: String,
    @SerializedName("paymentCustomerCode")
    val paymentCustomerCode: String,
    @SerializedName("paymentReference")
    val paymentReference: String,
    @SerializedName("paymentSignature")
    val paymentSignature: String
)
