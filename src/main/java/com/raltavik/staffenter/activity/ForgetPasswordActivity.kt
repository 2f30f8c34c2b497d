/*
 * Lets a user reset their password by entering phone number, HKID, HKID check digit and a new
 * password, then sending them to the resetPassword endpoint. onCreate wires the toolbar, the
 * submit button and uppercase filters, and the button drives callAPI. callAPI checks connectivity,
 * then required fields, then HKID format, and only then enqueues the request. The async callback
 * shows an alert for a server error body, for the body's message, or for a transport failure; only
 * a successful reply closes the screen.
 */
package com.raltavik.staffenter.activity

import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.utils.isCorrectHKID
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.raltavik.staffenter.utils.isValidHKIDLastNum
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import org.jetbrains.anko.ctx
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class ForgetPasswordActivity : BaseActivity() {

    /**
     * Kept as a field, not just used to build api, because onResponse reuses it to get a converter
     * for error bodies.
     */
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        setSupportActionBar(findViewById<Toolbar>(sf.peopletech.checkinstaff.R.id.toolbar))
        updateTitle(R.string.Forget_Password)
        updateLeftButton(R.drawable.ic_arrow_back_white)
        {
            onBackPressed()
        }

        val button = findViewById<Button>(R.id.forget_submitButton)
        button.setOnClickListener(1000){
            callAPI()
        }

        // Both HKID fields are forced to uppercase as typed, so the letters reach isCorrectHKID
        // and the request in capitals.
        findViewById<EditText>(R.id.forget_hkid_edittext).filters = arrayOf(InputFilter.AllCaps())
        findViewById<EditText>(R.id.forget_hkid2_edittext).filters = arrayOf(InputFilter.AllCaps())
    }

    private fun callAPI() {
        // When offline, nothing is validated; the no-network alert's button calls callAPI again,
        // which repeats this whole check.
        if (ctx.isNetworkAvailable())
        {
            val hkid = findViewById<EditText>(R.id.forget_hkid_edittext).text.toString()
            val hkid2 = findViewById<EditText>(R.id.forget_hkid2_edittext).text.toString()

            // All four fields must be non-empty or the fill_in_required_info toast is shown and no
            // request is made.
            if (findViewById<EditText>(R.id.forget_phoneno_edittext).text.toString().isNotEmpty() &&
                hkid.isNotEmpty() && hkid2.isNotEmpty() &&
                findViewById<EditText>(R.id.forget_password_edittext).text.toString().isNotEmpty())
            {

                // Format is checked only after the emptiness test passes; a failure of either HKID
                // check shows one shared toast and returns before any network call.
                if (!hkid.isCorrectHKID() || !hkid2.isValidHKIDLastNum()) {
                    Toast.makeText(ctx, getString(R.string.invalid_hkid), Toast.LENGTH_LONG).show()
                    return
                }


                // Phone and password are read again from their EditTexts here, while the HKID
                // values are the ones validated above; type is always the literal "hkid".
                api.resetPassword(
                    ForgetRequest(
                        "hkid",
                    findViewById<EditText>(R.id.forget_phoneno_edittext).text.toString(),
                    findViewById<EditText>(R.id.forget_password_edittext).text.toString(),
                        hkid,
                        hkid2
                    ))
                    .enqueue(object  : Callback<SimpleResponse> {
                        override fun onResponse(
                            call: Call<SimpleResponse>,
                            response: Response<SimpleResponse>
                        ) {

                            // A non-2xx reply carries an error body, which is parsed as
                            // SimpleResponse with this Retrofit's converter; if parsing throws, a
                            // SimpleResponse with the generic something_wrong message is used, so
                            // err is non-null whenever an error body exists.
                            val err = response.errorBody()?.let {
                                val converter = retrofit.responseBodyConverter<SimpleResponse>(SimpleResponse::class.java, arrayOf(object : Annotation {}))
                                try { converter.convert(it) } catch (e: Exception) { SimpleResponse(false, ctx.getString(R.string.something_wrong)) }
                            }
                            // An error body ends handling here with a warning dialog, so the
                            // success path below runs only for replies without one.
                            if (err != null)
                            {
                                ctx.showAlertDialog(
                                    ctx.getString(R.string.warning),
                                    err.message,
                                    null,
                                    ctx.getString(R.string.OK),
                                    null,
                                    null,
                                    false,
                                    false
                                )
                                return
                            }
                            // A null body shows nothing at all; otherwise the server's message is
                            // shown whether or not success is set.
                            response.body()?.let {
                                // Only on success does the dialog's OK listener call finish,
                                // returning the user to the previous screen; on failure the dialog
                                // just closes and the form stays filled.
                                if (it.success)
                                {
                                    ctx.showAlertDialog(
                                        null,
                                        it.message,
                                        ctx.getString(R.string.OK),
                                        null,
                                        {dialog, which ->
                                            finish()
                                        },
                                        null,
                                        false,
                                        false
                                    )
                                }
                                else
                                {
                                    ctx.showAlertDialog(
                                        null,
                                        it.message,
                                        ctx.getString(R.string.OK),
                                        null,
                                        null,
                                        null,
                                        false,
                                        false
                                    )
                                }
                            }
                        }

                        // Reached when the request could not be sent or its reply could not be
                        // read, so only the generic warning is shown.
                        override fun onFailure(call: Call<SimpleResponse>, t: Throwable) {
                            ctx.showAlertDialog(ctx.getString(R.string.warning), ctx.getString(R.string.something_wrong), null, ctx.getString(R.string.OK), null, null, false, false)
                        }

                    })
            } else {
                Toast.makeText(ctx, getString(R.string.fill_in_required_info), Toast.LENGTH_LONG).show()
            }

        }
        else {
            ctx.showNoNetworkAlert { dialog, which -> callAPI() }
        }
    }

    /**
     * Toolbar up navigation does the same as the back button and reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean{
        onBackPressed()
        return true
    }
}
