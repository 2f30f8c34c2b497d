/*
 * Bundles the fields a resetPassword call sends: type, phone, new password, HKID and check digit.
 */
package com.raltavik.staffenter.activity

data class ForgetRequest(
    val type: String,
    val phone_no: String,
    val new_password: String,
    val hkid: String,
    val hkid_checkdigit: String
)
