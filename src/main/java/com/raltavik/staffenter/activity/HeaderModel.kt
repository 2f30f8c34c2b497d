/*
 * Header row for ProfileActivity's list: it holds only a name, no Duty, and always reports
 * isHeader true.
 */
package com.raltavik.staffenter.activity

internal class HeaderModel : ProfileActivity.ListItem {
    /**
     * Unset until setHeader runs; getName before that throws.
     */
    private lateinit var name: String
    fun setHeader(header: String) {
        name = header
    }

    override fun getName(): String {
        return name
    }

    override fun getObj(): LoginModel.Duty? {
        return null
    }

    override fun isHeader(): Boolean {
        return true
    }
}
