package com.raltavik.staffenter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.raltavik.staffenter.R
import com.raltavik.staffenter.StaffEnterApp
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.activity.vaccine.VaccineRecordCameraActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.model.VaccinePageAction
import com.raltavik.staffenter.model.request.MetadataRequest
import com.raltavik.staffenter.utils.AppPreferences
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.localeLanguageConvertToApiKey

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("PrivatePropertyName")
class MiniAppActivity : BaseTimeActivity() {
    /**
     * The request codes tell onActivityResult which screen is returning. CAMERA_RESULT_CODE is the
     * result code the camera screen must send back in place of RESULT_OK. IMG_EXTRA carries a file
     * name, read as a String, not a bitmap.
     */
    object constants {
        const val CAMERA_REQUEST_CODE = 10001
        const val CAMERA_RESULT_CODE = 10002
        const val IMG_EXTRA = "VACCINE_RECORD_BITMAP"
        const val PICK_IMAGE_REQUEST_CODE = 10003
        const val LENS_REVERSE_EXTRA = "LENS_REVERSE_EXTRA"
    }

    lateinit var dialog: Dialog
    private var rootView: View? = null
    /**
     * Set from the page action before the gallery or camera is opened, and read by callAPI for
     * both the upload request and the metadata. Reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uploadType: String
    /**
     * The client with headers backs api, which makes all calls to the app's server. The plain
     * client backs uploadService, which only sends file bytes to the signed target.
     */
    private val retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val retrofitUploader = RetrofitFactory.retrofit
    val uploadService: RetrofitService = retrofitUploader.create(RetrofitService::class.java)
    val api: RetrofitService = retrofit.create(RetrofitService::class.java)
    /**
     * Bound to the main looper so the delayed timeout check can show a dialog.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_static_web)
        setSupportActionBar(findViewById(sf.peopletech.checkinstaff.R.id.toolbar))
        updateLeftButton(R.drawable.ic_arrow_back_white) { onBackPressed() }
        loadWebView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Drops any pending timeout check so no dialog is raised after the activity is gone.
        timeoutHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView() {
        val webView = findViewById<WebView>(R.id.staticWebView)
        // Shared by the client callbacks below. It is cleared when a page finishes or becomes
        // visible, and checked by the delayed timeout runnable.
        var timeout = true
        // Callers pass the page through the LINK extra; when it is absent, a fixed default page is
        // used.
        val link = intent.getStringExtra(LINK)
            ?: "https://company.example/staffenter/terms_and_conditions"
        val locale = StaffEnterApp.currentLanguage.localeLanguageConvertToApiKey()
        // The parameters follow a new "?", so for link "L" the result is
        // "L?token=T&locale=K&theme=android". A link that already has a query string would end up
        // with two "?" signs.
        val url =
            "$link?token=${AppPreferences.token}&locale=${locale}&theme=android"
        webView.loadUrl(url)
        // With the wide viewport and overview mode, the lowest initial scale lets the page open
        // fitted to the screen width.
        webView.setInitialScale(1)
        webView.isVerticalScrollBarEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String,
            ): Boolean {
                // Matching links never navigate. The script built from the URL is run, and its
                // result is parsed into a VaccinePageAction. If uploadType or actionType is null,
                // or the action type is unknown, nothing happens.
                if (url.contains("internal-action://")) {
                    view?.evaluateJavascript(
                        Constant.getVaccineWebpageJsCodeResult(
                            url
                        )
                    ) { result ->
                        val obj = Gson().fromJson(result, VaccinePageAction::class.java)
                        obj.uploadType?.let { uploadType ->
                            this@MiniAppActivity.uploadType = uploadType
                            obj.actionType?.let { actionType ->
                                when (actionType) {
                                    "photo.photo_library" -> {
                                        // Open gallery
                                        val intentPickImage = Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                        )
                                        startActivityForResult(
                                            intentPickImage,
                                            constants.PICK_IMAGE_REQUEST_CODE
                                        )
                                    }
                                    "photo.camera.front_camera", "photo.camera.back_camera" -> {
                                        val intent = Intent(
                                            this@MiniAppActivity,
                                            VaccineRecordCameraActivity::class.java
                                        )
                                        // Only the back camera sends LENS_REVERSE_EXTRA (true).
                                        // The front camera sends no extra.
                                        if (actionType.equals("photo.camera.back_camera")) {
                                            intent.putExtra(constants.LENS_REVERSE_EXTRA, true)
                                        }
                                        startActivityForResult(
                                            intent,
                                            constants.CAMERA_REQUEST_CODE
                                        )
                                    }
                                }
                            }
                        }
                    }
                    return true
                }
                // Any other URL loads in the WebView as usual.
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each page start posts its own check. After 30000 ms it shows a warning the user
                // cannot dismiss by cancelling, unless timeout has been cleared by then.
                val runnable = Runnable {
                    if (timeout) {
                        this@MiniAppActivity.showAlertDialog(
                            getString(R.string.warning),
                            getString(R.string.timeout_please_try_again),
                            positiveBtnText = getString(R.string.OK),
                            isCancelable = false
                        )
                    }
                }
                timeoutHandler.postDelayed(
                    runnable, 30000L
                )
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                timeout = false
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // The page may become visible before it finishes, so either event stops the
                // warning.
                timeout = false
            }
        }
    }

    companion object {
        const val LINK = "KEY_LINK"
    }

    /**
     * Gets a signed target for uploadType, saves the bitmap, sends the file to the target, then
     * submits the public url with uploadType. Each step starts only from the success callback of
     * the step before, and any failure shows the generic error dialog.
     */
    private fun callAPI(bitmap: Bitmap) {
        api.uploadImageToS3(uploadType).enqueue(object : Callback<ImageResponse> {
                override fun onResponse(
                    call: Call<ImageResponse>,
                    response: Response<ImageResponse>
                ) {
                    // Retrofit gives a null body for a non-2xx status, so that case ends here with
                    // the generic error.
                    if (response.body() == null) return showError()   // an error status
                    response.body()?.let {
                        if (it.success) {
                            val url = it.data.url
                            val signedRequest = it.data.signedRequest
                            // The bitmap is written under a fixed temp name in the default image
                            // folder at quality 90, so each upload overwrites the last.
                            val fileResult = HelperUtil.saveImageToStorage(
                                context = this@MiniAppActivity,
                                fileName = Constant.vaccineRecordTempImg,
                                folderName = Constant.defaultImgDir,
                                bitmap = bitmap,
                                quality = 90
                            )
                            // The saved file is streamed as the request body, labelled image/jpeg.
                            val requestFile = fileResult.asRequestBody("image/jpeg".toMediaType())
                            uploadService.uploadAsset(signedRequest, requestFile).enqueue(object : Callback<Void> {
                                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                    if (!response.isSuccessful) return showError()
                                    // Sends the url returned by the first call, not the signed
                                    // request, so the server can record where the image now lives.
                                    api.submitMetadata(MetadataRequest(url = url, type = uploadType)).enqueue(object : Callback<SimpleResponse> {
                                        override fun onResponse(call: Call<SimpleResponse>, response: Response<SimpleResponse>) {
                                            // Asks the page's own script to reload its data so the
                                            // new image appears. The status of the metadata call
                                            // is not checked here.
                                            findViewById<WebView>(R.id.staticWebView)?.run {
                                                evaluateJavascript("window.currentPage.reloadData();", null)
                                            }
                                        }

                                        override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                                            showError()
                                        }

                                    })
                                }

                                override fun onFailure(call: Call<Void>, t: Throwable) {
                                    showError()
                                }
                            })
                        } else {
                            // The server answered but marked the request failed, so its own
                            // message is shown in place of the generic one.
                            this@MiniAppActivity.showAlertDialog(
                                getString(R.string.warning),
                                it.message,
                                positiveBtnText = getString(R.string.OK),
                                isCancelable = false
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                    // Logs the message, cause, stack trace and request in one line before showing
                    // the generic error.
                    val message = t.message.toString()
                    val localizedMessage = t.localizedMessage.toString()
                    val stackTrace = Log.getStackTraceString(t)
                    val cause = t.cause
                    val request = call.request()
                    Log.i(
                        "onFailure",
                        message + "\t" + localizedMessage + "\t" + stackTrace + "\t" + cause + "\n" + request
                    )
                    showError()
                }

            })
    }

    /**
     * Shared by every failure path in callAPI. The dialog cannot be dismissed by cancelling.
     */
    private fun showError() = showAlertDialog(
        getString(R.string.warning),
        getString(R.string.something_wrong),
        positiveBtnText = getString(R.string.OK),
        isCancelable = false
    )

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera result counts only with the custom result code. The image is reloaded from
        // the file named in the extra. If the name or the file is missing, the method returns
        // silently.
        if (requestCode == constants.CAMERA_REQUEST_CODE && resultCode == constants.CAMERA_RESULT_CODE) {
            val imgName: String = data?.getStringExtra(constants.IMG_EXTRA) ?: return
            val fileResult =
                HelperUtil.getFileByName(this@MiniAppActivity, imgName, Constant.defaultImgDir) ?: return
            val bitmap = BitmapFactory.decodeFile(fileResult.absolutePath)
            callAPI(bitmap)
        } else if (requestCode == constants.PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val url = data?.data ?: return
            Glide.with(this@MiniAppActivity).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callAPI(resource)
                }

                // Nothing is held here to release, since the bitmap is only passed on to callAPI.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })
        }
    }
}
