package com.ecommerce.myaccount.model.profileimage

/**
 * Holds no properties, and as a plain class its instances compare by reference.
 */
class ResponseData{
}
