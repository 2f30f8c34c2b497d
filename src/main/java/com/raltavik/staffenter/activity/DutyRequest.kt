/*
 * Holds an id and a staff_shortcode_id together as one immutable value.
 */
package com.raltavik.staffenter.activity

data class DutyRequest(
    val id: String,
    val staff_shortcode_id: String
)
