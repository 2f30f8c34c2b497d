/*
 * Screen where a signed-in user changes their password. onCreate wires the toolbar and the three
 * text fields, and the confirm button runs callAPI. callAPI checks the network and the field
 * values, then sends a ChangePasswordRequest. A successful ChangePasswordResponse saves the new
 * password to AppPreferences and closes the screen; otherwise the server message or a generic
 * warning is shown.
 */
package com.raltavik.staffenter.activity

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.utils.AppPreferences
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.isNetworkAvailable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class ChangePasswordActivity : BaseTimeActivity() {
    lateinit var tv_new_password: TextView
    lateinit var tv_new_password2: TextView
    lateinit var tv_old_password: TextView

    /**
     * The headers-bearing Retrofit instance and its service are built when the activity object is
     * created, before onCreate runs.
     */
    private val retrofit: Retrofit =  RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_password)

        // Set the toolbar
        setSupportActionBar(findViewById(R.id.toolbar))

        // Update the title
        updateTitle(R.string.change_password)

        // Update the left button to display the back arrow and listen for clicks
        updateLeftButton(R.drawable.ic_arrow_back_white) {
            onBackPressed()
        }

        val chPasswordButton = findViewById<Button>(R.id.changePasswordconfirmButton)

        tv_new_password = findViewById(R.id.change_new_password_edittext)
        tv_new_password2 = findViewById(R.id.change_new_password2_edittext)
        tv_old_password = findViewById(R.id.change_old_password_edittext)

        chPasswordButton.setOnClickListener(1000L) {
            callAPI()
        }
    }

    /**
     * The checks run in order: network, empty fields, old equals new, then new versus
     * confirmation. Only the first failing check shows its message, and no request is sent.
     */
    private fun callAPI()
    {
        if(!isNetworkAvailable()) {
            // The retry action re-runs the whole of callAPI, so the field checks are repeated
            // after connectivity returns.
            showNoNetworkAlert { _, _ ->  callAPI() }
        }
        else if(
            tv_old_password.text.isEmpty() ||
            tv_new_password.text.isEmpty() ||
            tv_new_password2.text.isEmpty()){

            val message = getString(R.string.fill_in_required_info)

            showAlertMessage(message)
        }
        else if (tv_old_password.text.toString() == tv_new_password.text.toString()) {
            val message = getString(R.string.new_old_passwords_should_not_same)

            showAlertMessage(message)
        }
        else if (tv_new_password.text.toString() != tv_new_password2.text.toString()) {
            val message = getString(R.string.passwords_not_match)

            showAlertMessage(message)
        }
        else if (tv_new_password.text.toString() != tv_new_password2.text.toString()) {
            val message = getString(R.string.please_reenter_password)

            showAlertMessage(message)
        }
        else {
            // Show progress dialog
            val progressDialog = ProgressDialogUtil.setProgressDialog(this, getString(R.string.loading))
            progressDialog.show()

            api.changePassword(
                ChangePasswordRequest(
                    password = tv_old_password.text.toString(),
                    new_password = tv_new_password.text.toString()
                )
            ).enqueue(object : Callback<ChangePasswordResponse> {
                override fun onFailure(call: Call<ChangePasswordResponse>, t: Throwable) {
                    progressDialog.dismiss()

                    Log.i("onFailure", t.localizedMessage)
                    showAlertMessage(getString(R.string.something_wrong))
                }

                override fun onResponse(call: Call<ChangePasswordResponse>, response: Response<ChangePasswordResponse>) {
                    // Dismiss the progress dialog
                    progressDialog.dismiss()

                    // An HTTP error response has a null body, so only this generic warning is
                    // shown and the let block below is skipped.
                    if (response.errorBody() != null)
                    {
                        val message = getString(R.string.something_wrong)

                        showAlertMessage(message)
                    }

                    response.body()?.let {
                        if (it.success) {
                            // The new password is read from the field again when the response
                            // arrives, and that value is stored locally.
                            AppPreferences.password = tv_new_password.text.toString()

                            val message = getString(R.string.updated_successfully)

                            showAlertMessage(message)

                            // The success alert is requested just before the activity finishes.
                            finish()
                        }
                        else {
                            // The server's message is shown as given when success is false.
                            showAlertMessage(it.message)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows a warning dialog with just an OK button, passing null for the other buttons and false
     * for both trailing flags.
     */
    fun showAlertMessage(message: String)
    {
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
}
