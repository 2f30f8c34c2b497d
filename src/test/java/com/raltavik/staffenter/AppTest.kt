package com.raltavik.staffenter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.stub.ApiStandIn
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Test helpers: the API stand-in on 127.0.0.1 for each test, the launcher activity started as the
 * host would, and waiting for the app's network replies on the main looper.
 */
abstract class AppTest {
    lateinit var api: ApiStandIn
    val app: StaffEnterApp get() = RuntimeEnvironment.getApplication() as StaffEnterApp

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

    /** Starts the activity that the launcher intent resolves to. */
    fun launch(): ActivityController<out Activity> = start(launcherIntent(app))

    fun start(intent: Intent): ActivityController<out Activity> {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The next activity the app asked for, started the way the host would. */
    fun startNext(): Activity {
        val intent = checkNotNull(shadowOf(app).nextStartedActivity) { "no activity started" }
        return start(intent).get()
    }

    fun latestDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun dialogText(): String? = latestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    companion object {
        fun launcherIntent(app: android.content.Context): Intent {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            return intent.setClassName(info.packageName, info.name)
        }

        /** The texts of the visible views, depth first. */
        fun visibleTexts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }
                ?: view.hint?.toString()?.takeIf { it.isNotBlank() }?.let { "[$it]" })
            else -> emptyList()
        }
    }
}
