/*
 * Runs the main screen. It sets up the toolbar with a notification button, ties the bottom
 * navigation to the nav host, opens the photo view from the floating button and tracks the device
 * location. onCreate must run first, because it builds the request and callback that later
 * location steps use. Each resume refreshes the unread-notification mark and walks the location
 * chain: GPS check, permission check, one last-known fix, then continuous updates. Permission
 * results feed back into that same chain, and onStop removes the updates again.
 */
package com.raltavik.staffenter.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.base.BaseTimeActivity
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.component.viewmodel.NotificationViewModel
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.utils.CheckInUtils
import com.raltavik.staffenter.utils.HelperUtil
import com.raltavik.staffenter.utils.checkIfGPSEnabled
import com.raltavik.staffenter.utils.checkIfGPSPermissionsGranted
import com.raltavik.staffenter.utils.showOpenGPSAlert
import com.raltavik.staffenter.utils.showRationalDialogForPermissions
import com.orhanobut.hawk.Hawk

class MainActivity : BaseTimeActivity() {

    private lateinit var locationRequest: LocationRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private val permissionCode = 1000
    /**
     * Null until a fix arrives; written both by the last-known fetch and by every update callback.
     */
    private var currentLocation: Location? = null
    /**
     * Assigned only after the GPS check passes, so it can still be uninitialized when onStop runs
     * if GPS was off.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var toolbar: Toolbar? = null

    /**
     * GONE rather than INVISIBLE, so the toolbar's space collapses; calling with no argument shows
     * it.
     */
    fun setIsToolbarVisible(isVisible: Boolean = true) {
        toolbar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(sf.peopletech.checkinstaff.R.id.toolbar)

        setSupportActionBar(toolbar)
        updateTitle(R.string.check_in)
        updateRightButton(R.drawable.ic_notification) {
            startActivity(Intent(this, NotificationActivity::class.java))
        }

        val navView: BottomNavigationView = findViewById(R.id.nav_view)


        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_menu
            )).
            setDrawerLayout(null).
            setFallbackOnNavigateUpListener { false }.build()
        // Both tabs are top-level, so no up arrow is shown on them.
        setupActionBarWithNavController(navController, appBarConfiguration)

        navView.setupWithNavController(navController)

        val floatButton = findViewById<LinearLayout>(R.id.floatingActionButton)
        floatButton.setOnClickListener(1000){
            startActivity(Intent(this, PhotoViewActivity::class.java))
        }

        // Location
        locationRequest = LocationRequest()
        // Interval and fastest interval are both 1000 ms, so updates are asked for, and accepted,
        // no faster than once per second at high accuracy.
        locationRequest.let {
            it.interval = 1000 // 1초마다 위치 검사
            it.fastestInterval = 1000
            it.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        Log.d("Location", "onCreate")

        locationCallback = object : LocationCallback() {
            override fun onLocationAvailability(availability: LocationAvailability?) {
                super.onLocationAvailability(availability)
                Log.d("Location", "onLocationAvailability")
            }
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                Log.d("Location", "onLocationResult")
                // A null result is dropped; lastLocation is the newest fix in the delivered batch.
                locationResult ?: return
                currentLocation = locationResult.lastLocation
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // onResume asks for the updates again
        if (::fusedLocationClient.isInitialized) fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    // Location
    private fun checkIfLocationEnabled() {
        if (checkIfGPSEnabled()) {
            // When GPS is off only the alert is shown and no client is created, which is why
            // onStop checks isInitialized.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            getLocationFromGPS()
        } else {
            showOpenGPSAlert()
        }
    }


    private fun getLocationFromGPS() {
        // Check for location permissions
        if (checkIfGPSPermissionsGranted()) {
            // Fetch location
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                // Set location to variable
                if (location != null) {
                    currentLocation = location
                    // Only this one-shot fix is copied into CheckInUtils.shared; the update
                    // callback changes currentLocation alone.
                    CheckInUtils.shared.latitude = location.latitude
                    CheckInUtils.shared.longitude = location.longitude

                    getLocationUpdates()
                } else {
                    // A null last location means no cached fix; updates are started either way, so
                    // the callback supplies the position later.
                    getLocationUpdates()
                }
            }
        } else {
            // Prompt user if they haven't been prompted before or they are shown a rational dialog already
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Reached when neither rationale flag is set, which is true both before the first
                // request and after a permanent denial; fine and coarse are requested together.
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                ActivityCompat.requestPermissions(this, permissions, permissionCode)
            }
            else { // Show rational dialog that redirects to device settings
                // A rationale is due, so the dialog is shown instead of requesting again.
                showRationalDialogForPermissions()
            }
        }
    }


    /**
     * Once granted, re-running the check starts location fetching; once the user has denied (also
     * for good, when no rationale is due), the settings dialog appears instead of a second request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionCode) {
            // An empty grantResults, as when the request is interrupted, counts as a denial, as
            // does any single denied permission.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) getLocationFromGPS()
            else showRationalDialogForPermissions()
        }
    }

    private fun getLocationUpdates() {
        if (!checkIfGPSEnabled()) {
            showOpenGPSAlert()
            return
        }
        Log.d("Location", "getLocationUpdates")
        // The client is fetched again here because this runs on every resume, re-registering
        // updates that onStop removed.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // A null looper delivers callbacks on the calling thread's looper, which is the main
        // thread here.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
    }



    fun updateTodayIcon(isShow: Boolean = true, callback: (() -> Unit)? = null) {
        if (isShow) {
            // The default is an empty string, so an unset language falls to the else branch and
            // gets the English icon; the return only triggers if Hawk yields null.
            val lang: String = Hawk.get(Key.LOCALE_LANGUAGE, "") ?: return
            val image = when (lang) {
                Constant.LANG_TC, Constant.LANG_SC -> {
                    R.drawable.today_cn
                }
                else -> {
                    R.drawable.today_en
                }
            }
            // The tap handler just forwards to the optional callback; with no callback the button
            // does nothing.
            updateLeftButton(image) {
                callback?.invoke()
            }
        } else {
            // The hide path passes empty_button and no click action.
            updateLeftButton(empty_button)
        }
    }
    override fun onResume() {
        super.onResume()
        HelperUtil.hideKeyboard(this)
        // A new model each time starts from an empty list, so the red mark follows the server.
        NotificationViewModel(application).let { model ->
            model.notificationList.observe(this) {
                // Recomputed on every emission of the list, so the mark tracks the latest server
                // data.
                findViewById<View>(R.id.ivRedIndicator).visibility = if (model.checkIfAllMessagesRead(it)) View.GONE else View.VISIBLE
            }
            model.getServerNotificationsList()
        }

        // Runs on every resume, after the notification refresh, so location tracking restarts each
        // time the screen returns.
        checkIfLocationEnabled()
    }
}
