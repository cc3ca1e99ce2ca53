/*
 * Has no fields, so Gson keeps none of the keys inside response_data.
 */
package com.ecommerce.myaccount.favorite.fav

class ResponseData
