/*
 * Reply of the notification list: a success flag, a message and the notifications, all optional.
 */
package com.raltavik.staffenter.model.response

import com.raltavik.staffenter.model.Notification

data class NotificationListResponse(
    val success: Boolean? = null,
    val message: String? = null,
    val data: List<Notification>? = null
)
