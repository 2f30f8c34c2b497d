/*
 * Wires the shared toolbar on screens that extend this activity: a title that is either text or an
 * icon, and a left and a right image button, each with an optional click action. Each call looks
 * up its views by id, so the content view must already contain the toolbar ids before any update
 * method runs. A resource value of -1 is a marker, not a resource. For a button it hides the
 * button and drops its listener. For the title it swaps the text for the icon.
 */
package com.raltavik.staffenter.activity.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.raltavik.staffenter.R
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.convertDpToPixel
import com.raltavik.staffenter.utils.components.SquareWidthImageView

abstract class BaseActivity : AppCompatActivity() {
    protected fun updateTitle(titleRes: Int) {
        // Because image is -1, passing -1 shows the toolbar icon and leaves the old title text
        // untouched. Any other value must be a real string resource, or getString throws.
        if(titleRes == image) {
            findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
            findViewById<ImageView>(R.id.toolbar_icon).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.toolbar_title).text = getString(titleRes)
            findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.toolbar_icon).visibility = View.GONE
        }
    }

    protected fun updateRightButton(res: Int, action: (() -> Unit)? = null) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the rest of the
        // toolbar does not shift. Clearing the listener stops a hidden button from still firing
        // its old action.
        if(res == empty_button) {
            findViewById<ConstraintLayout>(R.id.btnToolbarRightWrapper).visibility = View.INVISIBLE
            findViewById<SquareWidthImageView>(R.id.btnToolbarRight).setOnClickListener(null)
        } else {
            findViewById<ConstraintLayout>(R.id.btnToolbarRightWrapper).visibility = View.VISIBLE
            findViewById<SquareWidthImageView>(R.id.btnToolbarRight).setImageResource(res)
            // The keyboard is hidden each time a button is shown, not only when it is clicked.
            HelperUtil.hideKeyboard(this)
            findViewById<SquareWidthImageView>(R.id.btnToolbarRight).setOnClickListener(1000) {
                action?.invoke()
            }
        }
    }

    protected fun updateLeftButton(res: Int, action: (() -> Unit)? = null) {
        if(res == empty_button) {
            findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).visibility = View.INVISIBLE
            findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).setOnClickListener(null)
        } else {
            findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).visibility = View.VISIBLE
            findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).setImageResource(res)
            HelperUtil.hideKeyboard(this)
            findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).setOnClickListener(1000) {
                action?.invoke()
            }

            // The left button is resized on every call, so switching from a today drawable back to
            // another icon shrinks it from 55dp back to 35dp. requestLayout is needed for the
            // changed layoutParams to take effect.
            when (res) {
                R.drawable.today_cn, R.drawable.today_en -> {
                    findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).layoutParams.height =
                        convertDpToPixel(55F).toInt()
                    findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).layoutParams.width =
                        convertDpToPixel(55F).toInt()
                    findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).requestLayout()
                }
                else -> {
                    findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).layoutParams.height =
                        convertDpToPixel(35F).toInt()
                    findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).layoutParams.width =
                        convertDpToPixel(35F).toInt()
                    findViewById<SquareWidthImageView>(R.id.btnToolbarLeft).requestLayout()
                }
            }
        }
    }

    companion object {
        /**
         * Both markers share the value -1, which no real resource id uses.
         */
        const val empty_button = -1
        const val image = -1
    }
}
