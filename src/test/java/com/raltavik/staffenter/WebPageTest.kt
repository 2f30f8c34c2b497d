/*
 * Robolectric tests, with native graphics, of the web pages in the mini-app screen and the vaccine
 * tab. tapAction feeds a page an internal-action link whose JSON picks the camera or the photo
 * library. The resulting photo goes through the upload-URL request, the signed PUT and the
 * metadata request, after which the app tells the page to reload. Results are read from the
 * WebView shadow's last URL and last script, from the dialogs on screen, and from the metadata
 * that uploads() reads out of the API. Other tests cover a refused upload type, each failing
 * upload step, a page that never finishes, the onboarding sheet and an offline retry.
 */
package com.raltavik.staffenter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.camera.core.CameraSelector
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.raltavik.staffenter.activity.MiniAppActivity
import com.raltavik.staffenter.activity.vaccine.VaccineRecordCameraActivity
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.stub.ApiStandIn
import com.raltavik.staffenter.utils.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** Jobs 12 and 13: web pages, mini apps and the vaccine tab with photo upload; the onboarding sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebPageTest : AppTest() {
    /**
     * The app evaluates this script after a finished upload, so waiting until it is the last
     * evaluated script waits for the whole upload.
     */
    private val reload = "window.currentPage.reloadData();"

    /**
     * The mini-app screen holds staticWebView and the vaccine tab holds wvVaccine; the first id
     * found on the top activity is used.
     */
    private fun web(): WebView = host.top.findViewById<WebView>(R.id.staticWebView) ?: host.top.findViewById(R.id.wvVaccine)

    /** A tap on an internal-action link of the page, whose script gives [json] (the host's `page` step). */
    private fun tapAction(json: String) {
        host.step("page internal-action://upload $json")
        // The app answers the link by evaluating the script Constant builds for it; the page step
        // supplies that script's result.
        assertEquals(Constant.getVaccineWebpageJsCodeResult("internal-action://upload"), shadowOf(web()).lastEvaluatedJavascript)
        host.settle()
    }

    /** The stand-in's stored metadata of staff s1, each with the size of the image at its url. */
    @Suppress("UNCHECKED_CAST")
    private fun uploads(): List<String> = (ApiStandIn::class.java.getDeclaredField("metadata")
        .apply { isAccessible = true }.get(api) as Map<String, List<Map<String, Any>>>)["s1"].orEmpty()
        .map { ImageIO.read(URL(it["url"] as String)).let { img -> "${it["type"]} ${img.width}x${img.height}" } }

    private fun loading() = host.screen().contains(host.app.getString(R.string.loading))
    private fun timedOut() = host.screen().contains(host.app.getString(R.string.timeout_please_try_again))

    /**
     * The first bottom sheet among the open dialogs, or null once none is shown.
     */
    private fun sheet() = host.dialogs().filterIsInstance<BottomSheetDialog>().firstOrNull()

    @Test
    fun miniAppSendsACameraPhotoAndReloadsThePage() {
        loggedIn()
        host.run("tab navigation_menu; row recycler_view 0")
        // The mini app gets the session token, the English locale and theme=android as query
        // parameters.
        assertEquals("${api.baseUrl()}/miniapp/vaccine-record?token=${AppPreferences.token}&locale=en&theme=android",
            shadowOf(web()).lastLoadedUrl)
        tapAction("""{"actionType":"photo.camera.back_camera","uploadType":"vaccine_record"}""")
        assertTrue(host.top is VaccineRecordCameraActivity)
        // CameraStandIn records the lens that the camera screen asked for.
        assertEquals(CameraSelector.LENS_FACING_BACK, CameraStandIn.lastLensFacing)
        host.run("click camera_capture_button")
        // The capture turned upright is 480x640; fitting its long side into 2500 scales it by
        // 2500/640, which gives 1875x2500.
        waitUntil { shadowOf(web()).lastEvaluatedJavascript == reload }
        // 640x480 turned upright, fitted in 2500x2500
        assertEquals(listOf("vaccine_record 1875x2500"), uploads())
        // Because this page did finish loading, 31 seconds pass with no timeout warning, unlike
        // the never-finishing page below.
        host.run("wait 31")
        assertFalse(timedOut())                               // the page finished loading
    }

    @Test
    fun miniAppSendsAPhotoFromTheLibrary() {
        loggedIn()
        host.run("tab navigation_menu; row recycler_view 0")
        tapAction("""{"actionType":"photo.photo_library","uploadType":"vaccine_record"}""")
        // The last entry of host.external is the pick intent that the library action sent.
        val pick = host.external.last()
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)   // the user's photos
        val photo = File(host.app.cacheDir, "picked.jpg")
        photo.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The saved 300x200 JPEG comes back as the picker's result; it already fits, so it is
        // uploaded at its own size.
        shadowOf(host.top).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { shadowOf(web()).lastEvaluatedJavascript == reload }
        assertEquals(listOf("vaccine_record 300x200"), uploads())
    }

    @Test
    fun miniAppWarnsOfARefusedUploadAndAPageThatNeverFinishes() {
        loggedIn()
        host.pagesFinish = false                              // the page starts loading and never finishes
        host.run("tab navigation_menu; row recycler_view 0")
        // The dot in "vaccine.record" fails the API's check on upload types, so its error text is
        // shown and nothing is stored.
        tapAction("""{"actionType":"photo.camera.front_camera","uploadType":"vaccine.record"}""")
        host.run("click camera_capture_button")
        waitUntil { host.screen().contains("type may hold only letters, digits, '_' and '-'") }
        assertTrue(host.top is MiniAppActivity)
        assertEquals(emptyList<String>(), uploads())
        // The timeout warning comes exactly at 30 seconds: not after 29, but after one more.
        host.run("wait 29")
        assertFalse(timedOut())
        host.run("wait 1")
        assertTrue(host.screen().contains("Warning | The connection timed out. Please try again. | OK"))
        // refused upload URL and photo, lost metadata
        host.run("click OK; click OK")
        // Each upload step fails in turn: the upload-URL request answered 502, the signed PUT
        // answered 403, and the metadata request dropped by a closed connection. Each gives the
        // same something_wrong warning.
        for ((path, status) in listOf("utilities/s3_upload_url" to 502, "upload" to 403, "utilities/submit_metadata" to 0)) {
            api.fail(path, status, "")
            tapAction("""{"actionType":"photo.camera.back_camera","uploadType":"vaccine_record"}""")
            host.run("click camera_capture_button")
            waitUntil { host.screen().contains("Warning | ${host.app.getString(R.string.something_wrong)}") }
            host.run("click OK")
            // Lifting the fault before the next round keeps each round to a single failing step.
            api.fail(path, null, null)
        }
        // Even the dropped metadata request leaves nothing stored, since a forced fault is
        // answered before any route runs.
        assertEquals(emptyList<String>(), uploads())
    }

    @Test
    fun vaccineTabShowsTheSheetUntilReadAndSendsAPhoto() {
        loggedIn()
        host.run("tab navigation_vaccine")
        // The onboarding sheet opens on the first visit to the tab.
        assertTrue(sheet()!!.isShowing)
        (host.view("llIndicators") as LinearLayout).getChildAt(1).performClick()
        // Tapping the second page indicator shows the Get Started button, and tapping that closes
        // the sheet.
        host.run("click Get Started")
        assertEquals(null, sheet())
        assertFalse(loading())                                // the page has loaded
        tapAction("""{"actionType":"photo.camera.front_camera","uploadType":"vaccine_record"}""")
        assertEquals(CameraSelector.LENS_FACING_FRONT, CameraStandIn.lastLensFacing)
        host.run("click camera_capture_button")
        waitUntil { shadowOf(web()).lastEvaluatedJavascript == reload }
        assertEquals(listOf("vaccine_record 1875x2500"), uploads())
        // Once the sheet is closed with Get Started, a later visit to the tab does not show it
        // again, and the page is not left loading.
        host.run("tab navigation_home; tab navigation_vaccine")
        assertEquals(null, sheet())
        assertFalse(loading())
    }

    @Test
    fun onboardingSheetTurnsPagesAndClosesByItsIcon() {
        loggedIn()
        host.run("tab navigation_vaccine")
        val close = host.view("ivDismiss")
        val start = host.view("btnStartApp")
        assertTrue(host.screen().contains("Tap to update your vaccination record."))
        // On the first page the close icon is invisible and the start button is gone; both appear
        // on the second page.
        assertEquals(listOf(View.INVISIBLE, View.GONE), listOf(close.visibility, start.visibility))
        (host.view("llIndicators") as LinearLayout).getChildAt(1).performClick()
        host.settle()
        assertTrue(host.screen().contains("Allow your branches to access your vaccination record."))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(close.visibility, start.visibility))
        // Closing the sheet with the icon lasts as long as Get Started: the sheet does not return.
        host.run("click ivDismiss; tab navigation_home; tab navigation_vaccine")
        assertEquals(null, sheet())
    }

    @Test
    fun vaccineTabPicksFromThePhotosAndWarnsOfEachFailedUploadStep() {
        loggedIn()
        host.run("click Cancel; tab navigation_vaccine")
        tapAction("""{"actionType":"photo.photo_library","uploadType":"vaccine_record"}""")
        // The library action opens the user's photos; this test leaves the picker without a
        // result.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, host.external.last().data)
        fun send(type: String) {
            tapAction("""{"actionType":"photo.camera.front_camera","uploadType":"$type"}""")
            host.run("click camera_capture_button")
            // The test waits for any warning, then lets the app settle so that the loading
            // indicator has gone before OK is tapped.
            waitUntil { host.screen().contains("[dialog] Warning") }
            host.settle()
            assertFalse(loading())
            host.run("click OK")
        }
        send("vaccine.record")                                // refused by the server
        // Five failures follow the refused type: the upload-URL request dropped and answered 502,
        // the PUT answered 403 and dropped, and the metadata request dropped. That makes six
        // warnings in all, and no metadata is kept.
        for ((path, status) in listOf("utilities/s3_upload_url" to 0, "utilities/s3_upload_url" to 502, "upload" to 403,
                "upload" to 0, "utilities/submit_metadata" to 0)) {
            api.fail(path, status, "")
            send("vaccine_record")
            api.fail(path, null, null)
        }
        assertEquals(emptyList<String>(), uploads())
    }

    @Test
    fun vaccineTabRetriesWithoutNetwork() {
        loggedIn()
        // With the network off, the tab shows the no-network message and the WebView loads
        // nothing.
        host.run("offline; tab navigation_vaccine")
        assertTrue(host.screen().contains("No network connection. Please check your connection and try again."))
        assertEquals(null, shadowOf(web()).lastLoadedUrl)
        host.run("online; click Try Again")
        // Try Again after going online loads vaccineRecordLink with the token, locale and theme
        // appended.
        assertEquals(Constant.vaccineRecordLink + "${AppPreferences.token}&locale=en&theme=android",
            shadowOf(web()).lastLoadedUrl)
    }
}
