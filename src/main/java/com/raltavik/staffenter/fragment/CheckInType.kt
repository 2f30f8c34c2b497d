/*
 * A check-in type: its code and the description that goes with it.
 */
package com.raltavik.staffenter.fragment

data class CheckInType(
    val code: String,
    val description: String
)
