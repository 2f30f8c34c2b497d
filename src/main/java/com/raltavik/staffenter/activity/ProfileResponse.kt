/*
 * Profile fetch result: success flag, message and the user record.
 */
package com.raltavik.staffenter.activity

data class ProfileResponse(
    val success: Boolean,
    val message: String,
    val data: LoginModel.UserInfo
)
