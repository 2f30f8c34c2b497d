/*
 * Shows the signed-in user's check-in records in a list grouped under date headers, lets the user
 * pick an earlier day to load, and asks for a staff ID where a duty record lacks one. Each resume
 * runs callAPIs, which checks the network, runs checkDuty on the first call only and then
 * fetchData. Picking a date calls fetchData directly with that day as beforeDate. fetchData
 * rebuilds listedArrayItem and a new CheckinAdapter from each successful response, and the row
 * click handler reads that same list by position. The check-in button opens PhotoViewActivity,
 * with repeat taps within 1000 ms debounced.
 */
package com.raltavik.staffenter.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.icu.util.Calendar
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.DutyRequest
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.PhotoViewActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.model.UserManager
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.isNetworkAvailable

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    /**
     * Flat list of header and child rows in display order. It is replaced on each successful
     * fetch, and the item click handler indexes it by list position, so it must stay the list the
     * current adapter was built from.
     */
    var listedArrayItem: ArrayList<ListItem> = arrayListOf()
    /**
     * Built when the fragment is constructed, and shared by the duty calls and the check-in call.
     */
    private val retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api : RetrofitService = retrofit.create(RetrofitService::class.java)

    lateinit var todayTextView: TextView
    lateinit var checkinListView: ListView
    lateinit var todayButton: TextView

    lateinit var adapter: CheckinAdapter

    /**
     * Formats the label above the list as abbreviated weekday, abbreviated month and two-digit
     * day, in English whatever the device locale.
     */
    private val formatter = SimpleDateFormat("E, MMM dd", Locale.ENGLISH)
    /**
     * Produces the day string passed to the check-in API as beforeDate.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    /**
     * Set before the first duty request is sent, even if no dialog ends up showing, so checkDuty
     * runs at most once per fragment instance however often it resumes.
     */
    private var isAnyDutyInputDialogShown = false
    private var isTutorialDialogShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // Find the Button by its ID in the layout XML file
        val checkInButton = view.findViewById<MaterialButton>(R.id.home_checkinButton)

        // Set the debounced click listener for the Button
        checkInButton.setOnClickListener(1000L) {
            // Launches the next activity
            activity?.let { activity ->
                activity.startActivity(Intent(activity, PhotoViewActivity::class.java))
            }
        }

        // The label starts at the current day, and the date picker replaces it later.
        val currentDate = Calendar.getInstance().time

        val dateString = formatter.format(currentDate)

        todayTextView = view.findViewById(R.id.todayTextView)
        todayTextView.text = dateString

        // Left empty here; fetchData gives it its adapter once the records arrive.
        checkinListView = view.findViewById(R.id.checkinListView)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws if the host is not MainActivity, so this fragment can only live in that
        // activity.
        val mainActivity = requireActivity() as MainActivity

        mainActivity.updateTodayIcon {

            // Each calendar starts at the current moment. A fresh set is made each time the block
            // runs, so the picker always opens on today rather than on the last picked day.
            val maxCalendar = Calendar.getInstance()
            val minCalendar = Calendar.getInstance()
            val currentCalendar = Calendar.getInstance()
            val selectedYear = currentCalendar.get(Calendar.YEAR)
            val selectedMonth = currentCalendar.get(Calendar.MONTH)
            val selectedDay = currentCalendar.get(Calendar.DAY_OF_MONTH)

            // Create a DatePickerDialog
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { _, year, month, dayOfMonth ->
                    // Handle the date selection here
                    currentCalendar.set(year, month, dayOfMonth)

                    // The label and the list follow the picked day. This calls fetchData rather
                    // than callAPIs, so there is no network check and no duty check here.
                    todayTextView.text = formatter.format(currentCalendar.time)
                    fetchData(beforeDate = dateFormatter.format(currentCalendar.time))
                },
                selectedYear,
                selectedMonth,
                selectedDay
            )
            // Blocks future days.
            datePickerDialog.datePicker.maxDate = maxCalendar.timeInMillis

            // With the max at now, selection is limited to the past year up to today.
            minCalendar.add(Calendar.YEAR, -1)
            // Shifted back one year, minCalendar becomes the earliest day the picker will offer.
            datePickerDialog.datePicker.minDate = minCalendar.timeInMillis

            // Show the DatePickerDialog
            datePickerDialog.show()
        }
    }

    /**
     * Reloads on every resume, for example when returning from PhotoViewActivity, and always
     * without a beforeDate.
     */
    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.setIsToolbarVisible()

        callAPIs()
    }

    /**
     * When offline, the alert's callback calls this again with the same beforeDate, so the user
     * can keep retrying until the network is back.
     */
    private fun callAPIs(beforeDate: String? = null) {
        if (requireContext().isNetworkAvailable()) {
            if (!isAnyDutyInputDialogShown) {
                isAnyDutyInputDialogShown = true
                checkDuty()
            }
            fetchData(beforeDate)
        } else {
            requireContext().showNoNetworkAlert { _, _ ->
                callAPIs(beforeDate)
            }
        }
    }

    /**
     * A failed request is ignored, and since the flag is already set, the check is not retried in
     * this fragment instance.
     */
    private fun checkDuty() {
        api.getDutyRecord().enqueue(object : Callback<DutyResponse>{
            override fun onFailure(call: Call<DutyResponse>, t: Throwable) {

            }

            override fun onResponse(call: Call<DutyResponse>, response: Response<DutyResponse>) {
                val dutyResponse = response.body()

                // Responses that arrive after the fragment has detached are dropped, because
                // requireContext and getString would throw then.
                dutyResponse?.takeIf { isAdded }?.let {
                    if (it.success) {
                        val array = it.data.toTypedArray()

                        // Looks for the first record whose staff_shortcode_id is null. The return
                        // after dialog.show ends the search, so one call prompts for at most one
                        // record. With two such records, only the first is asked about.
                        if (array.isNotEmpty()) {
                            for (data in array) {
                                if (data.staff_shortcode_id == null) {
                                    val builder: AlertDialog.Builder = MaterialAlertDialogBuilder(requireContext())

                                    // The title puts the company name on its own line after the
                                    // prompt text.
                                    val message: String = getString(R.string.please_input_staff_id, "${System.getProperty("line.separator")}${data.company.name}")

                                    builder.setTitle(message)

                                    val layout = getEditTextLayout(requireContext())
                                    builder.setView(layout)

                                    // The tag must match the one set in getEditTextLayout, or this
                                    // lookup returns null.
                                    val inputTextEditText = layout.findViewWithTag<TextInputEditText>("textInputEditTextTag")

                                    builder.setNegativeButton(getString(R.string.cancel), null)
                                    builder.setPositiveButton(getString(R.string.enter)) { dialog, which ->

                                        inputTextEditText.text?.let {
                                            // Blank input sends nothing, and the dialog still
                                            // closes as the positive button dismisses it.
                                            if (it.isNotEmpty()) {
                                                // Sends the duty record's id together with the typed
                                                // text.
                                                api.postDutyRecord(DutyRequest(data.id, it.toString())).enqueue(object: Callback<SimpleResponse> {
                                                    override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                                                    }

                                                    override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                                                        // Shows a toast only while the fragment is still
                                                        // added. On success it shows the fixed message, and
                                                        // otherwise it shows the server's message.
                                                        response.body()?.takeIf { isAdded }?.let {
                                                            if (it.success) {
                                                                Toast.makeText(requireContext(), getString(R.string.updated_successfully), Toast.LENGTH_LONG).show()
                                                            } else {
                                                                Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()
                                                            }
                                                        }

                                                    }
                                                })
                                            }
                                        }


                                    }

                                    val dialog: AlertDialog = builder.create()

                                    dialog.show()
                                    return
                                }
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * The progress dialog is shown before the request and dismissed in both callbacks. A null body
     * or an unsuccessful response leaves the previous list on screen.
     */
    private fun fetchData(beforeDate: String? = null) {
        val loadingProgressDialog = ProgressDialogUtil.setProgressDialog(requireContext(), getString(R.string.loading))
        loadingProgressDialog.show()
        api.getCheckInRecord(beforeDate).enqueue(object : Callback<CheckinResponse> {
            override fun onResponse(call: Call<CheckinResponse>, response: Response<CheckinResponse>) {
                val checkinResponse = response.body()

                loadingProgressDialog.dismiss()
                checkinResponse?.let {
                    if (it.success) {

                        val checkin = it.data.toTypedArray()

                        // Stored in UserManager even when the list is empty, in which case it
                        // becomes null.
                        val lastCheckInItem = checkin.firstOrNull()

                        UserManager.instance.lastCheckInRecord = lastCheckInItem

                        // Convert the origin date format
                        val originDateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000Z", Locale.ENGLISH)
                        // Parsing expects the literal ".000" milliseconds and a numeric zone, and
                        // the result is cut down to its day for grouping.
                        val newDateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

                        var sectionDate = ""

                        listedArrayItem = ArrayList()

                        checkin.forEach { checkinItem ->

                            checkinItem.check_in_datetime?.let {
                                val checkInDate = originDateFormatter.parse(it)

                                val convertedDate = newDateFormatter.format(checkInDate)

                                // A header is added whenever the day differs from the previous
                                // dated record, so records for days A, A, B, A give headers A, B,
                                // A. Records with no check_in_datetime are skipped and get no row.
                                if (sectionDate != convertedDate) {
                                    sectionDate = convertedDate

                                    val headerModel = HeaderModel()
                                    headerModel.setHeader(convertedDate)
                                    listedArrayItem.add(headerModel) //Header in section
                                }

                                val childModel = ChildModel()
                                childModel.setObj(checkinItem)
                                listedArrayItem.add(childModel) // Child in a section

                            }
                        }
                        // A new adapter is built on each fetch. If the fragment has lost its
                        // activity, the callback stops here and the list is left unchanged.
                        adapter = CheckinAdapter(activity ?: return, listedArrayItem)
                        checkinListView.adapter = adapter

                        adapter.notifyDataSetChanged()

                        // The listener is set again on each fetch, and the position it gets maps
                        // straight into listedArrayItem.
                        checkinListView.setOnItemClickListener { parent, view, position, id ->
                            val listItem = listedArrayItem[position]

                            // Header rows do nothing. A child row shows its remarks in a dialog,
                            // but only if it has remarks.
                            if (!listItem.isHeader()) {
                                // This relies on every child row having a Checkin set, which the
                                // fetch loop does through setObj.
                                val checkinItem = listItem.getObj()!!
                                checkinItem.remarks?.let {
                                    context?.let { context ->
                                        context.showAlertDialog(
                                            title = getString(R.string.remark),
                                            content = it,
                                            positiveBtnText = getString(R.string.OK),
                                            isCancelable = false
                                        )
                                    }
                                }
                            }
                        }


                    }
                }
            }

            // Dismisses the progress dialog and shows the failure message in a dialog only if a
            // context is still attached.
            override fun onFailure(call: Call<CheckinResponse>, t: Throwable) {
                Log.i("--", "--")
                loadingProgressDialog.dismiss()
                context?.showAlertDialog(getString(R.string.warning), t.message, positiveBtnText = getString(R.string.OK), isCancelable = false)
            }
        })
    }

    /**
     * Builds the staff ID input for the duty dialog: an outlined TextInputLayout holding a
     * TextInputEditText, inside a ConstraintLayout. The tags set here are how checkDuty finds the
     * field again.
     */
    fun getEditTextLayout(context: Context): ConstraintLayout {
        // The same layout params object is shared by the container and the input layout
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        val constraintLayout = ConstraintLayout(context).apply {
            layoutParams = params

            id = View.generateViewId()
        }

        val textInputLayout = TextInputLayout(context).apply {
            boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
            // The margins are written into the shared params object, so the container's params
            // carry the same margins.
            layoutParams = params.also {
                it.setMargins(
                    32.dpToPx(context),
                    8.dpToPx(context),
                    32.dpToPx(context),
                    8.dpToPx(context)
                )
            }
            hint = getString(R.string.staff_id)
            id = View.generateViewId()
            tag = "textInputLayoutTag"
        }

        val textInputEditText = TextInputEditText(context).apply {
            id = View.generateViewId()
            tag = "textInputEditTextTag"
        }

        // The edit text goes inside the TextInputLayout so the hint and outline apply to it.
        textInputLayout.addView(textInputEditText)

        constraintLayout.addView(textInputLayout)

        return constraintLayout
    }

    /**
     * Converts dp to pixels, truncated to whole pixels. For example, 32 dp at density 2.625 gives
     * 84.0, so 84 px, and 8 dp gives 21 px.
     */
    fun Int.dpToPx(context: Context): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            context.resources.displayMetrics
        ).toInt()

    /**
     * Common type for the rows of the check-in list. isHeader tells header rows from child rows,
     * and the click handler relies on getObj being non-null for child rows.
     */
    interface ListItem {
        fun getName(): String
        fun getObj(): Checkin?
        fun isHeader(): Boolean
    }
}
