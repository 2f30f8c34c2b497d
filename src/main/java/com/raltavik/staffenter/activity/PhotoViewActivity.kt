/*
 * Runs the check-in photo and QR step, in one of two modes set once in onCreate from the
 * "withImage" extra. In camera mode onResume checks the camera permission and starts the QR
 * scanner. The scanned text goes to the server with the coordinates held in CheckInUtils.shared,
 * and a successful reply stores the check-in token there and hides the scanner. In image mode the
 * saved check-in photo is loaded from private storage, shown, and put into CheckInUtils.shared.
 * The camera and retake buttons open CameraPreviewActivity after the permission check, and the
 * next button moves on to CheckInTypeActivity.
 */
package com.raltavik.staffenter.activity

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.utils.CheckInUtils
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.raltavik.staffenter.utils.showRationalDialogForPermissions
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService

import java.io.File

import me.dm7.barcodescanner.zxing.ZXingScannerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class PhotoViewActivity : BaseTimeActivity(), ZXingScannerView.ResultHandler {
    /**
     * Used as the Context for the network check, the progress dialog and the Retrofit callbacks in
     * validateQRCode.
     */
    val context: Context = this
    /**
     * Request code that onActivityResult compares against before it reads a returned thumbnail.
     */
    val REQUEST_IMAGE_CAPTURE = 2346

    lateinit var previewImageView: ImageView
    lateinit var cameraButton: Button
    lateinit var retakeButton: Button
    lateinit var nextButton: MaterialButton
    lateinit var qrScanner: ZXingScannerView
    /**
     * Empty until a validation reply reports success, then mirrored into
     * CheckInUtils.shared.checkInToken.
     */
    var checkin_token = ""

    /**
     * Built once per activity instance, when the activity is constructed.
     */
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)
    /**
     * Chosen in onCreate and read by onResume and onPause to decide whether the scanner camera is
     * started or stopped.
     */
    private var isCameraMode = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photoview)
        cameraButton = findViewById(R.id.cameraButton)
        retakeButton = findViewById(R.id.retakeButton)
        nextButton = findViewById(R.id.photoView_nextButton)
        previewImageView = findViewById(R.id.photoPreviewImageView)
        qrScanner = findViewById(R.id.qrScanner)

        setSupportActionBar(findViewById<Toolbar>(sf.peopletech.checkinstaff.R.id.toolbar))
        updateTitle(R.string.check_in)
        updateLeftButton(R.drawable.ic_arrow_back_white) { onBackPressed() }

        // A missing extra reads as false, so camera mode is the default.
        if (!intent.getBooleanExtra("withImage", false)) {
            isCameraMode = true
        } else {
            isCameraMode = false
            qrScanner.visibility = View.GONE

            // The photo is read from the app-private directory named by Constant.defaultImgDir.
            // BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded,
            // and that null is then shown and stored as the shared photo.
            val cw = ContextWrapper(this)
            val cacheDirectory: File = cw.getDir(Constant.defaultImgDir, Context.MODE_PRIVATE)
            val filepath = File(cacheDirectory, Constant.checkInImg)
            val bitmap = BitmapFactory.decodeFile(filepath.absolutePath)

            previewImageView.setImageBitmap(bitmap)
            CheckInUtils.shared.photo = bitmap

            nextButton.visibility = View.VISIBLE
            cameraButton.visibility = View.GONE
            retakeButton.visibility = View.VISIBLE
        }

        nextButton.setOnClickListener(1000) {
            startActivity(Intent(this, CheckInTypeActivity::class.java))
        }

        // A single block serves both the camera and retake buttons, so each goes through the same
        // camera permission check before CameraPreviewActivity opens.
        val openCameraBlock: (View) -> Unit = {
            this.checkCameraPermission {
                openCamera()
            }
        }

        cameraButton.setOnClickListener(1000, openCameraBlock)
        retakeButton.setOnClickListener(1000, openCameraBlock)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // In image mode return@let leaves the scanner untouched, so nothing starts it.
        qrScanner.let {
            if (!isCameraMode) return@let
            // The permission is checked again on every resume, and scanQR runs only when it is
            // granted.
            checkCameraPermission { scanQR() }
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume starts the scanner again in camera mode
        if (isCameraMode) qrScanner.stopCamera()
    }

    /**
     * The block runs only on grant. Denial and the rationale case both show the same rationale
     * dialog and do not run the block.
     */
    private fun checkCameraPermission(block: (() -> Unit)?) {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(
                object : PermissionListener {
                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        this@PhotoViewActivity.showRationalDialogForPermissions()
                    }

                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        block?.invoke()
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        request: PermissionRequest,
                        token: PermissionToken
                    ) {
                        this@PhotoViewActivity.showRationalDialogForPermissions()
                    }
                }).check()
    }

    /**
     * Decoding is limited to QR codes, and this activity is registered as the handler so decoded
     * results arrive in handleResult.
     */
    private fun scanQR() {
        val formats: MutableList<BarcodeFormat> = ArrayList()
        formats.add(BarcodeFormat.QR_CODE)

        qrScanner.setFormats(formats)
        qrScanner.setResultHandler(this)
        qrScanner.startCamera()
    }

    /**
     * A null result resumes the preview so scanning can go on and shows a toast. A non-null result
     * goes straight to validation, and the preview is not resumed here.
     */
    override fun handleResult(rawResult: Result?) {
        rawResult?.let {
            // Spaces in the scanned text are turned back into '+'
            validateQRCode(it.text.replace(" ", "+"))
        } ?: run {
            qrScanner.resumeCameraPreview(this)
            Toast.makeText(
                this,
                getString(R.string.unknown_error_please_try_again),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun validateQRCode(qrCode: String) {
        // With no network, the alert's callback restarts scanning through scanQR.
        if (context.isNetworkAvailable()) {
            val latitude = CheckInUtils.shared.latitude
            val longitude = CheckInUtils.shared.longitude
            val progressDialog: AlertDialog =
                ProgressDialogUtil.setProgressDialog(context, getString(R.string.loading))
            progressDialog.show()

            Log.i("--------QR--------", qrCode)

            // Altitude is sent as 0.0, and latitude and longitude are whatever CheckInUtils.shared
            // holds when the code is scanned.
            val request = ValidateQRModel.ValidateQRRequest(
                altitude = 0.0,
                latitude = latitude,
                longitude = longitude,
                qrcode = qrCode
            )
            api.validateQRCode(request).enqueue(object : Callback<ValidateQRModel.ValidateQRResponse> {
                override fun onResponse(
                    call: Call<ValidateQRModel.ValidateQRResponse>,
                    response: Response<ValidateQRModel.ValidateQRResponse>
                ) {
                    // This dismissal is skipped while the activity is finishing, but onFailure
                    // dismisses the dialog unconditionally.
                    if (!isFinishing) {
                        progressDialog.dismiss()
                    }

                    // Retrofit fills body() for a 2xx reply and errorBody() otherwise, so at most
                    // one of these two branches normally runs. A 2xx reply with success false
                    // still shows the server's message.
                    response.body()?.let { body ->
                        if (body.success) {
                            checkin_token = body.data.checkin_token
                            CheckInUtils.shared.checkInToken = checkin_token

                            qrScanner.stopCamera()
                            qrScanner.visibility = View.GONE
                        } else {
                            showQRCodeValidationErrorDialog(body.message)
                        }
                    }

                    response.errorBody()?.let { errorBody ->
                        showQRCodeValidationErrorDialog(errorBody.string())
                    }
                }

                override fun onFailure(
                    call: Call<ValidateQRModel.ValidateQRResponse>,
                    t: Throwable
                ) {
                    // Falls back to the generic error string when the throwable has no localized
                    // message.
                    val errorBody = t.localizedMessage ?: getString(R.string.unknown_error_please_try_again)
                    showQRCodeValidationErrorDialog(errorBody)
                    Log.i("onFailure", "${t.message}\t$errorBody\t${Log.getStackTraceString(t)}\t${t.cause}\n${call.request()}")

                    progressDialog.dismiss()
                }
            })
        } else {
            showNoNetworkAlert { _, _ -> scanQR() }
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button finishes the activity, so any validation
     * error ends this screen.
     */
    internal fun showQRCodeValidationErrorDialog(errorBody: String?) {
        showAlertDialog(
            title = getString(R.string.warning),
            content = errorBody,
            positiveBtnText = getString(R.string.OK),
            isCancelable = false,
            isCancelableOutside = false,
            positiveBtnCallback = { _, _ ->
                finish()
            })
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing CameraPreviewActivity forward and clears any
     * activities stacked above it, instead of adding a second copy.
     */
    internal fun openCamera() {
        val intent = Intent(
            this,
            CameraPreviewActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            val extras = data?.extras
            // The thumbnail from the "data" extra is scaled to fit a square whose side is
            // Constant.imageMaxSize before it becomes the preview and the shared photo.
            val imageBitmap = resizeBitmap(extras?.get("data") as Bitmap, Constant.imageMaxSize, Constant.imageMaxSize)
            previewImageView.setImageBitmap(imageBitmap)
            CheckInUtils.shared.photo = imageBitmap
            nextButton.visibility = View.VISIBLE
            retakeButton.visibility = View.VISIBLE
            cameraButton.visibility = View.GONE
        }
    }

    /**
     * Scales the bitmap to fill the box on one side while keeping its aspect ratio, enlarging
     * small images as well as shrinking large ones. For a 400x300 bitmap in a 200x200 box the
     * ratio is 1.333, and 200/200 = 1 is not larger, so the height becomes 200/1.333 = 150 and the
     * result is 200x150. For a 300x600 bitmap the ratio is 0.5 and 1 > 0.5, so the width becomes
     * 100 and the result is 100x200. A box with a side of zero or less returns the bitmap
     * unchanged.
     */
    private fun resizeBitmap(
        bitmap: Bitmap,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap {
        var width = maxWidth
        var height = maxHeight
        if (height > 0 && width > 0) {
            val aspectRatio = bitmap.width.toFloat() / bitmap.height
            if (width.toFloat() / height > aspectRatio) width =
                (height * aspectRatio).toInt() else height =
                (width / aspectRatio).toInt()
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
        return bitmap
    }
}
