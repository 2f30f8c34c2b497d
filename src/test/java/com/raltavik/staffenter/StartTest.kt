package com.raltavik.staffenter

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raltavik.staffenter.activity.LoginActivity
import com.raltavik.staffenter.activity.LoginModel
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun appStartsOnTheLoginScreen() {
        val activity = host.launch()
        assertTrue(activity is LoginActivity)
        assertTrue(activity.findViewById<EditText>(R.id.usernameEditText).isShown)
        assertTrue(activity.findViewById<EditText>(R.id.passwordEditText).isShown)
        for (id in listOf(R.id.loginButton, R.id.forget_password_button, R.id.registration_button)) {
            assertTrue(activity.findViewById<Button>(id).isShown)
        }
        // The year comes from the device clock, so the check holds in whatever year it runs.
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertTrue(activity.findViewById<TextView>(R.id.tvCopyright).text.contains(year))
    }

    @Test
    fun apiStandInAnswersTheAppsOwnLogin() {
        val service = RetrofitFactory.getRetrofitWithHeaders().create(RetrofitService::class.java)
        val reply = service.login(LoginModel.LoginRequest("91234567", "pass1234")).execute().body()!!
        assertTrue(reply.success && reply.data.token.isNotEmpty())
        // A refused login still returns a response from execute(), so its status code is checked
        // rather than a body.
        assertTrue(service.login(LoginModel.LoginRequest("91234567", "wrong")).execute().code() == 401)
    }
}
