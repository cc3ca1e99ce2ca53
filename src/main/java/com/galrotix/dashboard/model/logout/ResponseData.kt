/*
 * Declares no fields, so Gson drops whatever the response_data object holds.
 */
package com.galrotix.dashboard.model.logout

class ResponseData
