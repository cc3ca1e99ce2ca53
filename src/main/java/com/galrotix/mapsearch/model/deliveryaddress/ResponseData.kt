/*
 * Declares an empty class that types EEDeliveryAddress's response_data payload.
 */
package com.galrotix.mapsearch.model.deliveryaddress

class ResponseData
