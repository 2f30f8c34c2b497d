/*
 * Bundles one check-in's altitude, coordinates, type code, photo URLs and token.
 */
package com.raltavik.staffenter.activity

data class CheckinRequest(
    val altitude: Double,
    val latitude: Double,
    val longitude: Double,
    val check_in_type_code: String,
    val photo_large_url: String,
    val photo_thumb_url: String,
    val checkin_token: String
)
