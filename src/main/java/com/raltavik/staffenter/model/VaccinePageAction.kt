package com.raltavik.staffenter.model

/**
 * The result of the vaccine page's script for an internal-action link.
 */
data class VaccinePageAction(
    val actionType: String? = null,
    val uploadType: String? = null
)
