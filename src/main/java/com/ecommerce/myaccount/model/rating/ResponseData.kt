/*
 * Declares ResponseData as an empty class with no fields or behavior.
 */
package com.ecommerce.myaccount.model.rating

class ResponseData {
}
