/*
 * Camera screen for a vaccine record photo. On capture it rotates the image, returns the fixed
 * file name Constant.vaccineRecordImg as the activity result, and closes. The resizeAndSaveImage
 * override writes the resized bitmap under that same name in Constant.defaultImgDir, so the caller
 * can load the file using the returned name. takePhoto itself does not call it.
 */
package com.raltavik.staffenter.activity.vaccine

import android.content.Intent
import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.raltavik.staffenter.activity.MiniAppActivity
import com.raltavik.staffenter.activity.base.BaseCameraActivity
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.utils.saveImageToStorage

class VaccineRecordCameraActivity : BaseCameraActivity() {

    override fun resizeAndSaveImage(bitmap: Bitmap) {
        // The resized copy, not the original bitmap, is what gets written.
        val resized = resizeBitmap(bitmap, 2500, 2500)

        saveImageToStorage(
            Constant.defaultImgDir,
            Constant.vaccineRecordImg,
            resized
        )
    }

    override fun takePhoto() {
        // imageCapture is nullable; if it is null, no picture is taken and no result is set.
        imageCapture?.takePicture(
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    super.onCaptureSuccess(image)

                    rotateImage(image)

                    val resultIntent = Intent()
                    // The extra holds the file name, not the bitmap; it must match the name saved
                    // above, and the caller must match CAMERA_RESULT_CODE.
                    resultIntent.putExtra(MiniAppActivity.constants.IMG_EXTRA, Constant.vaccineRecordImg)
                    setResult(MiniAppActivity.constants.CAMERA_RESULT_CODE, resultIntent)
                    // setResult runs first so the caller receives the code and extra when this
                    // activity closes.
                    finish()
                }
            })
    }
}
