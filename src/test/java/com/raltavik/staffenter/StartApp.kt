package com.raltavik.staffenter

import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.stub.ApiStandIn
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs the app in Robolectric as Android would (StaffEnterApp, then the launcher
 * activity) against the API stand-in on 127.0.0.1, or the API at -Dstaffenter.api=URL, drives it with
 * the script in the first argument, prints what each screen shows and saves a screenshot.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("staffenter.script", args.joinToString(" "))
        val result = JUnitCore().run(Session::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    class Session {
        @Test
        fun run() {
            val api = System.getProperty("staffenter.api", "")
            val standIn = if (api.isEmpty()) ApiStandIn.start() else null
            Constant.apiBaseURL = standIn?.baseUrl() ?: api
            println("API: ${Constant.apiBaseURL}")
            val host = AppHost { println(it) }
            host.launch()
            println(host.screen())
            host.run(System.getProperty("staffenter.script", ""))
            println("screenshot: " + host.screenshot(File("target/screens/last.png")).absolutePath)
            standIn?.stop()
        }
    }
}
