/*
 * Body for the change-password call, with the current password and the new one.
 */
package com.raltavik.staffenter.activity

data class ChangePasswordRequest(
    val password: String,
    val new_password: String
)
