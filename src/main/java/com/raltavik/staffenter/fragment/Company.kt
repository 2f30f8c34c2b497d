/*
 * A company by id and name, nested in duties and notifications.
 */
package com.raltavik.staffenter.fragment

data class Company(
    val id: String,
    val name: String
)
