/*
 * Groups registration's two immutable value types: a request and a success/version/message
 * response.
 */
package com.raltavik.staffenter.activity

object RegistrationModel {
    data class RegistrationResponse (
            val success:Boolean,
            val version:String,
            val message:String
    )

    /**
     * All nine fields are non-null Strings, so constructing a request requires every one.
     */
    data class RegistrationRequest (
            val phone_no:String,
            val email:String,
            val hkid:String,
            val hkid_checkdigit:String,
            val first_name:String,
            val last_name:String,
            val password:String,
            val profile_pic_large_url:String,
            val profile_pic_thumb_url:String
    )
}
