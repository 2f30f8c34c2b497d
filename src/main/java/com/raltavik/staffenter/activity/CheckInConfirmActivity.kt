/*
 * Confirms a check-in by showing the chosen type and the current time, then running a chain of
 * network calls when the button is pressed. The first call asks the API for an upload slot, the
 * second sends the stored photo to the returned signed request, and only then does submitAction
 * post the check-in record. The steps share state through the CheckInUtils.shared object: the
 * type, description, token, coordinates and photo are read from it, and the image URL is written
 * into it by the first step and read by the last. While each request is pending the confirm button
 * is disabled, and its callbacks enable it again. A progress dialog covers the first two steps.
 * When there is no network, each step shows an alert whose callback retries that same step.
 */
package com.raltavik.staffenter.activity

import android.content.Intent
import android.graphics.Bitmap
import android.icu.text.SimpleDateFormat
import android.icu.util.Calendar
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.utils.CheckInUtils
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.raltavik.staffenter.utils.saveImageToStorage
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService

import java.util.Locale

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckInConfirmActivity : BaseTimeActivity() {
    /**
     * API calls go through the instance built with headers, while the photo itself is sent through
     * the plain RetrofitFactory.retrofit instance to the signed request it is given.
     */
    private val retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val retrofitUploader = RetrofitFactory.retrofit

    /**
     * s3Request and api are two proxies created from the same Retrofit instance and interface, so
     * they behave the same and differ only in which call site uses them.
     */
    private val s3Request = retrofit.create(RetrofitService::class.java)
    private val s3UploadRequest = retrofitUploader.create(RetrofitService::class.java)
    private val api = retrofit.create(RetrofitService::class.java)

    /**
     * Assigned in onCreate before its click listener is attached, so every network callback that
     * toggles it finds it initialised.
     */
    lateinit var checkinconfirmCheckinButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checkin_confirm)

        setSupportActionBar(findViewById(sf.peopletech.checkinstaff.R.id.toolbar))
        updateTitle(R.string.check_in)
        updateLeftButton(R.drawable.ic_arrow_back_white) {
            onBackPressed()
        }

        val step3ToStep1Button = findViewById<ImageButton>(R.id.step3ToStep1Button)
        step3ToStep1Button.setOnClickListener(1000) {
            val intent = Intent(this, PhotoViewActivity::class.java)
            // With REORDER_TO_FRONT, an existing PhotoViewActivity in the task is brought forward
            // instead of a second one being created, so the photo screen keeps its state.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            startActivity(intent)
        }

        val confirmTypeTextView = findViewById<TextView>(R.id.confirmCheckinTypeTextView)
        confirmTypeTextView.text = CheckInUtils.shared.checkInTypeDesc

        // The time is formatted once, when the screen is created, to minute precision on a 24-hour
        // clock. It is only displayed: the request built in submitAction does not include it.
        val currentDate = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
        val confirmTime: String = dateFormat.format(currentDate)
        val confirmTimeTextView = findViewById<TextView>(R.id.confirmCheckinTimeTextView)
        confirmTimeTextView.text = confirmTime

        checkinconfirmCheckinButton = findViewById<Button>(R.id.checkinconfirmCheckinButton)
        checkinconfirmCheckinButton.setOnClickListener(1000) {
            uploadImageToS3()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Shows a warning dialog with a single OK button and nothing attached to it, used for every
     * error in the chain below.
     */
    private fun showAlertMessage(message: String) {
        showAlertDialog(
            getString(R.string.warning),
            message,
            null,
            getString(R.string.OK),
            null,
            null,
            false,
            false
        )
    }

    /**
     * This is the first step of the chain. It requests an upload slot, then either uploads the
     * photo and calls submitAction, or stops and shows an alert.
     */
    private fun uploadImageToS3() {
        val ctx = this

        if (ctx.isNetworkAvailable()) {
            // The dialog stays up while the photo upload runs; every other end dismisses it.
            val dialog: AlertDialog = ProgressDialogUtil.setProgressDialog(ctx, getString(R.string.loading))
            dialog.show()
            // Passed to the slot request as the kind of image being uploaded.
            val type = "checkin"

            checkinconfirmCheckinButton.isEnabled = false
            this.s3Request.uploadImageToS3(type).enqueue(object : Callback<ImageResponse> {
                override fun onResponse(
                        call: Call<ImageResponse>,
                        response: Response<ImageResponse>
                ) {
                    // Enabled as soon as the slot reply arrives, then disabled again at once if
                    // there is a photo to upload.
                    checkinconfirmCheckinButton.isEnabled = true
                    val body: ImageResponse? = response.body()

                    if (body != null) {
                        if (body.success) {
                            // The final image URL is stored before the upload starts, and
                            // submitAction later refuses to send while it is empty.
                            val signedRequestURL = body.data.url
                            CheckInUtils.shared.imageURL = signedRequestURL

                            val signedRequest = body.data.signedRequest
                            // If no photo was kept, the dialog closes without an alert, and
                            // neither the upload nor the check-in is attempted.
                            val thumbnail: Bitmap? = CheckInUtils.shared.photo
                            if (thumbnail != null) {
                                checkinconfirmCheckinButton.isEnabled = false
                                // The bitmap is written to a file so that it can be streamed as
                                // the request body. That body is labelled image/jpeg.
                                val thumbnailFile = ctx.saveImageToStorage(
                                    Constant.reqImgDir,
                                    Constant.checkInTempImg,
                                    thumbnail,
                                    90
                                )

                                val thumbnailRequestBody =
                                    thumbnailFile.asRequestBody("image/jpeg".toMediaType())

                                // The signed request from the slot reply is the upload target, so
                                // the photo goes through the plain Retrofit instance rather than
                                // the API one.
                                ctx.s3UploadRequest.uploadAsset(signedRequest, thumbnailRequestBody)
                                    .enqueue(object : Callback<Void> {
                                        override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                            checkinconfirmCheckinButton.isEnabled = true
                                            dialog.dismiss()
                                            // A response outside the 2xx range ends the chain here
                                            // with a generic alert, and the stored imageURL is
                                            // left as it is.
                                            if (!response.isSuccessful) {
                                                ctx.showAlertMessage(getString(R.string.something_wrong))
                                                return
                                            }
                                            // The check-in is sent only after the storage server
                                            // has taken the photo, so the stored imageURL refers
                                            // to a file that has been stored.
                                            submitAction()
                                        }

                                        override fun onFailure(call: Call<Void>, t: Throwable) {
                                            checkinconfirmCheckinButton.isEnabled = true
                                            dialog.dismiss()
                                            Log.i("---_R", Log.getStackTraceString(t))
                                            ctx.showAlertMessage(getString(R.string.something_wrong))
                                        }
                                    })
                            } else {
                                dialog.dismiss()
                            }
                        } else {
                            // The server answered but reported failure, so its own message is
                            // shown to the user.
                            dialog.dismiss()
                            ctx.showAlertMessage(body.message)
                        }
                    } else {
                        // Retrofit leaves the body null for responses outside the 2xx range and
                        // for empty bodies, so both cases end up here.
                        dialog.dismiss()
                        ctx.showAlertMessage(getString(R.string.something_wrong))
                    }
                }

                // Reached on transport errors or when the reply cannot be converted. The message,
                // cause, stack trace and request are logged together on one line.
                override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                    checkinconfirmCheckinButton.isEnabled = true
                    dialog.dismiss()
                    ctx.showAlertMessage(getString(R.string.something_wrong))
                    val errMessage = t.message.toString()
                    val errLocalizedMessage = t.localizedMessage.toString()
                    val errCause = t.cause
                    val errRequest = call.request()
                    val errStackTrace = Log.getStackTraceString(t)
                    Log.i("onFailure", errMessage + "\t" + errLocalizedMessage + "\t" + errStackTrace + "\t" + errCause + "\n" + errRequest)
                }
            })
        } else {
            // The alert's callback calls this method again, so connectivity is checked afresh
            // before any request is made.
            ctx.showNoNetworkAlert { dialog, which ->
                uploadImageToS3()
            }
        }
    }

    // ------------------------------------------------
    // Submit Action
    // ------------------------------------------------

    public fun submitAction() {
        // This is the final step, and it posts the check-in record built from the shared state. On
        // success it returns to MainActivity.
        val ctx = this

        if (ctx.isNetworkAvailable()) {
            // If any of these values is empty, the method returns silently: no alert is shown and
            // the button state is not changed.
            if (
                    CheckInUtils.shared.checkInType != "" &&
                    CheckInUtils.shared.checkInTypeDesc != "" &&
                    CheckInUtils.shared.checkInToken != "" &&
                    CheckInUtils.shared.imageURL != ""
            ) {
                checkinconfirmCheckinButton.isEnabled = false

                // The same imageURL fills both image arguments, and the coordinates are taken from
                // the shared state as they stand.
                val request: CheckinRequest =
                        CheckinRequest(
                                0.0,
                                CheckInUtils.shared.latitude,
                                CheckInUtils.shared.longitude,
                                CheckInUtils.shared.checkInType,
                                CheckInUtils.shared.imageURL,
                                CheckInUtils.shared.imageURL,
                                CheckInUtils.shared.checkInToken
                        )
                this.api.checkin(request).enqueue(object : Callback<CheckinResponse> {
                    override fun onResponse(
                            call: Call<CheckinResponse>,
                            response: Response<CheckinResponse>
                    ) {
                        checkinconfirmCheckinButton.isEnabled = true
                        val body = response.body()
                        // A null body and a body with success set to false are treated alike. The
                        // server's message is preferred, and a generic text is used when the body
                        // is missing.
                        if (body == null || !body.success) {
                            showAlertMessage(body?.message ?: getString(R.string.something_wrong))
                            return
                        }
                        val intent = Intent(this@CheckInConfirmActivity, MainActivity::class.java)
                        // NEW_TASK combined with CLEAR_TOP finishes any activities above an
                        // existing MainActivity, this one included, so pressing back does not
                        // return to the confirmation.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }

                    override fun onFailure(call: Call<CheckinResponse>, t: Throwable) {
                        checkinconfirmCheckinButton.isEnabled = true
                        showAlertMessage(getString(R.string.something_wrong))
                    }
                })
            }
        } else {
            // This is the same retry pattern as in the upload step: the callback calls
            // submitAction again, which checks connectivity and the required fields anew.
            ctx.showNoNetworkAlert { dialog, which ->
                submitAction()
            }
        }
    }
}
