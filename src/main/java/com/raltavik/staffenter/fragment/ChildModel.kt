/*
 * Non-header list item that wraps one Checkin; setObj must run before getObj, because the lateinit
 * field throws otherwise.
 */
package com.raltavik.staffenter.fragment

internal class ChildModel : HomeFragment.ListItem{
    private lateinit var obj: Checkin
    private var name = "Child"

    fun setObj(child: Checkin) {
        obj = child
    }

    override fun isHeader(): Boolean {
        return false
    }

    override fun getName(): String {
        return name
    }

    override fun getObj(): Checkin? {
        return obj
    }
}
