package com.raltavik.staffenter.activity

/**
 * Non-header duty row. Reading obj throws UninitializedPropertyAccessException until setObj has
 * been called.
 */
class ChildModel : ProfileActivity.ListItem {

    override val isHeader = false
    override val name: String = "Child"
    private lateinit var objField: LoginModel.Duty
    override val obj: LoginModel.Duty
        get() { return objField }

    public fun setObj(child: LoginModel.Duty) {
        objField = child
    }
}
