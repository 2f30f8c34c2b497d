/*
 * Robolectric tests of the menu tab and the screens it opens. Most tests start logged in on that
 * tab through onMenuTab; the location test logs in by hand, so that it can grant permission later.
 * They cover the menu's header, map line, links, language switch and log-out, and that location
 * updates are requested only with permission and only while the tab is shown. They also cover
 * filling a duty's staff ID across a forced API failure, taking a new profile picture, and
 * changing the password. Results are read from screen text, AppPreferences, the toast shadow and
 * the dialog shadow.
 */
package com.raltavik.staffenter

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.ListView
import com.raltavik.staffenter.activity.ChangePasswordActivity
import com.raltavik.staffenter.activity.LoginActivity
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.MiniAppActivity
import com.raltavik.staffenter.activity.ProfileActivity
import com.raltavik.staffenter.utils.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The menu tab (job 11), the profile screen (job 9) and changing the password (job 10). */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {
    /**
     * first is passed to loggedIn; the map test uses it for an at step that sets the device
     * position.
     */
    private fun onMenuTab(first: String = "") {
        loggedIn(first)
        host.run("click Cancel; tab navigation_menu")
    }

    /**
     * The KEY_LINK extra of the activity now on top, which is the link a mini app or page screen
     * was opened with.
     */
    private fun link() = host.top.intent.getStringExtra("KEY_LINK")

    @Test
    fun menuTabShowsTheStaffOnTheMapOpensAppsAndPagesSwitchesLanguageAndLogsOut() {
        // The at position becomes the GPS fix that PlayServicesStandIn reads, so the map line
        // below shows the same coordinates at zoom 16 with my location on.
        onMenuTab("at 22.3126 114.2253")
        assertTrue(host.screen().contains("Mei Ling Chan\n91234567"))
        assertTrue(host.screen().contains("[map] 22.3126,114.2253 zoom 16, my location shown"))
        assertTrue(host.screen().contains("1.0.0 (1)"))
        host.run("row recycler_view 1")
        assertTrue(host.top is MiniAppActivity)
        // Row 1 of the menu list opens the leave-request mini app under the API's base URL.
        assertEquals(api.baseUrl() + "/miniapp/leave-request", link())
        host.run("back; click Privacy Policy")
        assertTrue(link()!!.endsWith("privacy_policy"))

        // After the language is picked, the test returns to the menu tab, whose labels now appear
        // in the picked language.
        host.run("back; click profile_language_setting; pick 繁體中文; tab navigation_menu")
        assertTrue(host.top is MainActivity)
        assertTrue(host.screen().contains("個人資料"))

        host.run("click logoutButton")
        assertTrue(host.top is LoginActivity)
        assertFalse(AppPreferences.isLogin)
        // The app is left to run on, to show that nothing logs it back in after log-out.
        host.settle(quietMs = 1500)
        assertTrue(host.top is LoginActivity)                  // no log-in by itself
    }

    @Test
    fun menuTabAsksForLocationFirstAndKeepsOneUpdateWhileShown() {
        // Callbacks already in the shared set are subtracted, so only those added during this test
        // are counted.
        val before = PlayServicesStandIn.callbacks.toSet()
        // Only callbacks whose class name starts with ProfileFragment's are counted, which
        // includes its nested and anonymous classes.
        fun updates() = (PlayServicesStandIn.callbacks - before).count { it.javaClass.name.startsWith("com.raltavik.staffenter.fragment.ProfileFragment") }
        host.launch()
        host.run("type usernameEditText 91234567; type passwordEditText pass1234; click loginButton; click Cancel; tab navigation_menu")
        assertEquals(0, updates())                            // no location permission yet
        // After the grant, returning to the menu tab twice must leave exactly one update
        // registered, not one per visit.
        host.run("grant; tab navigation_home; tab navigation_menu; tab navigation_home; tab navigation_menu")
        assertEquals(1, updates())
        host.run("tab navigation_home")
        // Leaving the tab removes that callback through removeLocationUpdates.
        assertEquals(0, updates())
    }

    @Test
    fun profileFillsADutyAndTakesANewPicture() {
        onMenuTab()
        host.run("click profile_profile_TextView")
        assertTrue(host.top is ProfileActivity)
        // Every row is built through the adapter's getView, so rows outside the visible area are
        // counted too.
        val duties = {
            val list = host.top.findViewById<ListView>(R.id.profile_duty_list)
            (0 until list.adapter.count).flatMap { AppHost.texts(list.adapter.getView(it, null, list)) }
        }
        val company = "Harbourline Logistics Ltd"
        // Three texts per duty: company, branch and staff ID. The second duty has no ID yet and
        // shows "(NO STAFF ID)".
        assertEquals(listOf(company, "Central Office", "HL-0012", company, "Kwun Tong Warehouse", "(NO STAFF ID)"), duties())

        // Status 0 makes the API close the connection unanswered; the app reports this as the
        // something_wrong toast.
        api.fail("staff/duty/fill", 0, "")                   // the entry is lost on the way
        host.run("row profile_duty_list 1; type \"Staff ID\" HL-0099; click Enter")
        assertEquals(host.app.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast())
        // Passing null lifts the forced failure, so the same entry now succeeds.
        api.fail("staff/duty/fill", null, null)
        host.run("row profile_duty_list 1; type \"Staff ID\" HL-0099; click Enter")
        assertEquals(host.app.getString(R.string.updated_successfully), ShadowToast.getTextOfLatestToast())

        // Taking the picture returns to the profile screen, whose duty list now holds the entered
        // ID.
        host.run("click profile_image_update_button; click camera_capture_button")
        assertTrue(host.top is ProfileActivity)
        assertTrue("HL-0099" in duties())
        // the picture now shown is the 400-pixel photo just taken (the seeded one is 64 by 64)
        waitUntil { host.step("wait 1"); host.top.findViewById<ImageView>(R.id.profile_pic).drawable is BitmapDrawable }
        val shown = (host.top.findViewById<ImageView>(R.id.profile_pic).drawable as BitmapDrawable).bitmap
        assertEquals(400, shown.height)
    }

    @Test
    fun changedPasswordIsStoredAndLogsInNextTime() {
        onMenuTab()
        host.run("click profile_change_password_TextView")
        host.run("type change_old_password_edittext pass1234; type change_new_password_edittext new5678")
        host.run("type change_new_password2_edittext new5678; click changePasswordconfirmButton")
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().any {       // shown as the screen closes
            host.app.getString(R.string.updated_successfully) in AppHost.texts(it.window!!.decorView)
        })
        // The app keeps the new password in AppPreferences; logging out and back in with it then
        // reaches the main screen.
        assertEquals("new5678", AppPreferences.password)

        host.run("click logoutButton")
        host.run("type usernameEditText 91234567; type passwordEditText new5678; click loginButton")
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun wrongPasswordChangesShowTheirWarningAndChangeNothing() {
        onMenuTab()
        host.run("click profile_change_password_TextView")
        // Each attempt must raise a warning dialog with the given text, which is closed with OK
        // before the next attempt.
        fun tryChange(old: String, new: String, again: String, warning: String) {
            host.run("type change_old_password_edittext $old; type change_new_password_edittext $new")
            host.run("type change_new_password2_edittext $again; click changePasswordconfirmButton")
            assertTrue(host.screen().contains("[dialog] ${host.app.getString(R.string.warning)} | $warning"))
            host.run("click OK")
        }
        // Checked in order: an empty new password, a new password equal to the old one, a
        // mismatched repeat, and a wrong old password, whose text comes from the server's reply
        // rather than the app's strings.
        tryChange("pass1234", "", "", host.app.getString(R.string.fill_in_required_info))
        tryChange("pass1234", "pass1234", "pass1234", host.app.getString(R.string.new_old_passwords_should_not_same))
        tryChange("pass1234", "new5678", "new5679", host.app.getString(R.string.passwords_not_match))
        tryChange("wrong999", "new5678", "new5678", "The old password is incorrect")
        assertTrue(host.top is ChangePasswordActivity)
        // None of the four attempts changed the stored password.
        assertEquals("pass1234", AppPreferences.password)
    }
}
