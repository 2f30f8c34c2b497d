/*
 * Registration form that collects contact details, an HKID in two parts, a password entered twice
 * and a profile photo taken on the camera screen. It checks these locally and then signs up.
 * Submitting first gets a signed upload target, sends the photo file there and only then calls
 * register with the photo's public url. One progress dialog is passed along that chain and closed
 * by whichever callback ends it. Network callbacks run on the main thread, as RetrofitFactory sets
 * up.
 */
package com.raltavik.staffenter.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputFilter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.databinding.ActivityRegistrationBinding
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.isCorrectHKID
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.raltavik.staffenter.utils.isValidHKIDLastNum
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File

class RegistrationActivity : BaseTimeActivity() {
    private val binding by lazy { ActivityRegistrationBinding.inflate(layoutInflater) }

    /**
     * Kept as a field because register needs its converter to read error bodies; it also creates
     * api.
     */
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)
    /**
     * Has no Authorization header and is used only for uploadAsset to the signed URL.
     */
    private val uploadApi: RetrofitService = RetrofitFactory.retrofit.create(RetrofitService::class.java)

    /**
     * Set only when the screen is started with withImage and getFileByName returns a file;
     * otherwise it stays null, which blocks submitting.
     */
    private var profilePic: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setSupportActionBar(findViewById<Toolbar>(sf.peopletech.checkinstaff.R.id.toolbar))
        updateTitle(R.string.register)
        updateLeftButton(R.drawable.ic_arrow_back_white) {
            onBackPressed()
        }

        // RegistrationCameraPreviewActivity comes back with withImage after saving the photo.
        if (intent.getBooleanExtra("withImage", false)) {
            profilePic = HelperUtil.getFileByName(this, Constant.profileImg, Constant.defaultImgDir)
            profilePic?.let { binding.regProfilePic.setImageBitmap(BitmapFactory.decodeFile(it.absolutePath)) }
        }

        binding.regProfileImageUpdateButton.setOnClickListener(1000) {
            startActivity(Intent(this, RegistrationCameraPreviewActivity::class.java))
        }
        binding.submitButton.setOnClickListener(1000) {
            callAPI()
        }

        // += builds a new array holding the field's existing filters plus AllCaps, so letters are
        // upper-cased as typed without dropping filters already set.
        binding.registrationHkidEdittext.filters += InputFilter.AllCaps()
        binding.registrationHkid2Edittext.filters += InputFilter.AllCaps()
    }

    private fun callAPI() {
        if (!isNetworkAvailable()) {
            // With no network, the alert's retry button runs callAPI again, which re-reads every
            // field at that point.
            showNoNetworkAlert { _, _ -> callAPI() }
            return
        }
        val phone = binding.registrationPhonenoEdittext.text.toString()
        val email = binding.registrationEmailEdittext.text.toString()
        val hkid = binding.registrationHkidEdittext.text.toString()
        val hkid2 = binding.registrationHkid2Edittext.text.toString()
        val firstName = binding.registrationFirstnameEdittext.text.toString()
        val lastName = binding.registrationLastnameEdittext.text.toString()
        val password = binding.registrationPasswordEdittext.text.toString()
        val password2 = binding.registrationPassword2Edittext.text.toString()
        // Copied to a local val so the null check below lets the compiler treat it as non-null in
        // the later branches; profilePic is a var and cannot be smart-cast.
        val pic = profilePic
        // Every field and the photo are required; the HKID is checked locally before anything is
        // sent.
        when {
            // The branches are tried in order and only the first match shows its toast. For
            // example, with every field filled and a valid HKID but password abc1 and password2
            // abc2, only the third branch fires.
            pic == null || listOf(phone, email, hkid, hkid2, firstName, lastName, password, password2).any { it.isEmpty() } ->
                showToast(R.string.fill_in_required_info)
            // hkid must pass isCorrectHKID and hkid2 must pass isValidHKIDLastNum; either failure
            // gives the same toast.
            !hkid.isCorrectHKID() || !hkid2.isValidHKIDLastNum() -> showToast(R.string.invalid_hkid)
            password != password2 -> showToast(R.string.passwords_not_match)
            else -> {
                val dialog = ProgressDialogUtil.setProgressDialog(this, getString(R.string.loading))
                dialog.show()
                // The photo goes to a signed upload URL first; its public url is then sent with the
                // registration.
                api.uploadImageToS3("profile").enqueue(object : Callback<ImageResponse> {
                    override fun onResponse(call: Call<ImageResponse>, response: Response<ImageResponse>) {
                        // A null body or success false ends the chain here; the server's message
                        // is shown when a body came back, otherwise the generic one.
                        val body = response.body()
                        if (body == null || !body.success) {
                            dialog.dismiss()
                            showAlertMessage(body?.message ?: getString(R.string.something_wrong))
                            return
                        }
                        uploadApi.uploadAsset(body.data.signedRequest, pic.asRequestBody("image/jpeg".toMediaType()))
                            .enqueue(object : Callback<Void> {
                                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                                    // Once the upload gets a reply, the returned url is passed as
                                    // both of the last two request arguments, and the dialog is
                                    // handed on for register to close.
                                    register(
                                        RegistrationModel.RegistrationRequest(
                                            phone, email, hkid, hkid2, firstName, lastName, password,
                                            body.data.url, body.data.url
                                        ),
                                        dialog
                                    )
                                }

                                override fun onFailure(call: Call<Void>, t: Throwable) {
                                    dialog.dismiss()
                                    showAlertMessage(getString(R.string.something_wrong))
                                }
                            })
                    }

                    override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                        dialog.dismiss()
                        showAlertMessage(getString(R.string.something_wrong))
                    }
                })
            }
        }
    }

    /**
     * Sends the form and closes the dialog it is given in every callback.
     */
    private fun register(request: RegistrationModel.RegistrationRequest, dialog: AlertDialog) {
        api.register(request).enqueue(object : Callback<RegistrationModel.RegistrationResponse> {
            override fun onResponse(
                call: Call<RegistrationModel.RegistrationResponse>,
                response: Response<RegistrationModel.RegistrationResponse>
            ) {
                // The dialog is closed before any branch, so every reply removes the spinner,
                // including one that then shows nothing.
                dialog.dismiss()
                // Non-2xx replies carry their message in the error body, as in ForgetPasswordActivity.
                val err = response.errorBody()?.let {
                    // For a 409 reply whose body is JSON with success and message, that message is
                    // shown; a body that fails to convert falls back to the generic text.
                    try { retrofit.responseBodyConverter<SimpleResponse>(SimpleResponse::class.java, arrayOf(object : Annotation {})).convert(it) }
                    catch (e: Exception) { SimpleResponse(false, getString(R.string.something_wrong)) }   // no JSON message
                }
                if (err != null) {
                    showAlertMessage(err.message)
                    return
                }
                // A 2xx reply with no body shows nothing and leaves the screen open.
                response.body()?.let {
                    // Only a successful registration closes the screen, once OK is tapped.
                    val onOk = DialogInterface.OnClickListener { _, _ -> finish() }
                    showAlertDialog(null, it.message, getString(R.string.OK), null, if (it.success) onOk else null, null, false, false)
                }
            }

            override fun onFailure(call: Call<RegistrationModel.RegistrationResponse>, t: Throwable) {
                dialog.dismiss()
                showAlertMessage(getString(R.string.something_wrong))
            }
        })
    }

    private fun showToast(message: Int) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }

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
     * The toolbar's up action behaves like back; returning true tells the framework it was
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
