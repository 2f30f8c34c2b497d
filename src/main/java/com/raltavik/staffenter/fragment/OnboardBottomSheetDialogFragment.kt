/*
 * Shows a two-page onboarding walkthrough in a full-height bottom sheet that cannot be dragged
 * closed. onCreateDialog builds the dialog and, once it is shown, stretches and expands the sheet.
 * setupDialog inflates the layout and handles the back key. onActivityCreated binds the views and
 * calls setUpPager, which builds the pager, the dot indicators and a page-change callback. Page
 * changes go through setupCurrentIndicator and updateUIStates, which show the start button and
 * close icon only on the last page. The back key, close icon, start button and hidden state all
 * call dismiss, which stores the read flag in Hawk and then runs the optional callback.
 */
package com.raltavik.staffenter.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.raltavik.staffenter.R
import com.raltavik.staffenter.component.adapter.OnboardViewPagerAdapter
import com.raltavik.staffenter.constant.Key
import com.orhanobut.hawk.Hawk

class OnboardBottomSheetDialogFragment: BottomSheetDialogFragment() {

    companion object {
        /**
         * Passing null means nothing extra runs after dismiss; the callback is kept in a plain
         * field, not in the arguments Bundle.
         */
        fun newInstance(callback: (() -> Unit)?): OnboardBottomSheetDialogFragment {
            return OnboardBottomSheetDialogFragment().apply {
                setDismissCallback(callback)
            }
        }

    }

    private var dismissCallback: (() -> Unit)? = null
    private var tvDesc: TextView? = null
    private lateinit var contentView: View
    private var ivDismiss: AppCompatImageView? = null
    private var llIndicators: LinearLayout? = null
    private var pagerAdapter: OnboardViewPagerAdapter? = null
    private var vpInfo: ViewPager2? = null
    private var btnStartApp: MaterialButton? = null
    private var descList: ArrayList<String>? = null

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    //Setup for bottom sheet widget
    override fun setupDialog(dialog: Dialog, style: Int) {
        // setupDialog runs before onActivityCreated, so this lateinit field is already set when
        // the views are looked up there; otherwise those lookups would throw.
        contentView = View.inflate(context, R.layout.bottom_sheet_dialog_onboard, null)
        dialog.setContentView(contentView)

        contentView.isFocusableInTouchMode = true
        contentView.requestFocus()
        // Acting only on ACTION_UP dismisses once per back press; returning true consumes the
        // event, while false leaves every other key to normal handling.
        contentView.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                true
            } else {
                false
            }
        }
        (contentView.parent as View).setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorTransparent
            )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ivDismiss = contentView.findViewById(R.id.ivDismiss)
        vpInfo = contentView.findViewById(R.id.vpInfo)
        tvDesc = contentView.findViewById(R.id.tvDesc)
        llIndicators = contentView.findViewById(R.id.llIndicators)
        btnStartApp = contentView.findViewById(R.id.btnStartApp)

        ivDismiss?.setOnClickListener {
            dismiss()
        }

        btnStartApp?.setOnClickListener {
            this.dismiss()
        }

        // This must come after the lookups above, because setUpPager reads vpInfo and
        // llIndicators.
        setUpPager()
    }

    override fun dismiss() {
        super.dismiss()
        // The flag is written on every dismiss, so closing with the icon or the back key also
        // marks the tutorial as read.
        Hawk.put(Key.IS_ONBOARD_TUT_READ, true)
        dismissCallback?.invoke()
    }

    private fun setUpPager() {
        // Pages and descriptions are matched by index: updateUIStates reads descList at the pager
        // position, so a page without a description would throw IndexOutOfBoundsException.
        val images = arrayListOf(R.drawable.onboard_graphic_01, R.drawable.onboard_graphic_02)
        descList = arrayListOf(
            requireContext().getString(R.string.tap_to_update_vaccination_record),
            requireContext().getString(R.string.allow_your_branches_to_access_vaccination_record)
        )

        pagerAdapter = OnboardViewPagerAdapter(images, requireContext())

        vpInfo?.adapter = pagerAdapter

        vpInfo?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setupCurrentIndicator(position)
                updateUIStates(position)
            }
        })

        // One dot is made per page the adapter reports.
        val indicators = pagerAdapter?.itemCount ?: return
        val indicatorList = Array(indicators) { ImageView(requireContext()) }
        // One LayoutParams instance is shared by every dot, and setMargins takes pixels, so the 16
        // left and right gap does not scale with screen density.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            16,
            0,
            16,
            0
        )
        indicatorList.indices.forEach { index ->
            val imageView = indicatorList[index]
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.onboard_tab_dot
                )
            )
            imageView.layoutParams = params
            // Tapping a dot jumps to its page and updates the text and buttons for that index.
            imageView.setOnClickListener {
                vpInfo?.currentItem = index
                updateUIStates(index)
            }
            llIndicators!!.addView(imageView)
        }

        // This marks the first dot as selected before any page change has been reported.
        setupCurrentIndicator(0)
    }

    private fun updateUIStates(index: Int) {
        tvDesc?.text = descList?.get(index)
        // With two pages the last index is 1, so page 1 shows the button and icon. Page 0 sets the
        // button to GONE, which frees its space, and the icon to INVISIBLE, which keeps its space.
        // A null adapter returns before any visibility changes.
        if (index == pagerAdapter?.itemCount?.minus(1) ?: return) {
            btnStartApp?.visibility = View.VISIBLE
            ivDismiss?.visibility = View.VISIBLE
        } else {
            btnStartApp?.visibility = View.GONE
            ivDismiss?.visibility = View.INVISIBLE
        }
    }

    private fun setupCurrentIndicator(position: Int) {
        // Every dot is redrawn on each call, so only the dot at position keeps the selected
        // drawable. The cast assumes llIndicators holds only ImageViews.
        val childCount = llIndicators!!.childCount
        for (i in 0 until childCount) {
            val imageView = llIndicators!!.getChildAt(i) as ImageView
            if (i == position) {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.onboard_selected_tab_dot
                    )
                )
            } else {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.onboard_tab_dot
                    )
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog = BottomSheetDialog(requireContext(), this.theme)

        // The sheet container can be found only after the dialog is shown, so the height and state
        // are set here. If it is missing, the listener returns early.
        dialog.setOnShowListener { dialogInterface ->
            val behaviour = BottomSheetBehavior.from(
                (dialogInterface as BottomSheetDialog)
                    .findViewById<View>(R.id.design_bottom_sheet)
                    ?: return@setOnShowListener
            )

            setupFullHeight(
                dialogInterface.findViewById(
                    R.id.design_bottom_sheet
                ) ?: return@setOnShowListener
            )
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED

            behaviour.addBottomSheetCallback(object : BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                    // Switching back to EXPANDED as soon as a drag starts blocks swipe-to-close.
                    // If the sheet still reaches STATE_HIDDEN, it is dismissed.
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }

        return dialog
    }

    /**
     *  set max height
     */
    private fun setupFullHeight(bottomSheet: View) {
        // MATCH_PARENT makes the sheet fill its parent rather than wrap its content.
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        bottomSheet.layoutParams = layoutParams
    }

    /**
     * onCreateDialog also reads this value through this.theme, so the style is applied to the
     * dialog it builds.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }


}
