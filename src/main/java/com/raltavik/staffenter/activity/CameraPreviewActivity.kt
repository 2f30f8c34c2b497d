/*
 * Captures a still photo with CameraX and opens PhotoViewActivity to show it. takePhoto runs the
 * capture callback on the main executor, passes the frame to the base class's rotateImage, then
 * starts the viewer. resizeAndSaveImage scales a bitmap within imageMaxSize on both sides and
 * writes it as checkInImg under defaultImgDir.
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

class CameraPreviewActivity : BaseCameraActivity() {

    override fun takePhoto()
    {
        // When imageCapture is null, no capture happens and the viewer is never opened.
        imageCapture?.takePicture(
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    super.onCaptureSuccess(image)

                    rotateImage(image)

                    val intent = Intent(
                        this@CameraPreviewActivity,
                        PhotoViewActivity::class.java
                    )

                    // Lets PhotoViewActivity know it was opened right after a capture.
                    intent.putExtra("withImage", true)

                    startActivity(intent)
                }
            })
    }

    override fun resizeAndSaveImage(bitmap: Bitmap)
    {
        val resizedBitmap = resizeBitmap(bitmap, Constant.imageMaxSize, Constant.imageMaxSize)

        saveImageToStorage(Constant.defaultImgDir, Constant.checkInImg, resizedBitmap)
    }
}
