/*
 * Empty payload type, so Gson discards every key inside response_data.
 */
package com.galrotix.search.model.fav

class ResponseData
