/*
 * Replaces the two CameraX calls that need a real device with Robolectric shadows, so screens that
 * use the camera can run in tests. Binding use cases records the requested lens direction in
 * lastLensFacing and gives the app no Camera object. Each capture request runs onCaptureSuccess on
 * the caller's executor with a new Frame. A Frame encodes one solid-colour bitmap as JPEG when it
 * is built and serves those bytes as its single plane, reporting rotationDegrees so that the app's
 * own code turns the image.
 */
package com.raltavik.staffenter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * Stand-in for the camera device, which Robolectric has none of (registered in robolectric.properties).
 * CameraX itself is the real package: only binding to a device is skipped, and a capture hands the
 * app's own callback one plain JPEG frame (a solid 640x480 image, rotated by [rotationDegrees]).
 */
object CameraStandIn {
    /**
     * Every Frame reports this value. At 90 degrees a 640x480 frame becomes 480x640 once the app
     * rotates it, and that upright shape is later fitted into a 400x400 box as 300x400.
     */
    const val rotationDegrees = 90
    /**
     * This field lives on a singleton, so it keeps its value across tests until the next bind
     * overwrites it, and it is null before any bind.
     */
    var lastLensFacing: Int? = null

    @Implements(ProcessCameraProvider::class)
    class ShadowProcessCameraProvider {
        @Implementation
        fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera? {
            lastLensFacing = selector.lensFacing
            // The app receives no Camera handle from the bind, because no device exists to wrap.
            return null
        }
    }

    @Implements(ImageCapture::class)
    class ShadowImageCapture {
        @Implementation
        fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
            // Running on the app's own executor delivers the callback on the thread the app chose,
            // and each capture encodes a fresh Frame.
            executor.execute { callback.onCaptureSuccess(Frame(640, 480)) }
        }
    }

    class Frame(private val width: Int, private val height: Int) : ImageProxy {
        /**
         * The JPEG is encoded once per frame, at quality 90, from a uniformly filled ARGB bitmap,
         * so the bytes decode back to a width x height image.
         */
        private val jpeg: ByteArray = ByteArrayOutputStream().also {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.rgb(0x3f, 0x8f, 0xd0))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        override fun close() {}
        override fun getCropRect() = Rect(0, 0, width, height)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.JPEG
        override fun getHeight() = height
        override fun getWidth() = width
        /**
         * A JPEG image keeps all of its data in one plane, so both strides are zero and the buffer
         * holds the whole compressed file; ByteBuffer.wrap shares the array instead of copying it.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
        })
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = CameraStandIn.rotationDegrees
            override fun populateExifData(builder: ExifData.Builder) {}
        }
        /**
         * No platform Image backs this proxy.
         */
        override fun getImage(): Image? = null
    }
}
