/*
 * Request body with the large and thumbnail profile picture URLs.
 */
package com.raltavik.staffenter.activity

data class ProfileRequest(
    val profile_pic_large_url: String,
    val profile_pic_thumb_url: String
)
