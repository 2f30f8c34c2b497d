package com.raltavik.staffenter.activity

import android.graphics.Bitmap
import com.raltavik.staffenter.activity.base.BaseCameraActivity

class ProfileCameraPreviewActivity : BaseCameraActivity() {
    override fun takePhoto() {}
    override fun resizeAndSaveImage(bitmap: Bitmap) {}
}
