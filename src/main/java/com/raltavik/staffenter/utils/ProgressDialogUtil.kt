/*
 * Builds, but does not show, a non-cancelable AlertDialog that holds an indeterminate spinner
 * beside a message. The window is sized to wrap its content, and the caller must call show and
 * later dismiss the dialog.
 */
package com.raltavik.staffenter.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

object ProgressDialogUtil {
    fun setProgressDialog(context: Context, message: String): AlertDialog {
        // These are raw pixels, not dp, so the padding looks smaller on denser screens.
        val llPadding = 50
        // The layout and the progress bar share the same layout params
        val llParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        val ll = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(llPadding, llPadding, llPadding, llPadding)
            gravity = Gravity.START
            layoutParams = llParams
        }

        val progressBar = ProgressBar(context).apply {
            isIndeterminate = true
            // A right padding of the same 50 px separates the spinner from the text.
            setPadding(0, 0, llPadding, 0)
            layoutParams = llParams
        }

        val tvParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        val tvText = TextView(context).apply {
            text = message
            setTextColor(Color.BLACK)
            textSize = 20f
            layoutParams = tvParams
        }

        ll.addView(progressBar)
        ll.addView(tvText)

        val builder = AlertDialog.Builder(context).apply {
            // Back presses and outside taps cannot close the dialog, so only an explicit dismiss
            // removes it.
            setCancelable(false)
            setView(ll)
        }

        val dialog = builder.create()
        dialog.window?.let { window ->
            val layoutParams = WindowManager.LayoutParams().apply {
                // copyFrom keeps the window's existing attributes so that only width and height
                // change. A dialog without a window keeps its default size.
                copyFrom(window.attributes)
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window.attributes = layoutParams
        }

        return dialog
    }
}
