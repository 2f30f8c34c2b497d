/*
 * Holds a check-in reply made of a success flag and a message text.
 */
package com.raltavik.staffenter.activity

data class CheckinResponse(
    val success: Boolean,
    val message: String
)
