/*
 * Shows one notification, passed in as a JSON string under Key.MESSAGE_ITEM and parsed with Gson
 * into Notification. Parsing and binding run in onResume, so they repeat each time the screen
 * comes back to the foreground. A missing message or any exception during parsing or binding shows
 * a warning dialog, and its listener leaves the screen.
 */
package com.raltavik.staffenter.activity

import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.model.Notification
import com.raltavik.staffenter.utils.HelperUtil

class NotificationDetailActivity: BaseTimeActivity() {

    private val TAG: String = NotificationDetailActivity::class.java.simpleName

    private var message: Notification? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_details)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        updateLeftButton(R.drawable.ic_arrow_back_white) {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            // Gson returns null for a null string, so a missing extra falls through to the run
            // branch; malformed JSON throws and is handled by the catch below.
            message = Gson().fromJson(intent.getStringExtra(Key.MESSAGE_ITEM), Notification::class.java)

            // Shows an error when the message is missing
            message?.also {
                // Each field is set only when non-null, so a missing value leaves the layout's own
                // text in place.
                it.title?.let {
                    findViewById<TextView>(R.id.tvTitle).text = it
                }

                it.company?.name?.let {
                    findViewById<TextView>(R.id.tvBranchName).text = it
                }

                it.published_at?.let {
                    // The API date string is converted through HelperUtil before it is displayed.
                    findViewById<TextView>(R.id.tvDate).text = HelperUtil.convertDateStrFromAPI(it)
                }

                it.content?.let {
                    val wvContent = findViewById<WebView>(R.id.wvContent)
                    // The content string is loaded into the WebView by the shared HelperUtil
                    // routine, not set as plain text.
                    HelperUtil.loadCommonWebViewContent(wvContent, this, it)
                }
            } ?: run {
                showAlertWithError(getString(R.string.something_wrong))
            }
        } catch (e: Exception) {
            // Log.e takes a non-null message, so a null exception message is logged as an empty
            // string.
            Log.e(TAG, e.message ?: "")
            showAlertWithError(e.localizedMessage ?: getString(R.string.something_wrong))
        }
    }

    private fun showAlertWithError(message: String) {
        // The click listener given here calls onBackPressed, so answering the alert closes this
        // screen instead of leaving it empty.
        showAlertDialog(
            getString(R.string.warning),
            message,
            getString(R.string.OK),
            null,
            { dialog, id -> onBackPressed() },
            null)
    }
}
