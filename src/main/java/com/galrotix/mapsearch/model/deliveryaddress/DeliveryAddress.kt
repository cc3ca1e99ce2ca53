/*
 * Carries one delivery address as plain strings, from location and pincode to coordinates, and the
 * last five fields stay writable after construction.
 */
package com.galrotix.mapsearch.model.deliveryaddress

data class DeliveryAddress (

   val location : String,
    val pincode :String,
    val houseName :String,
    val roadName :String,
    val phoneNum :String,
    val contryCode:String,
    val selected_city_id : String,
    val cityName : String,
    val selected_country_id :String,
    val countryName : String,
   var landMark: String,
    var deliverToName : String,
   var addressType : String,
   var lat : String,
   var lng : String
)
