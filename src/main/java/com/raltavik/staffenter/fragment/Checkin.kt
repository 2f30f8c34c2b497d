/*
 * Data holder for one check-in record; only id, type code, photo URLs, type and branch lack
 * defaults.
 */
package com.raltavik.staffenter.fragment

data class Checkin(
    val id: String,
    val staff_duties_id: Any? = null,
    val check_in_datetime: String? = null,
    val check_in_type_code: String,
    val photo_large_url: String,
    val photo_thumb_url: String,
    val remarks: String? = null,
    val check_in_type: CheckInType,
    val branch: Branch,
)
