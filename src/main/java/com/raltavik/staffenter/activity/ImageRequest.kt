/*
 * Holds a signedRequest string and a url; ImageResponse carries it as data.
 */
package com.raltavik.staffenter.activity

data class ImageRequest(
    val signedRequest: String,
    val url: String
)
