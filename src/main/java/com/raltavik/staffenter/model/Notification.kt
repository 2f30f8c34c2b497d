/*
 * A notification whose text, publish time, read flag and company are all nullable; only id is
 * required.
 */
package com.raltavik.staffenter.model

import com.raltavik.staffenter.fragment.Company

data class Notification(
    val id: String,
    val title: String? = null,
    val content: String? = null,
    val published_at: String? = null,
    val is_read: Boolean? = null,
    val company: Company? = null
)
