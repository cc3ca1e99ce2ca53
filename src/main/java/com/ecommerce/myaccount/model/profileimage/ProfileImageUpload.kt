package com.ecommerce.myaccount.model.profileimage

/**
 * Same envelope as OrderTrackResponse, but response_data is the empty profileimage ResponseData.
 */
data class ProfileImageUpload(
	val STATUSCODE: Int,
	val message: String,
	val response_data: ResponseData,
	val success: Boolean
)
