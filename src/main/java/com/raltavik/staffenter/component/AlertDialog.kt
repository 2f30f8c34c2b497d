/*
 * Context extensions that build dialogs through AlertStatementDialog and show them at once.
 * showAlertDialog passes every option through with the same defaults. showNoNetworkAlert fixes the
 * warning texts and disables both kinds of cancel, so its single retry button is the only way to
 * close it.
 */
package com.raltavik.staffenter.component

import android.content.Context
import android.content.DialogInterface
import com.raltavik.staffenter.R

fun Context.showAlertDialog(
    title: String? = null,
    content: String? = null,
    positiveBtnText: String? = null,
    negativeBtnText: String? = null,
    positiveBtnCallback: DialogInterface.OnClickListener? = null,
    negativeBtnCallback: DialogInterface.OnClickListener? = null,
    isCancelable: Boolean = true,
    isCancelableOutside: Boolean = true
) {
    // Nothing is returned, so a caller can't keep a reference to dismiss this dialog later.
    AlertStatementDialog.showDialog(
        this,
        title = title,
        content = content,
        positiveBtnText = positiveBtnText,
        negativeBtnText = negativeBtnText,
        positiveBtnCallback = positiveBtnCallback,
        negativeBtnCallback = negativeBtnCallback,
        isCancelable = isCancelable,
        isCancelableOutside = isCancelableOutside
    ).show()
}

/**
 * callback runs when the retry button is pressed, and the dialog then closes as AlertDialog
 * buttons do.
 */
fun Context.showNoNetworkAlert(callback: DialogInterface.OnClickListener) {
    val title: String = getString(R.string.warning)
    val content: String = getString(R.string.no_network)
    val positiveBtnText: String = getString(R.string.try_again)

    AlertStatementDialog.showDialog(
        this, title = title, content = content,
        positiveBtnText = positiveBtnText, positiveBtnCallback = callback,
        isCancelable = false, isCancelableOutside = false
    ).show()
}
