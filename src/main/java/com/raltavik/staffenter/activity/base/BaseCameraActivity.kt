/*
 * Hosts a CameraX preview with a capture button, a back button and a lens-switch button.
 * Subclasses supply takePhoto and resizeAndSaveImage. On create, a camera permission check runs. A
 * grant calls setupCameraProvider, which gets the provider asynchronously and then bindCamera
 * binds preview, analysis and capture to this activity's lifecycle. Switching lens flips
 * lensFacing, unbinds everything and goes through the permission path again, which rebinds with
 * the new lens. Between onStart and onStop an orientation listener keeps the current capture and
 * analysis use cases' target rotation in step with how the device is held.
 */
package com.raltavik.staffenter.activity.base

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.Surface

import androidx.appcompat.widget.Toolbar
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.MiniAppActivity
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.component.listener.ShortenPermissionListener
import com.raltavik.staffenter.databinding.ActivityCameraPreviewBinding
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.showRationalDialogForPermissions

abstract class BaseCameraActivity : BaseTimeActivity() {
    private val binding by lazy { ActivityCameraPreviewBinding.inflate(layoutInflater) }
    private var cameraProvider: ProcessCameraProvider? = null
    protected var camera: Camera? = null

    protected var imageCapture: ImageCapture? = null
    protected var imageAnalysis: ImageAnalysis? = null
    /**
     * Front lens by default. onCreate switches it to the back lens when the intent carries the
     * reverse extra.
     */
    @CameraSelector.LensFacing
    private var lensFacing: Int = CameraSelector.LENS_FACING_FRONT

    private val orientationEventListener by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // Device degrees map to the opposite Surface rotation. For example, 90 falls in
                // 45..134 and gives ROTATION_270. ORIENTATION_UNKNOWN (-1, device lying flat) and
                // anything from 315 up go to the else branch, giving ROTATION_0.
                val rotation = when(orientation) {
                    in 45 .. 134 -> Surface.ROTATION_270
                    in 135 .. 224 -> Surface.ROTATION_180
                    in 225 .. 314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                // These are null until the first bind, and they are replaced on each rebind, so
                // only the currently bound use cases are rotated.
                imageAnalysis?.targetRotation = rotation
                imageCapture?.targetRotation = rotation
            }
        }
    }

    abstract fun takePhoto()
    abstract fun resizeAndSaveImage(bitmap: Bitmap)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        binding.cameraCaptureButton.setOnClickListener(1000) { takePhoto() }
        askForCameraPermission()

        setSupportActionBar(findViewById<Toolbar>(sf.peopletech.checkinstaff.R.id.toolbar))
        updateLeftButton(R.drawable.ic_arrow_back_white) { onBackPressed() }

        updateRightButton(R.drawable.ic_switch_camera) { reverseLensFacing() }

        // This check runs after askForCameraPermission but still takes effect first. Binding
        // happens in a listener posted to the main executor, which only runs after onCreate
        // returns.
        if(intent.hasExtra(MiniAppActivity.constants.LENS_REVERSE_EXTRA)) {
            lensFacing = CameraSelector.LENS_FACING_BACK
        }
    }

    override fun onStart() {
        super.onStart()
        orientationEventListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationEventListener.disable()
    }


    protected fun setupCameraProvider() {
        // request camera services
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // init camera
        providerFuture.addListener({
            cameraProvider = providerFuture.get()
            bindCamera()
        }, ContextCompat.getMainExecutor(this))
    }

    protected fun bindCamera() {
        val preview = createPreview()
        val cameraSelector = createCameraSelector()
        imageCapture = createCameraCapture()
        imageAnalysis = createImageAnalysis()

        // With no provider yet, bindToLifecycle is never called and camera stays null, so the
        // surface provider is not attached.
        camera = cameraProvider?.bindToLifecycle(this, cameraSelector, preview, imageAnalysis, imageCapture)
        camera?.let {
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
        }
    }

    private fun reverseLensFacing() {
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK
        }

        // unbindAll runs synchronously, while the rebind happens later in the posted provider
        // listener. The old use cases are therefore released before the new lens is bound.
        askForCameraPermission()
        cameraProvider?.unbindAll()
    }

    private fun askForCameraPermission() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(permissionsListener)
            .check()
    }

    private fun createPreview() : Preview {
        return Preview.Builder().build()
    }

    private fun createCameraSelector(): CameraSelector {
        return CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()
    }

    private fun createCameraCapture(): ImageCapture {
        return ImageCapture.Builder()
            .setTargetRotation(windowManager.defaultDisplay.rotation)
            .setFlashMode(ImageCapture.FLASH_MODE_OFF)
            .build()
    }

    private fun createImageAnalysis(): ImageAnalysis {
        return ImageAnalysis.Builder()
            .build()
    }

    private val permissionsListener = object : ShortenPermissionListener() {
        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
            super.onPermissionDenied(response)
            // A denial shows the rationale dialog, and nothing is bound, so the preview stays
            // empty.
            this@BaseCameraActivity.showRationalDialogForPermissions()
        }

        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
            super.onPermissionGranted(response)
            setupCameraProvider()
        }
    }

     /**
      * The frame is turned upright by rotationDegrees, so a 640x480 frame with 270 degrees becomes
      * 480x640. The rotated bitmap goes to resizeAndSaveImage before the proxy is closed, and it
      * is closed only after both the conversion and the save call have used it.
      */
     protected fun rotateImage(image: ImageProxy): Bitmap {
         val bitmap = HelperUtil.imageProxyToBitmap(image)
         val rotationDegrees = image.imageInfo.rotationDegrees

        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        resizeAndSaveImage(newBitmap)
        image.close()

        return newBitmap
    }

    /**
     * Fits the bitmap inside maxWidth x maxHeight and keeps its aspect ratio, scaling up as well
     * as down. For example, 4000x3000 into 1000x1000 gives ratioBitmap 1.33 and ratioMax 1.0. The
     * else branch then sets finalHeight to 1000 / 1.33, which is 750, so the result is 1000x750. A
     * portrait 3000x4000 bitmap gives 750x1000. A zero or negative limit returns the input
     * unchanged.
     */
    protected fun resizeBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        if (maxHeight > 0 && maxWidth > 0) {
            val width = bitmap.width
            val height = bitmap.height
            val ratioBitmap = width.toFloat() / height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

            var finalWidth = maxWidth
            var finalHeight = maxHeight
            if (ratioMax > ratioBitmap) {
                finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true)
        } else {
            return bitmap
        }
    }
}
