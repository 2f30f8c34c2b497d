package com.raltavik.staffenter

import android.graphics.Bitmap
import android.widget.ListView
import android.widget.TextView
import com.raltavik.staffenter.activity.CameraPreviewActivity
import com.raltavik.staffenter.activity.CheckInConfirmActivity
import com.raltavik.staffenter.activity.CheckInTypeActivity
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.PhotoViewActivity
import com.raltavik.staffenter.activity.base.BaseCameraActivity
import com.raltavik.staffenter.fragment.Branch
import com.raltavik.staffenter.fragment.CheckInType
import com.raltavik.staffenter.fragment.Checkin
import com.raltavik.staffenter.model.UserManager
import com.raltavik.staffenter.utils.CheckInUtils
import com.raltavik.staffenter.utils.CompanySettingsUtils
import me.dm7.barcodescanner.core.BarcodeScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CheckInTest : AppTest() {
    @Test
    fun fullCheckInFromTheDevicePositionIsListedFirstOnHome() {
        loggedIn("at 22.3126 114.2253")   // the device is at the Kwun Tong branch
        // Cancel closes the prompt that home opens right after login, before the check-in button
        // is used.
        host.run("click Cancel; click home_checkinButton; scan HL-QR-B2-KWUNTONG")
        assertTrue(CheckInUtils.shared.checkInToken.isNotEmpty())
        // Reads latitude and longitude, in that order and as doubles, from the last JSON body
        // posted to a path, so that the scan request and the check-in request can both be compared
        // with the same pair.
        val position = { path: String -> api.lastBody(path).let { listOf(it["latitude"].asDouble, it["longitude"].asDouble) } }
        assertEquals(listOf(22.3126, 114.2253), position("checkin/qrcode/validate"))
        host.run("click cameraButton")
        assertTrue(host.top is CameraPreviewActivity)
        host.run("click camera_capture_button")
        // The captured frame lands on the photo view, which offers Next to move on to the type
        // step.
        assertTrue(host.top is PhotoViewActivity && host.screen().contains("Next"))
        host.run("click photoView_nextButton")
        assertTrue(host.top is CheckInTypeActivity)
        // The type is predicted before the user picks one: after a lunch start, the expected next
        // record is a lunch end.
        assertEquals("LUNCH_END", CheckInUtils.shared.checkInType)   // seeded last record: LUNCH_START
        // Row 5 is the type that the confirm screen names Casual out, which overrides the
        // prediction.
        host.run("row typesListView 5; click checkintypeNextButton")
        assertEquals("Casual out", host.top.findViewById<TextView>(R.id.confirmCheckinTypeTextView).text.toString())
        // The way back leads to the photo view, so the following step repeats the type choice
        // before confirming.
        host.run("click step3ToStep1Button")
        assertTrue(host.top is PhotoViewActivity)
        host.run("click photoView_nextButton; row typesListView 5; click checkintypeNextButton; click checkinconfirmCheckinButton")
        assertTrue(host.top is MainActivity)
        assertEquals(listOf(22.3126, 114.2253), position("checkin"))
        // texts flattens the list into its visible strings. Index 1 holds the new record's type
        // and index 3 its branch, which shows the new check-in at the head of the list.
        val list = AppHost.texts(host.top.findViewById<ListView>(R.id.checkinListView))
        assertEquals(listOf("Casual out", "Kwun Tong Warehouse"), listOf(list[1], list[3]))
    }

    @Test
    fun failedUploadOrRefusedCheckInWarnsAndStaysOnTheConfirmScreen() {
        loggedIn()
        host.run("click Cancel; click home_checkinButton; scan HL-QR-B1-CENTRAL; click cameraButton; click camera_capture_button")
        host.run("click photoView_nextButton; click checkintypeNextButton")
        // This is the text of the generic failure dialog; the loading text must also be gone,
        // showing that the progress indicator was closed.
        val failed = "[dialog] Warning | ${host.app.getString(R.string.something_wrong)}"
        // refused and dropped photo upload, dropped and refused request for the upload URL
        for ((path, status) in listOf("upload" to 403, "upload" to 0, "utilities/s3_upload_url" to 0, "utilities/s3_upload_url" to 502)) {
            // Each round breaks one step of the photo upload before the check-in request would be
            // sent.
            api.fail(path, status, "")
            host.run("wait 2; click checkinconfirmCheckinButton")
            assertTrue(path, host.screen().contains(failed) && !host.screen().contains(host.app.getString(R.string.loading)))
            // No check-in body was recorded, so a failed upload stops the flow before the check-in
            // request.
            assertEquals(null, api.lastBody("checkin"))
            host.run("click OK")
            // Passing nulls clears the forced failure, so the next round fails only on its own
            // path.
            api.fail(path, null, null)
        }
        // A 200 reply with success false is a refusal: its message is shown as written, and the
        // confirm screen stays.
        api.fail("checkin", 200, """{"success":false,"message":"Check-in is closed"}""")
        host.run("wait 2; click checkinconfirmCheckinButton")
        assertTrue(host.top is CheckInConfirmActivity && host.screen().contains("[dialog] Warning | Check-in is closed"))
    }

    @Test
    fun unknownQrCodeShowsTheServerMessageAndNoResultScansAgain() {
        loggedIn()
        // The floating button opens the scanner straight in the photo view.
        host.run("click Cancel; click floatingActionButton")
        // the scanner holds the camera only while its screen is in front
        val cameraThread = { BarcodeScannerView::class.java.getDeclaredField("mCameraHandlerThread")
            .apply { isAccessible = true }.get((host.top as PhotoViewActivity).qrScanner) }
        // Reads the scanner's private handler thread by reflection; it is non-null exactly while
        // the camera is held.
        assertNotNull(cameraThread())
        // Pausing the top activity's controller must release the camera thread, and resuming it
        // must start the thread again.
        host.stack.last().controller.pause()
        assertNull(cameraThread())
        host.stack.last().controller.resume()
        assertNotNull(cameraThread())
        (host.top as PhotoViewActivity).handleResult(null)
        // A null scan result counts as a failure, and its toast appears once the looper settles.
        host.settle()
        assertEquals(host.app.getString(R.string.unknown_error_please_try_again), ShadowToast.getTextOfLatestToast())
        // The server rejects an unknown code with a message that mentions the QR code, and OK
        // returns to home.
        host.run("scan NOT-A-BRANCH")
        assertTrue(host.screen().contains("QR code"))
        host.run("click OK")
        assertTrue(host.top is MainActivity)
    }

    /**
     * Builds a record whose time lies hoursAgo before now, written in UTC with milliseconds and a
     * trailing Z; the type code and type name are the same string.
     */
    private fun record(code: String, hoursAgo: Long) = Checkin(
        id = "r", check_in_type_code = code, photo_large_url = "", photo_thumb_url = "",
        check_in_datetime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() - hoursAgo * 3_600_000)),
        check_in_type = CheckInType(code, code), branch = Branch("b", "c", "B")
    )

    @Test
    fun predictionFollowsTheLastRecordAndTheFiveHourBound() {
        // setup takes the activity through create, start and resume, so its fields can be replaced
        // afterwards.
        val activity = Robolectric.buildActivity(CheckInTypeActivity::class.java).setup().get()
        // Uses exactly these six codes as the type list, so a prediction can only name one of
        // them.
        activity.dataList = listOf("WORK_START", "WORK_END", "LUNCH_START", "LUNCH_END", "CASUAL_IN", "CASUAL_OUT")
            .map { CompanySettingsUtils.CheckInType(it, it) }
        // Pairs of last record and expected next type. A work start 5 hours old predicts lunch
        // start, while one 6 hours old predicts work end, so the bound lies between them. Lunch
        // end leads to work end, the two casual types alternate, and an unknown code predicts
        // nothing.
        val expected = listOf(
            record("WORK_START", 5) to "LUNCH_START", record("WORK_START", 6) to "WORK_END",
            record("WORK_END", 1) to "WORK_START", record("LUNCH_START", 1) to "LUNCH_END",
            record("LUNCH_END", 1) to "WORK_END", record("CASUAL_IN", 1) to "CASUAL_OUT",
            record("CASUAL_OUT", 1) to "CASUAL_IN", record("OTHER", 1) to ""
        )
        for ((last, next) in expected) {
            // Cleared in each round, so that a prediction left over from the previous case cannot
            // pass the assertion.
            CheckInUtils.shared.checkInType = ""
            UserManager.instance.lastCheckInRecord = last
            activity.predictNextCheckInType()
            assertEquals(last.check_in_type_code, next, CheckInUtils.shared.checkInType)
        }
        CheckInUtils.shared.checkInType = ""
        // The same record, with a time lacking seconds, milliseconds and zone.
        UserManager.instance.lastCheckInRecord = record("WORK_END", 1).copy(check_in_datetime = "2024-05-07 10:00")
        activity.predictNextCheckInType()                    // an unreadable time selects nothing
        assertEquals("", CheckInUtils.shared.checkInType)
    }

    @Test
    fun framesAreFittedInTheBoxKeepingTheirShape() {
        // Built without setup: the resize helpers need only an instance to be called on, not a
        // lifecycle.
        val camera = Robolectric.buildActivity(CameraPreviewActivity::class.java).get()
        val photo = Robolectric.buildActivity(PhotoViewActivity::class.java).get()
        // Both resize helpers are private, so they are reached by reflection with the same
        // signature.
        val cameraResize = BaseCameraActivity::class.java.getDeclaredMethod("resizeBitmap", Bitmap::class.java, Int::class.java, Int::class.java)
        val photoResize = PhotoViewActivity::class.java.getDeclaredMethod("resizeBitmap", Bitmap::class.java, Int::class.java, Int::class.java)
        for ((target, resize) in listOf(camera to cameraResize, photo to photoResize)) {
            resize.isAccessible = true
            val wide = resize.invoke(target, Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 400, 400) as Bitmap
            val tall = resize.invoke(target, Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888), 400, 400) as Bitmap
            // An 800x600 bitmap scales by 0.5 to 400x300 and a 600x800 one to 300x400: the longer
            // side meets the box and the ratio is kept.
            assertEquals(listOf(400, 300, 300, 400), listOf(wide.width, wide.height, tall.width, tall.height))
        }
    }
}
