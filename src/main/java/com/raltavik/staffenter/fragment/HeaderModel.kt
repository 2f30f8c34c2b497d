/*
 * Section header list item that has no Checkin; setHeader must run before getName, because the
 * lateinit name throws otherwise.
 */
package com.raltavik.staffenter.fragment

internal class HeaderModel : HomeFragment.ListItem{
    private lateinit var name: String

    fun setHeader(header: String) {
        name = header
    }

    override fun isHeader(): Boolean {
        return true
    }

    override fun getName(): String {
        return name
    }

    override fun getObj(): Checkin? {
        return null
    }
}
