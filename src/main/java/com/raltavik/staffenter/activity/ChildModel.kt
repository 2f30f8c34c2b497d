/*
 * Wraps one LoginModel.Duty as a non-header "Child" row for ProfileActivity's item list; setObj
 * must run before getObj, or the lateinit read throws.
 */
package com.raltavik.staffenter.activity

class ChildModel : ProfileActivity.ListItem {

    override fun isHeader() = false
    override fun getName(): String = "Child"
    private lateinit var objField: LoginModel.Duty
    override fun getObj(): LoginModel.Duty
        { return objField }

    public fun setObj(child: LoginModel.Duty) {
        objField = child
    }
}
