package com.raltavik.staffenter.fragment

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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.raltavik.staffenter.R
import com.raltavik.staffenter.StaffEnterApp
import com.raltavik.staffenter.activity.ImageResponse
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.vaccine.VaccineRecordCameraActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.model.VaccinePageAction
import com.raltavik.staffenter.model.request.MetadataRequest
import com.raltavik.staffenter.utils.AppPreferences
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.localeLanguageConvertToApiKey
import com.orhanobut.hawk.Hawk

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VaccineFragment : Fragment() {
    private var rootView: View? = null
    /**
     * Progress dialog for page loading; it is assigned only in loadWebView's online branch, which
     * is also the only place the WebView client that dismisses it is installed.
     */
    private lateinit var dialog: Dialog
    /**
     * Set from the page's action before the camera or picker is launched, and read later by
     * callAPI for both the upload-target request and the metadata; reading it before it is set
     * throws, since it is lateinit.
     */
    lateinit var uploadType: String

    /**
     * The headers-built instance serves the upload-target and metadata calls, while uploadService
     * comes from the plain instance and sends the image bytes to the signed target.
     */
    private val retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val retrofitUploader = RetrofitFactory.retrofit
    private val uploadService = retrofitUploader.create(RetrofitService::class.java)
    val api = retrofit.create(RetrofitService::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again when the view is recreated, so the WebView
        // and its state survive. The onboarding sheet is considered only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vaccine, container, false)
            if (!Hawk.get(Key.IS_ONBOARD_TUT_READ, false)) {
                OnboardBottomSheetDialogFragment.newInstance(null).show(childFragmentManager, null)
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.setIsToolbarVisible(false)

        // Runs on every resume, so the page is rebuilt with fresh token and locale values,
        // including after returning from the camera or picker.
        loadWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView() {
        if (HelperUtil.isNetworkAvailable(requireContext())) {
            dialog = ProgressDialogUtil.setProgressDialog(
                requireContext(),
                getString(R.string.loading)
            )
            dialog.show()

            // Captured by the WebView client below and cleared by either load-complete callback;
            // each loadWebView call gets its own flag.
            var isTimeout = true

            // The token is appended directly after vaccineRecordLink with no separator, followed
            // by locale and theme parameters, for example link + "abc&locale=xx&theme=android" for
            // token abc.
            val url = Constant.vaccineRecordLink + "${AppPreferences.token}&" +
                    "locale=${StaffEnterApp.currentLanguage.localeLanguageConvertToApiKey()}&" +
                    "theme=android"
            requireView().findViewById<WebView>(R.id.wvVaccine).apply {
                loadUrl(url)
                setInitialScale(1)
                isVerticalScrollBarEnabled = true
                settings.javaScriptEnabled = true

                //配置兩个属性，让顯示的尺寸合适webView。
                settings.useWideViewPort = true
                settings.loadWithOverviewMode = true

                settings.domStorageEnabled = true
                webViewClient = object : WebViewClient() {
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                        // Returning true for internal-action links keeps the WebView from
                        // navigating to them; every other URL returns false and loads normally.
                        return if (url.contains("internal-action://")) {
                            // The script built from the URL is run in the page, and its result
                            // string arrives asynchronously in the callback and is parsed as JSON
                            // into a VaccinePageAction. An action without an upload type is
                            // ignored.
                            view?.evaluateJavascript(
                                Constant.getVaccineWebpageJsCodeResult(url)
                            ) {
                                val vaccinePageAction = Gson().fromJson(it, VaccinePageAction::class.java)
                                vaccinePageAction.uploadType?.let { type ->
                                    uploadType = type
                                    // Only a non-null result opens the camera. Its true or false
                                    // value is not used, because the back-camera flag is decided
                                    // again from actionType below. The photo library case starts
                                    // the picker itself and yields null, and unknown actions do
                                    // nothing.
                                    val result = when(vaccinePageAction.actionType) {
                                        "photo.camera.front_camera" -> {
                                            true
                                        }
                                        "photo.camera.back_camera" -> {
                                            false
                                        }
                                        "photo.photo_library" -> {
                                            val pickPhoto = Intent(
                                                Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                            )
                                            this@VaccineFragment.startActivityForResult(pickPhoto, PICK_IMAGE_REQUEST_CODE)
                                            null
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                    result?.let {
                                        val intent = Intent(activity, VaccineRecordCameraActivity::class.java)
                                        if (vaccinePageAction.actionType == "photo.camera.back_camera") {
                                            intent.putExtra(LENS_REVERSE_EXTRA, true)
                                        }
                                        this@VaccineFragment.startActivityForResult(intent, CAMERA_REQUEST_CODE)
                                    }
                                }
                            }
                            true
                        } else {
                            false
                        }
                    }

                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(view, url, favicon)

                        // With no Looper on the calling thread, the timeout check is skipped.
                        val handler = Handler(Looper.myLooper() ?: return)
                        // Checks 30 seconds after each page start. If neither onPageFinished nor
                        // onPageCommitVisible has cleared the flag by then, a non-cancelable
                        // timeout alert is shown, and only while the fragment still has a context.
                        handler.postDelayed({
                            if (isTimeout) {
                                (this@VaccineFragment.context ?: return@postDelayed).showAlertDialog(
                                    getString(R.string.warning),
                                    getString(R.string.timeout_please_try_again),
                                    positiveBtnText = getString(R.string.OK),
                                    isCancelable = false
                                )
                            }
                        }, 30 * 1000)
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        dialog.dismiss()
                        isTimeout = false
                    }

                    // Either this callback or onPageFinished may come first; both dismiss the
                    // dialog and clear the flag, so whichever fires first stops the timeout alert.
                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        super.onPageCommitVisible(view, url)
                        dialog.dismiss()
                        isTimeout = false
                    }
                }
            }
        } else {
            // The retry action calls loadWebView again, which re-checks the network.
            context?.showNoNetworkAlert { dialog, which ->
                loadWebView()
            }
        }
    }

    private fun callAPI(bitmap: Bitmap) {
        if (HelperUtil.isNetworkAvailable(requireContext())) {
            // This local dialog shadows the field and stays open across the whole three-call
            // chain; it closes either through failed or after the page's reload script returns.
            val dialog = ProgressDialogUtil.setProgressDialog(requireContext(), getString(R.string.loading))
            dialog.show()
            // A failed step closes the progress dialog and tells the user.
            fun failed(message: String?) {
                dialog.dismiss()
                context?.showAlertDialog(getString(R.string.warning), message, positiveBtnText = getString(R.string.OK), isCancelable = false)
            }

            api.uploadImageToS3(uploadType).enqueue(object : Callback<ImageResponse> {
                override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                    val message = t.message.toString()
                    val localMessage = t.localizedMessage.toString()
                    t.printStackTrace()
                    val cause = t.cause
                    val request = call.request().toString()
                    // The failure's message, localized message, cause and request are all logged
                    // under the tag onFailure before the user is told.
                    Log.i("onFailure","$message\t$localMessage\t$cause\n$request")
                    failed(t.message)
                }

                override fun onResponse(call: Call<ImageResponse>, response: Response<ImageResponse>) {
                    response.body().let {
                        if (it?.success == true) {
                            val publicUrl = it.data.url
                            val signedRequest = it.data.signedRequest

                            // The same directory and file name are passed on every call, with 90
                            // as the last argument, and the resulting file is sent as image/jpeg.
                            val newFile = HelperUtil.saveImageToStorage(
                                requireContext(),
                                Constant.defaultImgDir,
                                Constant.vaccineRecordTempImg,
                                bitmap,
                                90
                            )

                            val body = newFile.asRequestBody("image/jpeg".toMediaType())
                            // The signed target from the first response goes to the uploader
                            // service, not the headers-built one.
                            uploadService.uploadAsset(signedRequest, body)
                                .enqueue(object : Callback<Void> {
                                    override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                        // A non-success status on the byte upload stops the chain
                                        // with a general message, so no metadata is submitted.
                                        if (!response.isSuccessful) return failed(getString(R.string.something_wrong))
                                        // Metadata pairs the public URL from the first response
                                        // with the same uploadType, and success is followed by a
                                        // page script call so the page shows the new record.
                                        api.submitMetadata(MetadataRequest(publicUrl,uploadType))
                                            .enqueue(object : Callback<SimpleResponse> {
                                                override fun onResponse(
                                                    call: Call<SimpleResponse>,
                                                    response: Response<SimpleResponse>
                                                ) {
                                                    view?.findViewById<WebView>(R.id.wvVaccine)?.apply {
                                                        evaluateJavascript(
                                                            "window.currentPage.reloadData();"
                                                        ) {
                                                            dialog.dismiss()
                                                        }
                                                    }
                                                }

                                                override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                                                    failed(t.message)
                                                }
                                            })
                                    }

                                    override fun onFailure(call: Call<Void>, t: Throwable) {
                                        failed(t.message)
                                    }
                                })
                        } else {
                            // When the server reports failure, its own message is shown; an error
                            // status has no body, so a general message is shown instead.
                            failed(it?.message ?: getString(R.string.something_wrong))
                        }
                    }
                }
            })
        } else {
            // The retry reuses the same bitmap, so the image is not captured again.
            context?.showNoNetworkAlert { _, _ ->
                callAPI(bitmap)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // The camera activity must finish with CAMERA_RESULT_CODE rather than RESULT_OK, and
            // IMG_EXTRA must name a file in the default image directory. A missing extra or file
            // ends here with no message.
            requestCode == CAMERA_REQUEST_CODE && resultCode == CAMERA_RESULT_CODE -> {
                val imagePath = data?.getStringExtra(IMG_EXTRA) ?: return

                val file = HelperUtil.getFileByName(requireContext(), imagePath, Constant.defaultImgDir) ?: return
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)

                callAPI(bitmap)
            }
            requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                val imageUri = data?.data ?: return

                // Glide decodes the picked image from its content URI off the main thread, and the
                // bitmap is handed to callAPI once ready. The load is tied to the activity's
                // lifecycle.
                Glide.with(requireActivity())
                    .asBitmap()
                    .load(imageUri)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            callAPI(resource)
                        }

                        // Nothing here keeps the bitmap after callAPI receives it, so there is
                        // nothing to release.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        }
    }

    companion object {
        /**
         * Request codes 10001 and 10003 tell camera and picker results apart in onActivityResult,
         * and 10002 is the result code expected back from the camera activity.
         */
        const val CAMERA_REQUEST_CODE = 10001
        const val CAMERA_RESULT_CODE = 10002
        /**
         * Intent extra key under which the camera activity returns the saved image's file name.
         */
        const val IMG_EXTRA = "VACCINE_RECORD_BITMAP"
        const val PICK_IMAGE_REQUEST_CODE = 10003
        /**
         * Set to true only for the back camera action.
         */
        const val LENS_REVERSE_EXTRA = "LENS_REVERSE_EXTRA"
    }
}
