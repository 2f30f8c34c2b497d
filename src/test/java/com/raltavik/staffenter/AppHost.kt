/*
 * Keeps its own back stack of Robolectric activity controllers and drives them as the system
 * would. launch starts the launcher activity through start and then calls settle. settle loops the
 * main looper while follow turns started, finished and permission-requesting activities into stack
 * changes and playEngine answers WebView loads and scripts. run feeds each script step to step,
 * settles, then prints screen; view searches dialogs before the top screen. The answered and
 * engines sets and the toasts count persist across calls, so each permission request, script
 * callback, WebView and toast is handled once.
 */
package com.raltavik.staffenter

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Plays the host's part around the app under Robolectric: starts the launcher activity, starts each
 * activity the app asks for, finishes and resumes them, hands results back, and drives the screen
 * with a small script (see README). Used by the start command and the tests.
 */
class AppHost(private val out: (String) -> Unit = {}) {
    // requestCode is non-null only for a start for result, and caller is the activity that was on
    // top at that time; follow hands a result back only when that caller is the entry exposed
    // beneath.
    class Entry(val controller: ActivityController<out Activity>, val requestCode: Int?, val caller: Activity?) {
        val activity: Activity get() = controller.get()
    }

    val app: Context get() = RuntimeEnvironment.getApplication()
    // The back stack in order; the last entry is the top screen, so top throws
    // NoSuchElementException when the stack is empty.
    val stack = ArrayList<Entry>()
    // Intents that follow did not start inside the app, kept so callers can check what left it.
    val external = ArrayList<Intent>()
    val top: Activity get() = stack.last().activity
    // Toasts already printed; screen reports a toast only when the shown count has grown past this
    // number.
    private var toasts = 0
    // Compared by identity, so each permission request object and script callback is answered
    // once, even if another object equals it.
    private val answered = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())
    /** The web engine's part: false holds the pages of each WebView seen from then on started but
     *  unfinished, with no script answered. */
    var pagesFinish = true
    // Weak keys let WebViews of destroyed screens drop out; being in the set means that WebView's
    // loads are already being played.
    private val engines = java.util.Collections.newSetFromMap(java.util.WeakHashMap<WebView, Boolean>())

    fun launch(): Activity {
        // the device clock starts at the real time (Robolectric's starts in 1970)
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli())
        // the host creates the manifest's content providers (Picasso's) as Android does at start
        app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>, it.authority)
        }
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Throws if the package has no launcher activity.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        start(intent.setClassName(info.packageName, info.name), null, null)
        settle()
        return top
    }

    private fun start(intent: Intent, requestCode: Int?, caller: Activity?) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // The current top is paused first in every case, as the system does before showing another
        // activity.
        stack.lastOrNull()?.controller?.pause()
        val existing = stack.indexOfFirst { it.activity.javaClass == cls }
        // With REORDER_TO_FRONT and an instance already on the stack, that entry moves to the top
        // and restarts instead of a new one being built.
        if (intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0 && existing >= 0) {
            stack.last().controller.stop()
            stack.add(stack.removeAt(existing).also { it.controller.restart().resume() })
            return
        }
        // With CLEAR_TOP, the existing instance and every entry above it are destroyed, then a
        // fresh instance is built; for A, B, C and a start of B, the stack ends as A and a new B.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfFirst { it.activity.javaClass == cls }
            if (at >= 0) while (stack.size > at) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        }
        stack.lastOrNull()?.controller?.stop()
        // setup() takes the new activity through create, start and resume before it becomes top.
        stack.add(Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode, caller))
    }

    /** Follows started and finished activities; true when anything changed. */
    private fun follow(): Boolean {
        var changed = false
        while (true) {
            // Drains every activity start the app recorded since the last call.
            val intent = shadowOf(app as android.app.Application).nextStartedActivity ?: break
            // The top's pending start for result is taken only if it is this very intent, so its
            // request code goes with the new entry.
            val forResult = stack.lastOrNull()?.let { shadowOf(it.activity) }?.let { shadow ->
                shadow.peekNextStartedActivityForResult()?.takeIf { it.intent === intent }
                    ?.also { shadow.nextStartedActivityForResult }
            }
            changed = true
            // && binds tighter than ||, so an intent with no component is external, and one naming
            // another package is external only when the package manager resolves nothing for it.
            if (intent.component == null || intent.component!!.packageName != app.packageName &&
                app.packageManager.resolveActivity(intent, 0) == null) {
                external.add(intent)
                out("[host] external: ${intent.action ?: ""} ${intent.dataString ?: ""}".trimEnd())
                continue
            }
            // Read before start adds the new entry, so this is the activity that asked.
            val caller = stack.lastOrNull()?.activity
            start(intent, forResult?.requestCode, caller)
        }
        for (entry in stack.toList()) {   // the system's permission prompt: the person allows what `grant` allowed
            val request = shadowOf(entry.activity).lastRequestedPermission ?: continue
            // Each request object is answered once; a later request on the same activity is a new
            // object.
            if (!answered.add(request)) continue
            // Results reflect the permissions' state at this moment, so what grant allowed earlier
            // is granted and the rest denied; denied ones also report that a rationale should be
            // shown.
            val results = request.requestedPermissions.map { app.checkSelfPermission(it) }
            request.requestedPermissions.filter { app.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
                .forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
            entry.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results.toIntArray())
            changed = true
        }
        for (gone in stack.dropLast(1).filter { it.activity.isFinishing }) {   // finished while below the top
            stack.remove(gone)
            gone.controller.destroy()
            changed = true
        }
        // Pops finished screens one at a time until a live one is on top; the last remaining entry
        // is never popped.
        while (stack.size > 1 && top.isFinishing) {
            val done = stack.removeAt(stack.size - 1)
            done.controller.pause().stop().destroy()
            val next = stack.last()
            // The result reaches the exposed activity only if it started the finished one for
            // result; otherwise no result is delivered.
            if (done.requestCode != null && done.caller === next.activity) {
                val shadow = shadowOf(done.activity)
                shadowOf(next.activity).receiveResult(
                    done.activity.intent, shadow.resultCode, shadow.resultIntent
                )
            }
            // The exposed screen restarts and resumes after the result is delivered, as
            // onActivityResult comes before onResume.
            next.controller.restart().resume()
            changed = true
        }
        return changed
    }

    /** Runs the main looper until the app is quiet (no new screen, no reply) for a while. */
    fun settle(quietMs: Long = 600, maxMs: Long = 15_000) {
        // maxMs caps the whole wait, even if the app never goes quiet.
        val end = System.currentTimeMillis() + maxMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            val looper = shadowOf(Looper.getMainLooper())
            // Checked before idle() so tasks run in this pass count as activity.
            val busy = !looper.isIdle
            looper.idle()
            if (follow() || playEngine() || busy) quietSince = System.currentTimeMillis()
            if (System.currentTimeMillis() - quietSince >= quietMs) return
            // The real sleep gives background threads, such as network calls, time to post their
            // callbacks to the main looper.
            Thread.sleep(20)
        }
    }

    /**
     * Plays the web engine, drawing and fetching nothing: for a WebView first seen on the top screen,
     * the load it was asked for starts, becomes visible and finishes, and from then on every load of it
     * does (Robolectric's page-load callbacks); a script the app runs in a page gets the page's answer,
     * null here unless the `page` step gave one. True when it did anything.
     */
    private fun playEngine(): Boolean {
        // Only WebViews on the top screen that engines has not seen yet are taken; the filter adds
        // them as it checks.
        val seen = webViews(top.window.decorView).filter { engines.add(it) }
        for (web in seen) {
            val shadow = shadowOf(web)
            // From now on, Robolectric runs the client's page callbacks on each later load of this
            // WebView.
            if (pagesFinish) shadow.performSuccessfulPageLoadClientCallbacks()
            // A WebView that has not been asked to load anything gets no callbacks yet.
            if (shadow.lastLoadedUrl == null && shadow.lastLoadData == null && shadow.lastLoadDataWithBaseURL == null) continue
            // The load already requested is played by hand; with pagesFinish false it only starts.
            shadow.webViewClient?.run {
                onPageStarted(web, web.url, null)
                if (pagesFinish) {
                    onPageCommitVisible(web, web.url)
                    onPageFinished(web, web.url)
                }
            }
        }
        // Each known WebView's latest script callback is answered once, with the JSON text null;
        // while pagesFinish is false, none are answered.
        val scripts = if (pagesFinish) engines.toList().mapNotNull { shadowOf(it).lastEvaluatedJavascriptCallback }.filter { answered.add(it) } else emptyList()
        scripts.forEach { it.onReceiveValue("null") }
        return seen.isNotEmpty() || scripts.isNotEmpty()
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The dialogs on screen, newest first. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && owner(it).let { o -> o == null || o === top } }.reversed()

    // Walks the ContextWrapper chain to the activity the dialog was built on; returns null when
    // there is none, and dialogs without an owner count as on screen.
    private fun owner(dialog: Dialog): Activity? {
        var context = dialog.context
        while (context is android.content.ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    fun showingDialog(): Dialog? = dialogs().firstOrNull()

    // Dialog roots come before the top screen, so a match inside a dialog wins over one beneath
    // it.
    private fun windowRoots(): List<View> = dialogs().map { it.window!!.decorView } + top.window.decorView

    fun view(name: String): View {
        // Gives 0 when name is not an id in the app's resources, so only the text search runs.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        for (root in windowRoots()) {
            if (id != 0) root.findViewById<View>(id)?.let { return it }
            // Falls back to a shown TextView whose text or hint equals name.
            find(root) { it is TextView && it.isShown && (it.text.toString() == name || it.hint?.toString() == name) }?.let { return it }
        }
        for (dialog in dialogs()) {
            // As a last resort, matches an AlertDialog's positive or negative button whose label
            // equals name.
            if (dialog is AlertDialog) for (which in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
                dialog.getButton(which)?.takeIf { it.text.toString() == name }?.let { return it }
            }
        }
        error("no view '$name' on ${top.javaClass.simpleName}")
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Runs script steps separated by ';' and prints the screen after each. */
    fun run(script: String) {
        // The script is split on ; before quotes are read, so a quoted ; still splits the step;
        // empty steps are dropped.
        for (step in script.split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            out("> $step")
            step(step)
            settle()
            out(screen())
        }
    }

    fun step(step: String) {
        // words split at spaces; "a quoted part" stays one word
        val words = Regex("\"([^\"]*)\"|(\\S+)").findAll(step).map { it.groupValues[1].ifEmpty { it.value } }.toList()
        // For click "Sign in", the words are click and Sign in, so arg and rest are both Sign in;
        // rest joins all later words with spaces.
        val arg = words.getOrNull(1) ?: ""
        val rest = words.drop(1).joinToString(" ")
        when (words[0]) {
            "type" -> (view(arg) as EditText).setText(words.drop(2).joinToString(" "))
            "click" -> check(view(rest).performClick()) { "'$rest' did not click" }
            "menu" -> {
                val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
                val item = popup.menu.findItem(app.resources.getIdentifier(arg, "id", app.packageName))
                shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
            }
            "pick" -> {   // an item of the list in the dialog on screen
                // Accepts both the framework and the AppCompat AlertDialog; first() throws when no
                // item's text equals rest.
                val list = (showingDialog() as? android.app.AlertDialog)?.listView ?: (showingDialog() as AlertDialog).listView
                val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == rest }
                list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
            }
            "tab" -> top.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId =
                app.resources.getIdentifier(arg, "id", app.packageName)
            "row" -> {
                val list = view(arg)
                val position = words[2].toInt()
                if (list is AdapterView<*>) {
                    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
                } else {
                    val recycler = list as RecyclerView
                    // The list is measured and laid out at a fixed size so view holders exist; !!
                    // throws for a position outside that layout.
                    recycler.measure(0, 0)
                    recycler.layout(0, 0, 1080, 2000)
                    recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
                }
            }
            "scan" -> (top as ZXingScannerView.ResultHandler).handleResult(Result(rest, null, null, BarcodeFormat.QR_CODE))
            "page" -> {   // the web page: a tap on a link, whose script result the page hands back
                val web = find(top.window.decorView) { it is WebView } as WebView
                @Suppress("DEPRECATION")
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, arg)
                // The script the tap ran gets the third word as its result, or null, and is marked
                // answered so playEngine does not answer it again.
                shadowOf(web).lastEvaluatedJavascriptCallback?.also { answered.add(it) }?.onReceiveValue(words.getOrNull(2))
            }
            "js" -> out("[page] last script: " + shadowOf(find(top.window.decorView) { it is WebView } as WebView).lastEvaluatedJavascript)
            "back" -> top.onBackPressed()
            "grant" -> shadowOf(app as android.app.Application).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            "offline", "online" -> {
                // online sets a connected Wi-Fi network; offline sets none.
                val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                @Suppress("DEPRECATION")
                shadowOf(manager).setActiveNetworkInfo(if (words[0] == "online") org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED
                ) else null)
            }
            "at" -> shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = arg.toDouble(); longitude = words[2].toDouble(); time = System.currentTimeMillis() }
            )
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(arg.toLong()))
            "shot" -> out("screenshot: " + screenshot(File(arg)).absolutePath)
            else -> error("unknown step '$step'")
        }
    }

    /** The visible texts of the top screen, its dialog and the latest toast. */
    fun screen(): String {
        val lines = mutableListOf("== ${top.javaClass.simpleName}")
        lines += texts(top.window.decorView)
        (top as? FragmentActivity)?.let { fragments(it.supportFragmentManager) }?.filterIsInstance<SupportMapFragment>()
            ?.filter { it.isVisible }?.forEach { map -> PlayServicesStandIn.describe(map)?.let { lines += it } }
        dialogs().forEach { lines += "[dialog] " + texts(it.window!!.decorView).joinToString(" | ") }
        ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }?.let { popup ->
            lines += "[menu] " + (0 until popup.menu.size()).joinToString(" | ") { popup.menu.getItem(it).title.toString() }
        }
        // Only a toast newer than the last one printed is shown.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            lines += "[toast] " + ShadowToast.getTextOfLatestToast()
        }
        return lines.joinToString("\n")
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    fun screenshot(file: File): File {
        val root = top.window.decorView
        // The size is at least 1×1, because createBitmap throws for a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        showingDialog()?.window?.decorView?.let { dialog ->
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        // Creates any missing parent directories; an existing file is overwritten.
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    companion object {
        fun texts(view: View): List<String> = when {
            // A view that is not VISIBLE hides its whole subtree.
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            // Blank text falls back to the hint in brackets, so an empty field hinted Email reads
            // [Email].
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }
                ?: view.hint?.toString()?.takeIf { it.isNotBlank() }?.let { "[$it]" })
            else -> emptyList()
        }
    }
}
