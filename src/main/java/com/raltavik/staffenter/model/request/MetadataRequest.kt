/*
 * Request body that pairs a url with its type.
 */
package com.raltavik.staffenter.model.request

data class MetadataRequest(
    val url: String,
    val type: String
)
