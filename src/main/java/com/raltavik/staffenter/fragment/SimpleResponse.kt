/*
 * Holds a success flag and a message; equality compares both fields.
 */
package com.raltavik.staffenter.fragment

data class SimpleResponse(
    val success: Boolean,
    val message: String
)
