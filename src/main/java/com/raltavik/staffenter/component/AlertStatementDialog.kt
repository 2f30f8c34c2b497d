/*
 * Builds an AppCompat AlertDialog from optional parts without showing it, leaving the call to
 * show() to the caller. A null title or message leaves that part out. A button appears only when
 * its text is given, so a callback passed without text is ignored.
 */
package com.raltavik.staffenter.component

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class AlertStatementDialog {
    companion object {
        fun showDialog(
            context: Context,
            title: String? = null,
            content: String? = null,
            positiveBtnText: String? = null,
            negativeBtnText: String? = null,
            positiveBtnCallback: DialogInterface.OnClickListener? = null,
            negativeBtnCallback: DialogInterface.OnClickListener? = null,
            isCancelable: Boolean = true,
            isCancelableOutside: Boolean = true
        ): AlertDialog {
            val builder = AlertDialog.Builder(context)

            if (title != null) {
                builder.setTitle(title)
            }
            if (content != null) {
                builder.setMessage(content)
            }
            if (positiveBtnText != null) {
                // A null callback still shows the button; pressing it just closes the dialog.
                builder.setPositiveButton(positiveBtnText, positiveBtnCallback)
            }
            if (negativeBtnText != null) {
                builder.setNegativeButton(negativeBtnText, negativeBtnCallback)
            }

            val dialog = builder.create()
            // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
            // setCancelable must come after it for isCancelable = false to take effect.
            dialog.apply {
                setCanceledOnTouchOutside(isCancelableOutside) // 외부 터치 시 다이얼로그를 닫을지 여부 설정
                setCancelable(isCancelable) // 뒤로 가기 버튼으로 다이얼로그를 닫을지 여부 설정
            }

            return dialog
        }
    }
}
