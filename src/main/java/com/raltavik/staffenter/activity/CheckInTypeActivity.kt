/*
 * Lets the user pick a check-in type from a server-provided list and preselects the most likely
 * next type. Each time the screen resumes, the activity fetches company settings and fills the
 * list with the type descriptions. It keeps the types in dataList, then calls
 * predictNextCheckInType to choose a default from the user's last check-in record. A tap or the
 * prediction writes the chosen code and description into CheckInUtils.shared and sets isSelected.
 * The Next button opens CheckInConfirmActivity only when isSelected is true; otherwise it shows a
 * warning.
 */
package com.raltavik.staffenter.activity

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.fragment.Checkin
import com.raltavik.staffenter.model.UserManager
import com.raltavik.staffenter.utils.CheckInUtils
import com.raltavik.staffenter.utils.CompanySettingsUtils
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class CheckInTypeActivity : BaseTimeActivity() {

    /**
     * Assigned in onCreate and used later by the settings callback started in onResume, which the
     * lifecycle runs after onCreate.
     */
    lateinit var typeList: ListView
    /**
     * Set to true by either a row tap or a successful prediction; the Next button checks it before
     * moving on.
     */
    var isSelected = false
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api = retrofit.create(RetrofitService::class.java)
    /**
     * Replaced by every successful settings response and searched by code in
     * predictNextCheckInType; it stays empty until the first response arrives, so nothing can be
     * preselected before then.
     */
    var dataList: List<CompanySettingsUtils.CheckInType> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checkintype)
        // Toolbar
        val toolbar = findViewById<Toolbar>(sf.peopletech.checkinstaff.R.id.toolbar)
        setSupportActionBar(toolbar)

        updateTitle(R.string.check_in)

        updateLeftButton(R.drawable.ic_arrow_back_white) {
            onBackPressed()
        }

        typeList = findViewById<ListView>(sf.peopletech.checkinstaff.R.id.typesListView)
        val nextBtn = findViewById<MaterialButton>(R.id.checkintypeNextButton)
        nextBtn.setOnClickListener(debounceInterval = 1000L) {
            if (isSelected) {
                val intent = Intent(this, CheckInConfirmActivity::class.java)
                startActivity(intent)
            } else {
                showAlertMessage(getString(R.string.please_select_checkin_type))
            }
        }

        Log.d("APP", "${UserManager.instance.lastCheckInRecord}")
    }

    /**
     * Maps the last check-in type to the expected next one and selects the matching row. For
     * example, WORK_START three hours ago gives LUNCH_START, and seven hours ago gives WORK_END.
     * It returns without changes if there is no last record, the timestamp does not parse, or the
     * type is not in the table.
     */
    fun predictNextCheckInType() {
        Log.d("APP", "predictNextCheckInType")
        val lastCheckIn = UserManager.instance.lastCheckInRecord ?: return
        val lastType = lastCheckIn.check_in_type.code
        var nextCodePredict: String? = null

        // we need to determine last checkin date time and (use UTC).
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The quoted 'Z' is matched as a literal character, so the formatter reads no zone from
        // the string; without this line, the timestamp would be read in the device's local zone.
        dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
        // A parse failure becomes null, which ends the prediction.
        val checkInDateTime: Date = try { dateFormatter.parse(lastCheckIn.check_in_datetime) } catch (e: ParseException) { null } ?: return

        val todayDateTime = Date()
        Log.d("APP", "checkInDateTime: $checkInDateTime")
        Log.d("APP", "todayDateTime: $todayDateTime")
        // Long division truncates, so 5 h 59 min counts as 5 hours.
        val diffInHours = (todayDateTime.time - checkInDateTime.time) / DateUtils.HOUR_IN_MILLIS

        when (lastType) {
            "WORK_START" -> {
                // if last is workstart and within 5 hours, next will be lunch start, if more than 5 hours will be work end
                Log.d("APP", "diffInHours: $diffInHours")
                // Because the count is in whole hours, anything under 6 hours picks LUNCH_START; a
                // check-in time in the future gives a negative count and also picks LUNCH_START.
                nextCodePredict = if (diffInHours <= 5) "LUNCH_START" else "WORK_END"
            }
            "WORK_END" ->
                // if last is workend, then next is workstart.
                nextCodePredict = "WORK_START"
            "LUNCH_START" ->
                // if last is lunch_start then next will be lunch_end
                nextCodePredict = "LUNCH_END"
            "LUNCH_END" ->
                // if last is lunch end, next will be workend
                nextCodePredict = "WORK_END"
            "CASUAL_IN" ->
                // if last is casual_in, next will be casual_out
                nextCodePredict = "CASUAL_OUT"
            "CASUAL_OUT" ->
                // if last is casual_out, nexty will be casual_in
                nextCodePredict = "CASUAL_IN"
            else ->
                // otherwise, select nothing
                nextCodePredict = null
        }

        // With no prediction, the list and isSelected stay as they were.
        if (nextCodePredict == null) return

        // - ok match predict, let's make it selected.
        Log.d("APP", nextCodePredict)
        typeList.invalidateViews()
        // Only the first row whose code matches is selected because of the break; if no row
        // matches, nothing is selected.
        for (i in dataList.indices) {
            if (dataList[i].code == nextCodePredict) {
                Log.d("APP", "preselect: ${dataList[i].code}")
                // Writes the same shared state as a tap, so Next can proceed without the user
                // touching the list.
                CheckInUtils.shared.checkInType = dataList[i].code
                CheckInUtils.shared.checkInTypeDesc = dataList[i].description
                isSelected = true
                typeList.clearFocus()
                typeList.requestFocusFromTouch()
                // Posted to the list's message queue so checking and scrolling run after the
                // current callback, in which the adapter was just replaced.
                typeList.post {
                    typeList.setItemChecked(i, true)
                    typeList.setSelection(i)
                }
                break
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-fetched on every resume; a null body or a response with success false leaves the list
        // as it was.
        api.getCompanySettings().enqueue(object : Callback<CompanySettingsUtils.SettingsResponse> {
            override fun onResponse(
                call: Call<CompanySettingsUtils.SettingsResponse>,
                response: Response<CompanySettingsUtils.SettingsResponse>,
            ) {
                val responseBody = response.body() ?: return
                if (responseBody.success) {
                    val checkInTypes: List<CompanySettingsUtils.CheckInType> = responseBody.data.checkInTypes
                    // Filled by the same index as checkInTypes, so a clicked position i maps
                    // straight to checkInTypes[i].
                    val typeArray = arrayOfNulls<String>(checkInTypes.size)
                    dataList = checkInTypes
                    checkInTypes.forEachIndexed { i, type ->
                        typeArray[i] = type.description
                    }
                    val typeAdapter = ArrayAdapter<String?>(this@CheckInTypeActivity, R.layout.type_list_item, typeArray)
                    typeList.adapter = typeAdapter
                    // The listener captures this response's list, so taps always read the types
                    // shown by the current adapter.
                    typeList.setOnItemClickListener { _, _, i, _ ->
                        CheckInUtils.shared.checkInType = checkInTypes[i].code
                        CheckInUtils.shared.checkInTypeDesc = checkInTypes[i].description
                        isSelected = true
                    }
                    // Called only after dataList and the adapter are set, because it searches
                    // dataList and checks rows by the same index.
                    predictNextCheckInType()
                }
            }

            override fun onFailure(call: Call<CompanySettingsUtils.SettingsResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Shows a warning dialog with a single OK button for the given message.
     */
    private fun showAlertMessage(message: String) {
        showAlertDialog(getString(R.string.warning), message, null, getString(R.string.OK), null, null, false, false)
    }
}
