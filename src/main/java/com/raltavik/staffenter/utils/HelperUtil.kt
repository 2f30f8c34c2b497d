/*
 * Provides stateless Android helpers in the HelperUtil object, plus Context and Activity extension
 * functions that only pass their receiver through to it. The helpers check the build type and
 * write or find JPEG files in an app-private directory. They also report network and location
 * status, convert between dp and pixels, open settings pages, hide the keyboard, decode camera
 * frames, reformat API dates and load HTML into a WebView. No helper keeps state between calls, so
 * they can be called in any order. The dialog and settings helpers need an Activity because they
 * show UI or start activities.
 */
package com.raltavik.staffenter.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.raltavik.staffenter.BuildConfig
import com.raltavik.staffenter.R
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.constant.Constant
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Quality defaults to 100, the highest JPEG quality, and the receiver becomes the Context
 * argument.
 */
fun Context.saveImageToStorage(
    dirName: String,
    fileName: String,
    bitmap: Bitmap,
    quality: Int = 100
): File {
    return HelperUtil.saveImageToStorage(this, dirName, fileName, bitmap, quality)
}

fun Context.isNetworkAvailable(): Boolean {
    return HelperUtil.isNetworkAvailable(this)
}

fun Context.convertDpToPixel(dp: Float): Float {
    return HelperUtil.convertDpToPixel(dp, this)
}

fun Context.convertPixelsToDp(px: Float): Float {
    return HelperUtil.convertPixelsToDp(px, this)
}

fun Context.checkIfGPSEnabled(): Boolean {
    return HelperUtil.checkIfGPSEnabled(this)
}

fun Context.checkIfGPSPermissionsGranted(): Boolean {
    return HelperUtil.checkIfGPSPermissionsGranted(this)
}

// Extensions that need an Activity
fun Activity.showOpenGPSAlert() {
    HelperUtil.showOpenGPSAlert(this)
}

fun Activity.goToDateSetting() {
    HelperUtil.goToDateSetting(this)
}

fun Activity.showRationalDialogForPermissions() {
    HelperUtil.showRationalDialogForPermissions(this)
}

object HelperUtil {
    /**
     * Each check compares the generated BUILD_TYPE with a Constant value, so a build type matching
     * none of them makes all three return false.
     */
    fun isPRODEnv(): Boolean = BuildConfig.BUILD_TYPE == Constant.PROD
    fun isUATEnv(): Boolean = BuildConfig.BUILD_TYPE == Constant.UAT
    fun isDEVEnv(): Boolean = BuildConfig.BUILD_TYPE == Constant.DEV

    /** Writes the bitmap as JPEG to the app's private folder folderName and returns the file. */
    fun saveImageToStorage(context: Context, folderName: String, fileName: String, bitmap: Bitmap, quality: Int): File {
        // getDir creates the directory inside the app's private data area when it is missing, and
        // an existing file with the same name is overwritten.
        val file = File(ContextWrapper(context).getDir(folderName, Context.MODE_PRIVATE), fileName)
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return file
    }

    /** The file saved by saveImageToStorage, or null when there is none. */
    fun getFileByName(context: Context, fileName: String, dirName: String): File? =
        File(ContextWrapper(context).getDir(dirName, Context.MODE_PRIVATE), fileName).takeIf { it.exists() }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reads the deprecated activeNetworkInfo; when there is no active network it is null,
        // which is not equal to true, so the result is false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Scales by densityDpi / 160: on a 480 dpi screen the factor is 3, so 10 dp becomes 30 px.
     * convertPixelsToDp divides by the same factor.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

    fun convertPixelsToDp(px: Float, context: Context): Float =
        px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

    fun checkIfGPSEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Returns true when either the GPS provider or the network provider is on, so network-only
        // location also counts.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Either permission is enough, so granting only approximate location still returns true.
     */
    fun checkIfGPSPermissionsGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Asks to turn location on, leading to the location settings. */
    fun showOpenGPSAlert(activity: Activity) {
        // Only the positive button is given an action here; cancel gets no callback.
        activity.showAlertDialog(
            title = activity.getString(R.string.warning),
            content = activity.getString(R.string.please_turn_on_location),
            positiveBtnText = activity.getString(R.string.setting),
            negativeBtnText = activity.getString(R.string.cancel),
            positiveBtnCallback = { _, _ -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
        )
    }

    /**
     * Opens the system date and time settings directly, with no dialog first.
     */
    fun goToDateSetting(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
    }

    /** Tells that a permission was turned off, leading to the app's settings page. */
    fun showRationalDialogForPermissions(activity: Activity) {
        // The package URI built from this app's package name makes the settings screen open on
        // this app's own details page.
        activity.showAlertDialog(
            title = activity.getString(R.string.warning),
            content = activity.getString(R.string.permission_turned_off),
            positiveBtnText = activity.getString(R.string.setting),
            negativeBtnText = activity.getString(R.string.cancel),
            positiveBtnCallback = { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
        )
    }

    fun hideKeyboard(activity: Activity) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing has focus, a new unattached View stands in so that there is always a view
        // to read windowToken from, though that token is then null.
        manager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    /** Decodes a captured JPEG frame. */
    fun imageProxyToBitmap(image: ImageProxy): Bitmap {
        // Only the first plane is read. get advances the buffer's position, so reading the same
        // proxy a second time yields no bytes.
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** "2024-05-01T08:30:00.000Z" (UTC) -> "2024-05-01 16:30" in the device's zone. */
    fun convertDateStrFromAPI(dateStr: String): String {
        // Both formatters are built on each call, so no SimpleDateFormat instance is shared
        // between threads. The trailing Z is matched as a literal letter, so input with a numeric
        // offset such as +08:00 fails to parse.
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        parser.timeZone = TimeZone.getTimeZone("UTC")
        // A parse failure returns the input unchanged instead of throwing, so "2024-05-01" comes
        // back as it was.
        val date = runCatching { parser.parse(dateStr) }.getOrNull() ?: return dateStr
        // The output uses the device's default locale and time zone.
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
    }

    fun loadCommonWebViewContent(webView: WebView, context: Context, html: String) {
        // JavaScript is turned off before the HTML is loaded, so scripts in the content do not
        // run.
        webView.settings.javaScriptEnabled = false
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
