/*
 * Shows a vertical list of notifications that NotificationViewModel loads from the server, with a
 * progress dialog shown while loading. onCreate sets up the toolbar, the dialog and the adapter,
 * which also receives the view model. onStart registers observers for the list and for errors,
 * then starts the request, so every return to the foreground fetches again. onStop removes both
 * observers.
 */
package com.raltavik.staffenter.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.adapter.NotificationAdapter
import com.raltavik.staffenter.component.viewmodel.NotificationViewModel
import com.raltavik.staffenter.utils.ProgressDialogUtil
import androidx.appcompat.app.AlertDialog

class NotificationActivity : BaseTimeActivity() {

    private val viewModel by viewModels<NotificationViewModel>()

    private lateinit var dialog: AlertDialog
    private lateinit var adapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        updateTitle(R.string.notification_center)
        // The close button opens MainActivity with NEW_TASK and CLEAR_TOP, so an existing
        // MainActivity in the task has the activities above it, this one included, cleared.
        updateRightButton(R.drawable.ic_close) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        // The dialog must be created here, before onStart calls callAPI and shows it; reading the
        // lateinit field earlier would throw.
        dialog = ProgressDialogUtil.setProgressDialog(this, getString(R.string.loading))

        val mLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvNotifications).layoutManager = mLayoutManager
        adapter = NotificationAdapter(this, viewModel)
        findViewById<RecyclerView>(R.id.rvNotifications).adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        viewModel.notificationList.observe(this) {
            // A null value is ignored and the dialog stays open; null entries inside the list are
            // removed before it reaches the adapter.
            it?.let {
                dialog.dismiss()
                adapter.updateList(it.filterNotNull())
            }
        }

        viewModel.errorMessage.observe(this) {
            dialog.dismiss()
            // The error's message may be null, and the alert is still shown.
            showAlertDialog(
                getString(R.string.warning),
                it?.message,
                null, getString(R.string.OK),
                null, null)
        }

        callAPI()
    }

    private fun callAPI() {
        dialog.show()
        viewModel.getServerNotificationsList()
    }

    override fun onStop() {
        super.onStop()
        // Observers are added in onStart with new lambdas each time, so removing them here stops
        // each restart from adding another pair and firing the dismiss and alert several times.
        viewModel.notificationList.removeObservers(this)
        viewModel.errorMessage.removeObservers(this)
    }
}
