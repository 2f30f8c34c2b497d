/*
 * Server reply to a change-password call; success decides between storing the new password and
 * showing message.
 */
package com.raltavik.staffenter.activity

data class ChangePasswordResponse(
    val success: Boolean,
    val version: String,
    val message: String
)
