/*
 * Takes a picture on the camera screen and makes it the signed-in user's profile picture.
 * takePhoto passes the captured frame to rotateImage and then starts uploadPhoto.
 * resizeAndSaveImage keeps the resized bitmap in photo, which uploadPhoto later writes to a file
 * and sends. The upload is a chain of three calls, each started only from the previous one's
 * success callback. All three share one progress dialog and one failure path.
 */
package com.raltavik.staffenter.activity

import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseCameraActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.saveImageToStorage
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileCameraPreviewActivity : BaseCameraActivity() {
    /**
     * Reads AppPreferences.token when the activity object is built, so requests carry the token
     * stored at that moment; used for the calls made as the signed-in user.
     */
    private val api = RetrofitFactory.getRetrofitWithHeaders().create(RetrofitService::class.java)
    /**
     * A client with no Authorization header, used only to send the file to the signed upload URL.
     */
    private val uploader = RetrofitFactory.retrofit.create(RetrofitService::class.java)
    /**
     * Null until resizeAndSaveImage runs; uploadPhoto reads it with !!, so that must have happened
     * before the upload starts.
     */
    private var photo: Bitmap? = null

    /**
     * Does nothing until the camera setup has set imageCapture.
     */
    override fun takePhoto() {
        imageCapture?.takePicture(ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                rotateImage(image)
                uploadPhoto()
            }
        })
    }

    /**
     * Scales the photo to fit 400 by 400 and stores it as profilepic.jpg in imageDir.
     */
    override fun resizeAndSaveImage(bitmap: Bitmap) {
        val resized = resizeBitmap(bitmap, Constant.imageMaxSize, Constant.imageMaxSize)
        saveImageToStorage(Constant.defaultImgDir, Constant.profileImg, resized)
        photo = resized
    }

    /**
     * Asks for a signed upload target, puts the photo there, then sets its URL as the profile
     * picture and leaves the screen; the profile screen reloads on resume.
     */
    private fun uploadPhoto() {
        val dialog = ProgressDialogUtil.setProgressDialog(this, getString(R.string.loading))
        dialog.show()
        // Shared failure path that closes the dialog and shows a generic warning; it returns Unit,
        // so the callbacks below can write return failed().
        val failed = { dialog.dismiss(); showAlertMessage(getString(R.string.something_wrong)) }

        api.uploadImageToS3("profile").enqueue(object : Callback<ImageResponse> {
            override fun onResponse(call: Call<ImageResponse>, response: Response<ImageResponse>) {
                val body = response.body()
                // A null body, as Retrofit gives for a non-2xx reply, or success false stops the
                // chain here.
                if (body == null || !body.success) return failed()
                // Writes photo to a separate file under reqImgDir; that file, not the stored
                // profile picture, is what gets uploaded as image/jpeg.
                val file = saveImageToStorage(Constant.reqImgDir, Constant.profileTempImg, photo!!, 90)
                uploader.uploadAsset(body.data.signedRequest, file.asRequestBody("image/jpeg".toMediaType()))
                    .enqueue(object : Callback<Void> {
                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                            if (!response.isSuccessful) return failed()
                            // The public url is saved to the profile only after the upload
                            // succeeds; the dialog stays up through all three calls.
                            api.updateProfile(ProfileRequest(body.data.url, body.data.url))
                                .enqueue(object : Callback<SimpleResponse> {
                                    override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                                        if (response.body()?.success != true) return failed()
                                        dialog.dismiss()
                                        finish()
                                    }

                                    override fun onFailure(call: Call<SimpleResponse>, t: Throwable) = failed()
                                })
                        }

                        override fun onFailure(call: Call<Void>, t: Throwable) = failed()
                    })
            }

            override fun onFailure(call: Call<ImageResponse>, t: Throwable) = failed()
        })
    }

    private fun showAlertMessage(message: String) {
        showAlertDialog(getString(R.string.warning), message, null, getString(R.string.OK), null, null, false, false)
    }
}
