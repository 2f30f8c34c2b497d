/*
 * Camera screen for registration that takes a still photo, hands it to the base class's
 * rotateImage, then returns to the registration screen. The return intent carries withImage set to
 * true, and the camera screen is finished. resizeAndSaveImage shrinks a bitmap to
 * Constant.imageMaxSize bounds and stores it as Constant.profileImg in the default image
 * directory.
 */
package com.raltavik.staffenter.activity

import android.content.Intent
import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.raltavik.staffenter.activity.base.BaseCameraActivity
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.utils.saveImageToStorage

class RegistrationCameraPreviewActivity  :  BaseCameraActivity() {

    override fun takePhoto() {
        // With no capture use case yet, a shutter tap does nothing.
        val imageCapture = imageCapture ?: return
        // The main executor runs the callback on the UI thread, so it can start an activity and
        // finish this one directly.
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), object: ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                rotateImage(image)

                val intent = Intent(this@RegistrationCameraPreviewActivity, RegistrationActivity::class.java)
                // clear the activities above the registration screen
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Tells RegistrationActivity that a photo was just taken. finish then drops this
                // screen from the back stack.
                intent.putExtra("withImage", true)
                startActivity(intent)
                finish()
            }

        })

    }

    /**
     * Both size limits use the same constant, so the saved image fits a square bound.
     */
    override fun resizeAndSaveImage(bitmap: Bitmap) {
        val resized = resizeBitmap(bitmap, Constant.imageMaxSize, Constant.imageMaxSize)
        saveImageToStorage(Constant.defaultImgDir, Constant.profileImg, resized)
    }


}
