/*
 * Every activity extending this class checks on each resume that the device clock agrees with the
 * server, sending the current Unix time in seconds through checkTime. When the server rejects the
 * time, either in an error body or in a body with success false, it shows a warning whose button
 * calls goToDateSetting. With no network, it shows a retry alert instead. The Retrofit instance is
 * kept as a field so that the same configuration builds both the service and the converter that
 * parses error bodies.
 */
package com.raltavik.staffenter.activity.base

import android.content.DialogInterface
import com.raltavik.staffenter.R
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.utils.goToDateSetting
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

abstract class BaseTimeActivity : BaseActivity() {
    /**
     * Built once per activity instance and shared by the service below and by the error-body
     * converter in callTimeCheckAPI.
     */
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val retrofitService: RetrofitService = retrofit.create(RetrofitService::class.java)

    override fun onResume() {
        super.onResume()

        // Because the check runs on every resume, it runs again whenever the user comes back to
        // the activity, including after leaving through the alert's button.
        callTimeCheckAPI()
    }

    private fun callTimeCheckAPI() {
        if (isNetworkAvailable()) {
            // Whole seconds since the epoch, sent as a string; for example, 12,345 ms becomes
            // "12".
            val time: Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            retrofitService.checkTime("$time").enqueue(object : Callback<SimpleResponse> {
                override fun onResponse(
                    call: Call<SimpleResponse>,
                    response: Response<SimpleResponse>
                ) {
                    // Error bodies use the same SimpleResponse converter so the server's message
                    // can be shown; a parsed error returns early and skips the body check, and an
                    // unreadable one (such as a gateway's page) is passed over.
                    if (response.errorBody() != null) {
                        /* 오류 데이터 처리 */
                        val converter: Converter<ResponseBody, SimpleResponse> =
                            retrofit.responseBodyConverter(
                                SimpleResponse::class.java,
                                arrayOf(object : Annotation {})
                            )

                        val errorResponse: SimpleResponse? =
                            try { converter.convert(response.errorBody()!!) } catch (e: Exception) { null }

                        if (errorResponse != null) {
                            showIncorrectTimeAlert(errorResponse.message)
                            return
                        }
                    }

                    // The alert appears only when success is explicitly false; a missing body
                    // shows nothing.
                    if (response.body()?.success == false) {
                        showIncorrectTimeAlert(response.body()?.message)
                    }

                }

                override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                }
            })
        } else {
            // The alert can't be dismissed by back or by an outside touch, so its button is the
            // only way out: it retries, and if the device is still offline the same alert comes
            // back.
            showNoNetworkAlert { _, _ ->
                callTimeCheckAPI()
            }
        }
    }

    /**
     * errorMessage may be null, and then the dialog shows a title and a button but no message
     * text.
     */
    private fun showIncorrectTimeAlert(errorMessage: String?) {
        val title: String = getString(R.string.warning)
        val positiveText: String? = getString(R.string.setting)

        val positiveBtnCallback = DialogInterface.OnClickListener { _, _ ->
            this.goToDateSetting()
        }

        // Outside touches don't close it, but isCancelable keeps its default, so back still can.
        this.showAlertDialog(
            title = title, content = errorMessage, positiveBtnText = positiveText,
            positiveBtnCallback = positiveBtnCallback, isCancelableOutside = false
        )
    }
}
