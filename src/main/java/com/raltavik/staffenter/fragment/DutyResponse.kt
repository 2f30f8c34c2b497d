/*
 * Wraps a staff duty list response: the items, a success flag and an optional message.
 */
package com.raltavik.staffenter.fragment

import androidx.annotation.Keep

@Keep
data class DutyResponse (
    val data:List<StaffDuty>,
    val success:Boolean,
    val message:Any? = null
)
