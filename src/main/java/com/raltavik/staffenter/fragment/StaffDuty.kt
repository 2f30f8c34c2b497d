package com.raltavik.staffenter.fragment

import androidx.annotation.Keep

/**
 * One duty of the staff, as the duty list sends it. Kept from shrinking. staff_shortcode_id is
 * untyped and defaults to null.
 */
@Keep
data class StaffDuty(
    val id:String,
    val staffID:String,
    val staff_shortcode_id:Any? = null,
    val branchID:String,
    val companyID:String,
    val company:Company,
    val createdAt:String,
    val updatedAt:String
)
