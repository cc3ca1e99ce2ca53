/*
 * Declares no properties, so nothing inside response_data is kept.
 */
package com.galrotix.login.model.resetpassword

class ResponseData
