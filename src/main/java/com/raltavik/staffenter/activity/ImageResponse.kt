/*
 * Reply wrapper with success flag, message text and an ImageRequest in data.
 */
package com.raltavik.staffenter.activity

data class ImageResponse(
    val success: Boolean,
    val message: String,
    val data: ImageRequest
)
