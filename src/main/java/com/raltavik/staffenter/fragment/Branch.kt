/*
 * Immutable data holder for a branch with its company id.
 */
package com.raltavik.staffenter.fragment

data class Branch(
    val id: String,
    val companyID: String,
    val name: String,
)
