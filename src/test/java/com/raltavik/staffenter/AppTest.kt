package com.raltavik.staffenter

import android.os.Looper
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.stub.ApiStandIn
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app tests: the API stand-in on 127.0.0.1 for each test and the host that runs the app.
 */
abstract class AppTest {
    lateinit var api: ApiStandIn
    val host = AppHost()

    @Before
    fun startApi() {
        api = ApiStandIn.start()
        Constant.apiBaseURL = api.baseUrl()
    }

    @After
    fun stopApi() = api.stop()

    /** Idles the main looper until the condition holds (network replies arrive on it). */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Launches the app, allows camera and location (runs [first] then), and logs the seeded staff in. */
    fun loggedIn(first: String = "") {
        host.launch()
        host.run("grant; $first; type usernameEditText 91234567; type passwordEditText pass1234; click loginButton")
    }
}
