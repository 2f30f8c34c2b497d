package com.raltavik.staffenter.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import java.io.File

/**
 * Receiver context goes first to HelperUtil; quality defaults to 100.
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

/**
 * HelperUtil takes the value before the context, the reverse of the other wrappers.
 */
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
    // These need an Activity rather than any Context, so they are declared on Activity.
    HelperUtil.showOpenGPSAlert(this)
}

fun Activity.goToDateSetting() {
    HelperUtil.goToDateSetting(this)
}

fun Activity.showRationalDialogForPermissions() {
    HelperUtil.showRationalDialogForPermissions(this)
}
