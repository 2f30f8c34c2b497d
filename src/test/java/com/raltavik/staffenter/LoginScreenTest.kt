package com.raltavik.staffenter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.raltavik.staffenter.activity.ForgetPasswordActivity
import com.raltavik.staffenter.activity.LoginActivity
import com.raltavik.staffenter.activity.LoginModel
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.RegistrationActivity
import com.raltavik.staffenter.utils.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The login screen: log in, remembered login and update prompt, language, forgot password, register (jobs 1-5). */
@RunWith(RobolectricTestRunner::class)
class LoginScreenTest : AppTest() {
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun str(id: Int) = host.app.getString(id)
    /**
     * Parses the userInfo JSON that the app stored at login; a missing key yields an empty string,
     * which Gson turns into null.
     */
    private fun userInfo() = Gson().fromJson(
        host.app.getSharedPreferences("StaffEntering", Context.MODE_PRIVATE).getString("userInfo", ""),
        LoginModel.UserInfo::class.java
    )

    @Test
    fun wrongPasswordWarnsNoNetworkRetriesThenLogsIn() {
        host.launch()
        // A wrong password brings the server's message up in a warning, and the screen stays on
        // login.
        host.run("type usernameEditText 91234567; type passwordEditText wrong; click loginButton")
        assertTrue(host.screen().contains("[dialog] Warning | Incorrect phone number or password | OK"))
        assertTrue(host.top is LoginActivity)
        host.run("type passwordEditText pass1234")
        // a failure in a normal reply, and a gateway's page in place of the server's message
        for ((status, body, shown) in listOf(Triple(200, """{"success":false,"message":"Account suspended"}""", "Account suspended"),
                Triple(502, "<html>Bad gateway</html>", str(R.string.something_wrong)))) {
            // Both forced replies must leave the user logged out; the gateway page cannot be
            // parsed, so the generic message is shown.
            api.fail("staff/login", status, body)
            // OK first dismisses the warning left open by the previous attempt.
            host.run("click OK; wait 2; click loginButton")
            assertTrue(host.screen().contains("[dialog] Warning | $shown | OK"))
            assertTrue(host.top is LoginActivity && !AppPreferences.isLogin)
        }
        // Nulls clear the forced failure, so the next login reaches the normal reply.
        api.fail("staff/login", null, null)

        // Going offline makes the next login show the no-network dialog, whose Try Again repeats
        // the attempt once the network is back.
        host.run("click OK; offline; wait 2; click loginButton")
        assertTrue(host.screen().contains(str(R.string.no_network)))
        host.run("online; click Try Again")
        assertTrue(host.top is MainActivity)
        // The token stored in preferences must equal the one AppPreferences exposes, and the
        // password is kept for remembered login.
        val token = host.app.getSharedPreferences("StaffEntering", Context.MODE_PRIVATE).getString("user_token", "")
        assertEquals("91234567", userInfo().phone_no)
        assertEquals(token, AppPreferences.token)
        assertTrue(AppPreferences.isLogin && AppPreferences.password == "pass1234")
    }

    @Test
    fun rememberedLoginUnlessANewerEnabledVersionIsListed() {
        loggedIn()
        // A version record template: url and version both take the version string, and is_enabled
        // takes 1 or 0.
        val version = """{"app_name":"StaffEnter","platform":"android","env":"prod","minimum_os_version":"21",
            "url":"https://example.com/%s.apk","version":"%s","is_enabled":%d}"""
        // A newer version that is listed as disabled is ignored, so relaunching goes straight to
        // home with the remembered login.
        api.addAppVersion(version.format("2.0.0", "2.0.0", 0))       // newer but disabled: no prompt
        host.launch()
        assertTrue(host.top is MainActivity)

        // An enabled listing that the test expects to count as newer stops the launch on login
        // with the update prompt.
        api.addAppVersion(version.format("1.1.0", "1.1.0", 1))
        host.launch()
        assertTrue(host.top is LoginActivity)
        assertTrue(host.screen().contains("[dialog] ${str(R.string.please_update)} | OK"))
        host.run("click OK")
        // OK opens the listed url, with the version filled in.
        assertEquals("https://example.com/1.1.0.apk", host.external.last().dataString)
    }

    @Test
    fun languageMenuRestartsTheLoginScreenInThatLanguage() {
        // launch returns the first activity, so it can be checked for finishing after the language
        // switch.
        val first = host.launch()
        host.run("click language_setting_button; menu lang_zh_cn")
        assertTrue(first.isFinishing && host.top is LoginActivity)
        // The label read after the restart is in Simplified Chinese, which shows that the
        // resources were reloaded.
        assertEquals("登录", host.top.findViewById<Button>(R.id.loginButton).text)
        assertEquals("zh-CN", Hawk.get<String>("LOCALE_LANGUAGE"))
        assertEquals("zh-CN", StaffEnterApp.currentLanguage)

        host.run("click language_setting_button; menu lang_en")
        assertEquals("Log In", host.top.findViewById<Button>(R.id.loginButton).text)
    }

    @Test
    fun forgotPasswordChecksFieldsThenResetsThePassword() {
        host.launch()
        host.run("click forget_password_button; type forget_phoneno_edittext 91234567; click forget_submitButton")
        // With the ID fields missing, the submit stops at a toast.
        assertEquals(str(R.string.fill_in_required_info), toast())
        // The ID is typed as a body plus a check character, and B is rejected for this body.
        host.run("type forget_hkid_edittext a123456; type forget_hkid2_edittext B; type forget_password_edittext new8888")
        host.run("wait 2; click forget_submitButton")
        assertEquals(str(R.string.invalid_hkid), toast())
        // No dialog opened, so the invalid ID was caught on the device and never sent.
        assertTrue(host.dialogs().isEmpty())

        // Only the check character changes; the other fields keep what was typed earlier.
        host.run("type forget_hkid2_edittext 3; wait 2; click forget_submitButton")
        assertTrue(host.screen().contains("[dialog] Password has been reset | OK"))
        host.run("click OK")
        assertTrue(host.top is LoginActivity)
        // The new password works for login right away.
        host.run("type usernameEditText 91234567; type passwordEditText new8888; click loginButton")
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun registrationTakesAPhotoChecksFieldsAndTheNewStaffLogsIn() {
        // Fills every field and submits; only the ID body and the repeated password differ between
        // calls.
        fun fill(hkid: String, password2: String) = host.run(
            "type registration_firstname_edittext Siu Ming; type registration_lastname_edittext Lee; " +
                "type registration_phoneno_edittext 65550000; type registration_email_edittext sm@example.com; " +
                "type registration_hkid_edittext $hkid; type registration_hkid2_edittext 7; " +
                "type registration_password_edittext reg12345; type registration_password2_edittext $password2; " +
                "wait 2; click submitButton"
        )
        host.launch()
        host.run("grant; click registration_button")
        // Without a photo the form reports missing information, even though every field is filled.
        fill("Z987654", "reg12345")                                    // no photo yet
        assertEquals(str(R.string.fill_in_required_info), toast())

        // The capture returns to registration with the frame set as the profile picture.
        host.run("click reg_profile_image_update_button; click camera_capture_button")
        assertTrue(host.top is RegistrationActivity)
        // the 640x480 frame turned upright and fitted into 400x400
        val shown = (host.top.findViewById<ImageView>(R.id.reg_profile_pic).drawable as BitmapDrawable).bitmap
        // Rotated by 90 degrees the frame is 480x640, and scaling it by 400/640 gives 300x400.
        assertEquals(300 to 400, shown.width to shown.height)
        // This ID body is one digit shorter than in the other calls, so the ID is rejected.
        fill("Z98765", "reg12345")
        assertEquals(str(R.string.invalid_hkid), toast())
        // Once the ID passes, the mismatched repeat password is refused.
        fill("Z987654", "reg54321")
        assertEquals(str(R.string.passwords_not_match), toast())

        fill("Z987654", "reg12345")
        assertTrue(host.screen().contains("[dialog] Registration successful | OK"))
        host.run("click OK")
        assertTrue(host.top is LoginActivity)
        // The new staff member logs in with the registered phone number and password.
        host.run("type usernameEditText 65550000; type passwordEditText reg12345; click loginButton")
        assertTrue(host.top is MainActivity)
        // the photo was uploaded and its URL registered with the staff
        assertTrue(URL(userInfo().profile_pic_large_url).readBytes().isNotEmpty())
    }
}
