/*
 * Shows the login screen, sends the typed credentials to the login endpoint and, on success,
 * stores the returned user data and token and opens the main screen. onCreate binds the views and
 * the buttons for login, password reset, registration and the language menu. onResume asks the
 * server for app updates each time the screen comes to the front. If no update applies and an
 * earlier login is recorded, it refills the saved credentials and calls loginAction, so the user
 * is logged in without typing.
 */
package com.raltavik.staffenter.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.raltavik.staffenter.BuildConfig
import com.raltavik.staffenter.R
import com.raltavik.staffenter.StaffEnterApp
import com.raltavik.staffenter.component.showAlertDialog
import com.raltavik.staffenter.component.showNoNetworkAlert
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.utils.AppPreferences
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.ProgressDialogUtil
import com.raltavik.staffenter.utils.Version
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.raltavik.staffenter.utils.isNetworkAvailable
import com.orhanobut.hawk.Hawk
import com.yariksoffice.lingver.Lingver
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class LoginActivity : AppCompatActivity() {
    /**
     * Not private because the response callback reads context.retrofit to get a converter for
     * error bodies from the same Retrofit instance that api was created from.
     */
    val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)
    private lateinit var usernameEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginButton: Button
    /**
     * Assigned in onCreate and written by loginAction, so loginAction must not run before
     * onCreate.
     */
    lateinit var settings: SharedPreferences


    /**
     * Each retry offered after a failure or while offline calls this method again, which builds a
     * new dialog and sends a new request.
     */
    private fun loginAction() {
        val context = this@LoginActivity
        if (context.isNetworkAvailable()) {
            val message = context.getString(R.string.loading)
            val dialog = ProgressDialogUtil.setProgressDialog(context, message)
            // Keeps the progress dialog from being attached to an activity that is already being
            // finished.
            if (!isFinishing) {
                dialog.show()
            }
            val username = usernameEditText.getText().toString()
            val password = passwordEditText.getText().toString()

            val loginRequest = LoginModel.LoginRequest(username, password)

            api.login(loginRequest).enqueue(object : Callback<LoginModel.LoginResponse> {
                override fun onFailure(call: Call<LoginModel.LoginResponse>, t: Throwable) {
                    // Calling toString on a nullable value gives the text "null" instead of
                    // throwing, so the log line is built even when the throwable has no message or
                    // cause.
                    val message = t.message.toString()
                    val localizedMessage = t.localizedMessage.toString()
                    t.printStackTrace()
                    val causedBy = t.cause.toString()
                    val msg = message + "\t" + localizedMessage + "\t" + causedBy + "\n" + call.request()
                    Log.i("onFailure", msg)
                    dialog.dismiss()
                    context.showNoNetworkAlert { _, _ -> loginAction() }
                }

                override fun onResponse(call: Call<LoginModel.LoginResponse>, response: Response<LoginModel.LoginResponse>) {
                    dialog.dismiss()
                    // Retrofit fills errorBody for non-2xx responses, and body() is then null, so
                    // the server's message is read from this JSON.
                    val errorBody = response.errorBody()
                    if(errorBody != null) {
                        val converter = context.retrofit.responseBodyConverter<SimpleResponse>(SimpleResponse::class.java, arrayOf(object: Annotation {}))
                        // a body that is no JSON message, such as a gateway's page, gets the general warning
                        val errorResponse: SimpleResponse? = try { converter.convert(errorBody) } catch (e: Exception) { SimpleResponse(false, context.getString(R.string.something_wrong)) }
                        // If conversion yields null, control falls through, and because body() is
                        // null for an error response, neither branch below runs: the dialog is
                        // gone and no message is shown.
                        if (errorResponse != null) {
                            context.showAlertDialog(context.getString(R.string.warning), errorResponse.message, null, context.getString(R.string.OK), null, null)
                            return
                        }
                    }
                    val result = response.body()
                    // A 2xx reply can still report failure through its success flag, and then the
                    // server's message is shown.
                    if (result != null && !result.success) {
                        context.showAlertDialog(context.getString(R.string.warning), result.message, null, context.getString(R.string.OK), null, null)
                        return
                    }
                    if (result != null) {
                        val data = result.data
                        val gson = Gson()
                        val json = gson.toJson(data)

                        // userInfo holds the whole data object as Gson JSON, and user_token holds
                        // only the token; each edit is applied on its own.
                        settings.edit().putString("userInfo", json).apply()
                        settings.edit().putString("user_token", data.token).apply()

                        AppPreferences.token = data.token
                        AppPreferences.isLogin = true
                        // The fields are read again when the response arrives, so the stored
                        // username and password are whatever the fields hold at that moment. These
                        // are the values onResume puts back for automatic login.
                        AppPreferences.username = usernameEditText.getText().toString()
                        AppPreferences.password = passwordEditText.getText().toString()

                        HelperUtil.hideKeyboard(context)

                        context.startActivity(
                            Intent(context, MainActivity::class.java)
                        )
                        // Finishing removes the login screen, so Back from the main screen does
                        // not return here.
                        context.finish()
                    }
                }
            })
        } else {
            this@LoginActivity.showNoNetworkAlert { _, _ -> loginAction() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        usernameEditText = findViewById(R.id.usernameEditText)
        passwordEditText = findViewById(R.id.passwordEditText)
        loginButton = findViewById(R.id.loginButton)
        settings = getSharedPreferences("StaffEntering", Context.MODE_PRIVATE)

        // The same extension with the same 1000 argument is used for every button on this screen.
        findViewById<Button>(R.id.forget_password_button).setOnClickListener(1000) {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
        findViewById<Button>(R.id.registration_button).setOnClickListener(1000) {
            startActivity(Intent(this, RegistrationActivity::class.java))
        }

        loginButton.setOnClickListener(1000) {
            loginAction()
        }

        val btnLanguageMenu:Button = findViewById(R.id.language_setting_button)
        btnLanguageMenu.setOnClickListener(1000) { view ->
            val popup = PopupMenu(this, view,Gravity.CENTER)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.language_menu, popup.menu)

            // Returning true marks a language item as handled, and false leaves any other item to
            // the default handling.
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.lang_en -> {
                        updateLanguage(Constant.LANG_ENG, Locale.ENGLISH)
                        true
                    }
                    R.id.lang_zh_cn -> {
                        updateLanguage(Constant.LANG_SC, Locale.SIMPLIFIED_CHINESE)
                        true
                    }
                    R.id.lang_zh_tw -> {
                        updateLanguage(Constant.LANG_TC, Locale.TRADITIONAL_CHINESE)
                        true
                    }
                    else -> false
                }
            }
            popup.show()
        }

        val tvCopyright = findViewById<TextView>(R.id.tvCopyright)
        tvCopyright.text = getString(R.string.people_tech_inc,Calendar.getInstance().get(Calendar.YEAR).toString())
    }

    /**
     * The update check runs on every resume, not only at first start, so it runs again after
     * returning from the browser or from another screen. The automatic login below repeats in the
     * same way.
     */
    override fun onResume() {
        super.onResume()
        api.get_update(Constant.APP_NAME, Constant.APP_OS, Constant.APP_ENV).enqueue(object : Callback<LoginModel.UpdateResponse> {
            override fun onResponse(call: Call<LoginModel.UpdateResponse>, response: Response<LoginModel.UpdateResponse>) {
                val result = response.body()
                if (result != null && result.success) {
                    val data = result.data
                    if (data != null) {
                        var isNewVersion = false
                        data.forEach { updateModel ->
                            var currentVersion = BuildConfig.VERSION_NAME
                            try {
                                if (currentVersion.contains("-")) {
                                    currentVersion = currentVersion.split("-")[0]
                                }
                            } catch (ex: Exception) {
                                Toast.makeText(this@LoginActivity, ex.message, Toast.LENGTH_LONG).show()
                            }
                            // Example: an entry with version "1.5.0", minimum_os_version "26" and
                            // is_enabled 1, on a device with SDK 30 running "1.4.2", passes all
                            // three tests.
                            if (Version(updateModel.version) > Version(currentVersion) &&
                                Build.VERSION.SDK_INT >= updateModel.minimum_os_version.toInt() &&
                                updateModel.is_enabled == 1
                            ) {
                                isNewVersion = true
                                // A dialog is shown for every matching entry, so several matching
                                // entries mean several dialogs. Only the OK action is given, and
                                // it opens the entry's url with ACTION_VIEW.
                                showAlertDialog(null, getString(R.string.please_update), getString(R.string.OK), null, { _, _ ->
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    val uri = updateModel.url
                                    intent.data = Uri.parse(uri)
                                    startActivity(intent)
                                }, null)
                            }
                        }
                        // Automatic login happens only when no entry matched and an earlier login
                        // succeeded. It then reuses the stored plain username and password.
                        if (!isNewVersion && AppPreferences.isLogin) {
                            usernameEditText.setText(AppPreferences.username)
                            passwordEditText.setText(AppPreferences.password)
                            loginAction()
                        }
                    }
                }
            }
            // A failed update request is ignored, and the automatic login above does not run.
            override fun onFailure(call: Call<LoginModel.UpdateResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Compares the choice with the language stored in Hawk, where an empty string means none is
     * stored. Picking the current language does nothing. Otherwise it saves the choice, updates
     * the app-wide field, applies the locale through Lingver and restarts this activity so the
     * texts load in the new language.
     */
    fun updateLanguage(lang: String, locale: Locale) {
        val curLang = Hawk.get(Key.LOCALE_LANGUAGE, "")

        if (curLang != lang) {
            Hawk.put(Key.LOCALE_LANGUAGE, lang)
            StaffEnterApp.currentLanguage = lang
            Lingver.getInstance().setLocale(this, locale)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
