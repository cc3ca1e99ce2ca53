/*
 * Class with no members, so it carries no data of the payload.
 */
package com.ecommerce.myaccount.model.changepassword

class ResponseData
