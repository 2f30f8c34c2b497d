package com.raltavik.staffenter

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.provider.Settings
import android.widget.ListView
import com.raltavik.staffenter.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    /**
     * Returns the visible strings of the check-in list rows, in display order.
     */
    private fun listTexts() = AppHost.texts(host.top.findViewById<ListView>(R.id.checkinListView))

    @Test
    fun homeListsHistoryByDayAndReloadsForAPickedDate() {
        loggedIn()
        assertTrue(host.top is MainActivity)
        host.run("click Cancel")
        val texts = listTexts()
        // The newest day's header comes first, followed by that day's latest record.
        assertEquals(listOf("2024-05-07", "Start lunch"), texts.take(2))
        assertTrue(texts.containsAll(listOf("2024-05-06", "End work", "Central Office", "Kwun Tong Warehouse")))
        assertTrue(!host.screen().contains("device time"))        // the clock is right: no time warning

        host.run("click btnToolbarLeft")
        val picker = host.dialogs().filterIsInstance<DatePickerDialog>().single()
        // DatePicker months count from zero, and the day picked here is the one whose header the
        // following assertion expects.
        picker.updateDate(2024, 4, 6)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button only starts the reload; settling lets the request and its reply
        // finish.
        host.settle()
        assertEquals("2024-05-06", listTexts().first())
        assertTrue("2024-05-07" !in listTexts())

        host.run("row checkinListView 1")                         // End work, with remarks
        assertTrue(host.screen().contains("[dialog] Remark"))
    }

    @Test
    fun dutyWithoutStaffIdIsAskedForOnceAndSent() {
        loggedIn()
        // The seeded staff has no staff ID, so home asks for one right after login.
        assertTrue(host.screen().contains("Please enter your staff ID"))
        // The field name is quoted because it contains a space.
        host.run("type \"Staff ID\" HL-0099; click Enter")
        assertEquals(app.getString(R.string.updated_successfully), ShadowToast.getTextOfLatestToast())
        host.run("tab navigation_menu; tab navigation_home")
        // Switching tabs reloads home, and the prompt stays away once the ID has been stored.
        assertTrue(!host.screen().contains("Please enter your staff ID"))
    }

    @Test
    fun wrongDeviceClockLeadsToDateSettingsAndNoNetworkOffersRetry() {
        host.launch()
        host.run("grant; type usernameEditText 91234567; type passwordEditText pass1234")
        // Sets the device clock an hour ahead before login, so the time check finds a mismatch.
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().plusSeconds(3600).toEpochMilli())
        host.run("click loginButton")
        assertTrue(host.screen().contains("device time"))
        host.run("click ${app.getString(R.string.setting)}")
        // The settings button hands off to the system date settings, which the host records as an
        // external intent.
        assertEquals(Settings.ACTION_DATE_SETTINGS, host.external.last().action)

        // With the network off, the check-in button shows the no-network dialog, and Try Again is
        // pressed once the network is back.
        host.run("offline; click home_checkinButton")
        assertTrue(host.screen().contains(app.getString(R.string.no_network)))
        host.run("online; click ${app.getString(R.string.try_again)}")
    }

    @Test
    fun locationOffAsksToTurnItOnAndDeniedPermissionLeadsToAppSettings() {
        val locations = host.app.getSystemService(android.content.Context.LOCATION_SERVICE) as android.location.LocationManager
        // With both providers off, location counts as switched off as a whole.
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false)
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false)
        loggedIn()
        assertTrue(host.screen().contains(app.getString(R.string.please_turn_on_location)))
        host.run("click ${app.getString(R.string.setting)}")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.external.last().action)

        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        // Both location permissions are revoked and the activity is recreated, so its start-up
        // check finds them missing.
        org.robolectric.Shadows.shadowOf(host.app as android.app.Application).denyPermissions(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
        host.top.recreate()
        host.settle()
        assertTrue(host.screen().contains(app.getString(R.string.permission_turned_off)))

        // denied for good: no rationale is due, and the answer comes at once
        val perms = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        // With no rationale due after a denial, the denial is treated as permanent.
        perms.forEach { org.robolectric.Shadows.shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        val asked = org.robolectric.Shadows.shadowOf(host.top).lastRequestedPermission
        val dialogs = host.dialogs().size
        // Both result entries are PackageManager.PERMISSION_DENIED (-1).
        host.top.onRequestPermissionsResult(1000, perms, intArrayOf(-1, -1))
        // This is an identity check: the shadow still holds the same last request, so the denial
        // did not cause a new request.
        assertTrue(asked === org.robolectric.Shadows.shadowOf(host.top).lastRequestedPermission)   // not asked again
        // The denial adds exactly one dialog, the one leading to app settings.
        assertEquals(dialogs + 1, host.dialogs().size)
    }

    @Test
    fun locationUpdatesStopWhileAnotherScreenIsInFront() {
        loggedIn()
        val callback = MainActivity::class.java.getDeclaredField("locationCallback").apply { isAccessible = true }.get(host.top)
        assertTrue(callback in PlayServicesStandIn.callbacks)
        // Opening another screen from the toolbar pauses home, and the pause must remove the
        // callback.
        host.run("click Cancel; click btnToolbarRight")
        assertTrue(callback !in PlayServicesStandIn.callbacks)
        host.run("back")
        assertTrue(host.top is MainActivity && callback in PlayServicesStandIn.callbacks)
    }

    @Test
    fun failedOrRefusedHistoryClosesLoadingAndAFailureIsShown() {
        // History fails with a server error from the start, so the first home load meets the
        // failure.
        api.fail("checkin/me", 500, "{}")
        loggedIn()
        host.run("click Cancel")
        assertTrue(!host.screen().contains(app.getString(R.string.loading)))
        // A dropped reply comes next, which the reload meets on the way back to home.
        api.fail("checkin/me", 0, "")
        host.run("tab navigation_menu; tab navigation_home")
        assertTrue(!host.screen().contains(app.getString(R.string.loading)))
        assertTrue(host.screen().contains("[dialog] ${app.getString(R.string.warning)}"))
    }

    @Test
    fun unreadableTimeCheckIsPassedOver() {
        // The time check answers with a gateway page in place of JSON, and login must still reach
        // home.
        api.fail("utilities/timecheck", 502, "<html>Bad Gateway</html>")
        loggedIn()
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun leavingHomeWhileItLoadsDoesNotCrash() {
        loggedIn()
        host.top.recreate()                                       // the first home's replies come when it is gone
        host.top.recreate()
        // Settling delivers the pending replies to activities that are already gone; the test
        // passes if none of them throws.
        host.settle()
        assertTrue(host.top is MainActivity)
    }

    /**
     * Shorthand that the tests above use for the application.
     */
    private val app get() = host.app
}
