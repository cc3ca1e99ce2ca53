/*
 * Declares no properties, so an instance carries no data and only fills the response_data slot.
 */
package com.ecommerce.myaccount.model.ordercancel

class ResponseData()
