/*
 * A mini app's name, icon and link, and the list reply that carries them.
 */
package com.raltavik.staffenter.fragment

data class MiniApp(
    val name: String? = null,
    val icon_url: String? = null,
    val app_url: String? = null
)

data class MiniAppResponse(
    val success: Boolean,
    val message: String? = null,
    val data: List<MiniApp>? = null
)
