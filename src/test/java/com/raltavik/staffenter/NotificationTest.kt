/*
 * Robolectric tests of the message list, the message detail screen and the toolbar's unread mark.
 * The first test walks from the main screen to the list, opens two messages and comes back,
 * checking each row's red dot and the mark after each step. The second calls the view model's
 * all-read check directly on hand-built messages. The third checks the warning for a failed list
 * request and for a detail screen opened with no message, and checks that a message without
 * content still opens.
 */
package com.raltavik.staffenter

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.NotificationActivity
import com.raltavik.staffenter.activity.NotificationDetailActivity
import com.raltavik.staffenter.component.viewmodel.NotificationViewModel
import com.raltavik.staffenter.model.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notification centre (job 14). */
@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTest() {
    /**
     * True while the toolbar's unread indicator is visible on the activity now on top.
     */
    private fun redMark() = host.top.findViewById<View>(R.id.ivRedIndicator).visibility == View.VISIBLE

    /**
     * One flag per row currently attached to the list, in child order, true where that row's red
     * dot is visible.
     */
    private fun dots(): List<Boolean> = host.top.findViewById<RecyclerView>(R.id.rvNotifications).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.ivRedDot).visibility == View.VISIBLE }
    }

    @Test
    fun unreadMessagesAreMarkedReadWhenOpened() {
        loggedIn()
        host.run("click Cancel")
        assertTrue(redMark())
        host.run("click btnToolbarRight")
        assertTrue(host.top is NotificationActivity)
        val rows = host.screen()
        assertTrue(rows.contains("New lunch check-in\nHarbourline Logistics Ltd\n2024-05-10"))
        assertTrue(rows.contains("Public holiday arrangement") && rows.contains("Welcome"))
        // Only the first two messages start unread.
        assertEquals(listOf(true, true, false), dots())

        host.run("row rvNotifications 0")
        assertTrue(host.top is NotificationDetailActivity)
        assertTrue(host.screen().contains("New lunch check-in\nHarbourline Logistics Ltd\n2024-05-10"))
        val page = shadowOf(host.top.findViewById<WebView>(R.id.wvContent)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("start and end of lunch"))
        host.run("back")
        // Opening the first row marks only that row as read once the list is shown again.
        assertEquals(listOf(false, true, false), dots())

        // After the second row is read as well, no unread row is left, so the main screen no
        // longer shows the red mark.
        host.run("row rvNotifications 1; back; click btnToolbarRight")
        assertTrue(host.top is MainActivity)
        assertFalse(redMark())
    }

    @Test
    fun onlyAMessageMarkedUnreadCountsAsUnread() {
        val model = NotificationViewModel(RuntimeEnvironment.getApplication())
        fun message(read: Boolean?) = Notification("m", is_read = read)
        // Null and an empty list both count as all read, and so does a null is_read; only an
        // explicit false makes the check fail.
        assertTrue(model.checkIfAllMessagesRead(null))
        assertTrue(model.checkIfAllMessagesRead(emptyList()))
        assertTrue(model.checkIfAllMessagesRead(listOf(message(true), message(null))))
        assertFalse(model.checkIfAllMessagesRead(listOf(message(true), message(false))))
    }

    @Test
    fun failedListAndMissingMessageShowTheirError() {
        loggedIn()
        host.run("click Cancel")
        // With the API stopped before the list opens, the list request fails and the screen shows
        // a connection warning instead.
        api.stop()
        host.run("click btnToolbarRight")
        assertTrue(host.screen().contains("[dialog] Warning | Failed to connect"))

        host.run("click OK")
        // With no MESSAGE_ITEM extra, the detail screen shows the generic something_wrong warning,
        // and dismissing it leaves the list on top.
        host.top.startActivity(Intent(host.top, NotificationDetailActivity::class.java))   // no message
        host.settle()
        assertTrue(host.screen().contains("[dialog] Warning | ${host.app.getString(R.string.something_wrong)}"))
        host.run("click OK")
        assertTrue(host.top is NotificationActivity)
        // The extra is the message as JSON with only an id and a title: the screen shows the title
        // and opens no dialog.
        host.top.startActivity(Intent(host.top, NotificationDetailActivity::class.java)
            .putExtra("MESSAGE_ITEM", """{"id":"m9","title":"Title only"}"""))   // a message without content
        host.settle()
        assertTrue(host.top is NotificationDetailActivity && host.screen().contains("Title only") && host.dialogs().isEmpty())
    }
}
