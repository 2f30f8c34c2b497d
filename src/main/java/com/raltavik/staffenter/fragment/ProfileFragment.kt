/*
 * Builds the profile screen. It fills in the saved user's name and phone, wires rows to logout,
 * static web pages, the profile and password screens and a language picker, and shows mini apps
 * fetched from the server in a horizontal list. It also centres a map on the device: each onResume
 * runs checkIfLocationEnabled, which either prompts to turn on GPS, asks for permission through
 * getLocationFromGPS, or starts one-second updates in getLocationUpdates, and onPause removes
 * those updates. Location events store the fix in currentLocation and request the map
 * asynchronously. onMapReady and the location paths all call updateMapUserLocation, which does
 * nothing until mMap is set.
 */
package com.raltavik.staffenter.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.raltavik.staffenter.R
import com.raltavik.staffenter.StaffEnterApp
import com.raltavik.staffenter.activity.ChangePasswordActivity
import com.raltavik.staffenter.activity.LoginActivity
import com.raltavik.staffenter.activity.LoginModel
import com.raltavik.staffenter.activity.MainActivity
import com.raltavik.staffenter.activity.MiniAppActivity
import com.raltavik.staffenter.activity.ProfileActivity
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.utils.AppPreferences
import com.raltavik.staffenter.utils.checkIfGPSEnabled
import com.raltavik.staffenter.utils.checkIfGPSPermissionsGranted
import com.raltavik.staffenter.utils.showOpenGPSAlert
import com.raltavik.staffenter.utils.showRationalDialogForPermissions
import com.raltavik.staffenter.utils.api.RetrofitFactory
import com.raltavik.staffenter.utils.api.RetrofitService
import com.orhanobut.hawk.Hawk
import com.yariksoffice.lingver.Lingver

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class ProfileFragment: androidx.fragment.app.Fragment(), OnMapReadyCallback {
    private lateinit var rootView: View

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reacts to results
     * that carry this value.
     */
    private val permissionCode = 1000
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private lateinit var locationRequest: LocationRequest
    /**
     * Set only in getLocationUpdates, so a resume without GPS or permission leaves it unset;
     * onPause checks isInitialized for that reason.
     */
    private lateinit var locationCallback: LocationCallback
    /**
     * Latest fix, from either lastLocation or a periodic update; updateMapUserLocation reads it
     * and skips when it is null.
     */
    private var currentLocation: Location? = null

    /**
     * Gates the camera move in updateMapUserLocation: while false, each fix or map-ready event
     * animates the camera back onto the device at zoom 16.
     */
    var isZoomed = false
    /**
     * Assigned in onMapReady; readers guard with isInitialized because location events can arrive
     * before the map is ready.
     */
    private lateinit var mMap: GoogleMap
    private var marker: Marker? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Built when the fragment instance is constructed, so each new instance creates its own
     * service from the factory.
     */
    private val retrofit: Retrofit = RetrofitFactory.getRetrofitWithHeaders()
    private val api: RetrofitService = retrofit.create(RetrofitService::class.java)


    /**
     * Replaced whole by each successful fetch in callAPIs, and empty until the first response.
     */
    private var miniApps: List<MiniApp> = emptyList()


    companion object{
        // Lives in the companion, so it is shared by all instances; onDestroyView clears it and
        // each location event looks it up again.
        var mapFragment: SupportMapFragment? = null

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d("Location", "onCreateView")
        rootView = inflater.inflate(R.layout.fragment_profile, container, false)
        // Also fetched again in checkIfLocationEnabled before each request for updates.
        fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(requireContext())

        val mapUsername = rootView.findViewById<TextView>(R.id.map_username)
        val mapPhoneno = rootView.findViewById<TextView>(R.id.map_phoneno)

        val sharedPref = requireActivity().getSharedPreferences(
            "StaffEntering",
            Context.MODE_PRIVATE
        )
        val userJson: String? = sharedPref.getString("userInfo", "")
        val gson = Gson()
        // The user record is kept as JSON under userInfo in the StaffEntering preferences and
        // parsed with Gson into LoginModel.UserInfo; the name label joins first and last name with
        // one space.
        val userInfo = gson.fromJson(userJson, LoginModel.UserInfo::class.java)
        mapUsername.text = userInfo.first_name + " " + userInfo.last_name
        mapPhoneno.text = userInfo.phone_no


        // Logout
        val logoutButton = rootView.findViewById<TextView>(R.id.logoutButton)

        // Logging out clears the login flag and token before opening the login screen, then
        // finishes the host activity so Back does not lead here again.
        logoutButton.setOnClickListener(1000L) {
            AppPreferences.isLogin = false
            // Clear the session token when the user logs out
            AppPreferences.token = ""
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            activity?.finish()
        }

        // Terms & conditions
        val tvTermsAndConditions =
            rootView.findViewById<TextView>(R.id.profile_tnc_TextView)
        tvTermsAndConditions.setOnClickListener(1000L) {
            // Static pages open inside MiniAppActivity through goToStaticWebPage, with the link
            // passed as an intent extra.
            goToStaticWebPage("https://webpages.example/staffenter/terms_and_conditions")
        }
        val tvPrivacyPolicy = rootView.findViewById<TextView>(R.id.tvPrivacyPolicy)
        tvPrivacyPolicy.setOnClickListener(1000L) {
            goToStaticWebPage("https://webpages.example/staffenter/privacy_policy")
        }

        val profileTextView =
            rootView.findViewById<TextView>(R.id.profile_profile_TextView)
        profileTextView.setOnClickListener(1000L) {
            startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }

        val changePasswordSetting =
            rootView.findViewById<TextView>(R.id.profile_change_password_TextView)
        changePasswordSetting.setOnClickListener(1000L) {
            startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
        }



        // Language setting
        val langSetting = rootView.findViewById<TextView>(R.id.profile_language_setting)
        langSetting.setOnClickListener(1000L) {
            val languages: Array<CharSequence> =
                arrayOf(
                    getString(R.string._lang_en),
                    getString(R.string._lang_zh_tw),
                    getString(R.string._lang_zh_cn)
                )

            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.select_lang))

            // The item index follows the order of the languages array, so reordering it requires
            // the same change to these branches.
            builder.setItems(languages) { dialog, item ->
                when (item) {
                    // Picking the language that is already stored changes nothing, because
                    // updateLanguage compares it with the saved value first.
                    0 -> {
                        updateLanguage(Constant.LANG_ENG, Locale.ENGLISH)
                    }
                    1 -> {
                        updateLanguage(Constant.LANG_TC, Locale.TRADITIONAL_CHINESE)
                    }
                    2 -> {
                        updateLanguage(Constant.LANG_SC, Locale.SIMPLIFIED_CHINESE)
                    }
                }
                dialog.dismiss()
            }
            builder.show()
        }

        recyclerView = rootView.findViewById(R.id.recycler_view)

        return rootView
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireActivity() as MainActivity).updateTodayIcon(false)
    }

    private fun goToStaticWebPage(link: String) {
        // Builds the same intent as goToMiniAppWebPage: MiniAppActivity with the link under
        // MiniAppActivity.LINK.
        val intent = Intent(requireContext(), MiniAppActivity::class.java)
        intent.putExtra(MiniAppActivity.LINK, link)
        startActivity(intent)
    }

    /**
     * Public counterpart of goToStaticWebPage with an identical intent, callable from outside the
     * fragment.
     */
    fun goToMiniAppWebPage(link: String) {
        val intent = Intent(requireContext(), MiniAppActivity::class.java)
        intent.putExtra(MiniAppActivity.LINK, link)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()

        Log.d("Location", "onStart")
        Log.d("Location", "isZoomed : $isZoomed")


        // App Version
        val packageInfo =
            context?.packageName?.let {
                context?.packageManager?.getPackageInfo(
                    it,
                    0
                )
            }
        val tvAppVersion = rootView.findViewById<TextView>(R.id.tvAppVersion)
        // Shows the version name with the code in brackets, e.g. "1.2.0 (15)"; if the package info
        // is null, both parts print as null.
        tvAppVersion.text = "${packageInfo?.versionName} (${packageInfo?.versionCode})"

        // Language setting
        registerForContextMenu(rootView.findViewById(R.id.profile_language_setting))

    }

    override fun onResume() {
        super.onResume()
        // Each resume checks GPS and requests location updates again; onPause removes them.
        checkIfLocationEnabled()
        (activity as? MainActivity)?.setIsToolbarVisible()
        // The mini app list is fetched again on every resume, so it is rebuilt each time the
        // screen comes back.
        callAPIs()
    }

    override fun onPause() {
        super.onPause()
        // Stops the one-second updates while the screen is paused; the next onResume requests them
        // again.
        if (::locationCallback.isInitialized) fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the shared map reference so it does not outlive this view.
        mapFragment = null
    }

    private fun callAPIs() {
        val call = api.getMiniAppAvailable()
        // Asynchronous; on Android, Retrofit delivers these callbacks on the main thread, so
        // showMiniApps can update views directly.
        call.enqueue(object : Callback<MiniAppResponse> {
            override fun onResponse(call: Call<MiniAppResponse>, response: Response<MiniAppResponse>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    Log.i("MiniAppAvailable", responseBody.toString())
                    responseBody?.data?.forEach {
                        Log.i("MiniAppAvailable", it.toString())
                    }
                    // A null body or null data becomes an empty list, which clears the shown
                    // items; unsuccessful responses leave the old list in place and only transport
                    // failures are logged.
                    miniApps = responseBody?.data ?: emptyList()

                    showMiniApps()
                }
            }

            override fun onFailure(call: Call<MiniAppResponse>, t: Throwable) {
                Log.e("MiniAppAvailable", t.message.toString())
            }

        })
    }

    private fun showMiniApps() {
        val items = miniApps.map {
            // A null name, icon or URL becomes an empty string, and each Item also receives this
            // fragment.
            Item(it.name ?: "", it.icon_url ?: "", it.app_url ?: "", this) }

        // print each item
        items.forEach {
            Log.i("MiniAppAvailable", it.toString())
        }

        val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // A new adapter is attached on each call instead of refreshing the old one.
        val adapter = ItemAdapter(items)
        recyclerView.adapter = adapter
        // Add the spacing only once, as this runs on every resume
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(SpacingItemDecoration(60))
        }
    }

    private fun getLocationFromGPS() {
        // With permission, it uses the last known location; if none is cached, it only re-runs
        // checkIfLocationEnabled.
        if (context?.checkIfGPSPermissionsGranted() == true) {
            fusedLocationProviderClient.lastLocation
                .addOnSuccessListener { location ->
                    if (location != null) {
                        currentLocation = location

                        mapFragment = this.childFragmentManager
                            .findFragmentById(R.id.map_fragment) as? SupportMapFragment

                        mapFragment?.getMapAsync(this)

                        // After storing the fix and requesting the map, this re-enters
                        // checkIfLocationEnabled, which, with permission granted, starts the
                        // periodic updates.
                        checkIfLocationEnabled()
                        updateMapUserLocation()
                    } else {
                        checkIfLocationEnabled()
                    }
                }
        } else {
            // shouldShowRequestPermissionRationale is false on a first request and after a
            // permanent denial, so the system dialog is asked for directly only when neither
            // permission needs a rationale; otherwise the rationale dialog is shown.
            if (
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                // Call the Permissions Dialog
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    permissionCode
                )
            } else {
                requireActivity().showRationalDialogForPermissions()
            }
        }
    }

    private fun checkIfLocationEnabled() {
        // Returns quietly if the fragment is no longer attached to a context.
        val context: Context = context ?: return

        if (!context.checkIfGPSEnabled()) {
            activity?.showOpenGPSAlert()
            return
        } else {
            // The client is fetched again before each request for updates. This method runs on
            // every resume. Without the location permission, it is asked for first.
            fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(requireContext())
            // With permission granted, updates start; without it, getLocationFromGPS goes to its
            // branch that asks for permission.
            if (context.checkIfGPSPermissionsGranted()) getLocationUpdates() else getLocationFromGPS()
        }
    }

    private fun getLocationUpdates() {
        // Both the normal and the fastest interval are 1000 ms, at high accuracy, so a fix can
        // arrive about once per second.
        locationRequest = LocationRequest()

        // update location after every 1 second
        locationRequest.interval = 1000L
        locationRequest.fastestInterval = 1000L
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        locationCallback = object : LocationCallback() {
            override fun onLocationAvailability(availability: LocationAvailability?) {
                super.onLocationAvailability(availability)
                Log.d("Location", "onLocationAvailability2")
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                Log.d("Location", "onLocationResult2")
                // A null result is ignored and leaves currentLocation unchanged.
                if (locationResult == null) return

                Log.d("Location", "1isZoomed : $isZoomed")
                // The map is looked up only while resumed; each result calls getMapAsync again, so
                // onMapReady can run once per fix.
                if (isResumed){
                    mapFragment = this@ProfileFragment.childFragmentManager
                        .findFragmentById(R.id.map_fragment) as? SupportMapFragment
                    mapFragment?.getMapAsync(this@ProfileFragment)
                }
                Log.d("Location", "2isZoomed : $isZoomed")
                // The newest fix in the batch becomes currentLocation before the camera update.
                currentLocation = locationResult.lastLocation
                updateMapUserLocation()

                val lastLocation: Location = locationResult.lastLocation
                Log.d(
                    "Location",
                    lastLocation.latitude.toString() + ", " + lastLocation.longitude.toString()
                )

            }

        }
        // Request location updates
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            null
        )
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        Log.d("Location", "onMapReady")

        // A null map is ignored, which leaves mMap unset and keeps updateMapUserLocation a no-op.
        if (googleMap == null) return

        mMap = googleMap

        // The my-location layer needs location permission; onMapReady is reached only from paths
        // that checked the permission first.
        mMap.isMyLocationEnabled = true

        updateMapUserLocation()


    }

    fun updateMapUserLocation() {
        // Returns until onMapReady has stored a map.
        if (!::mMap.isInitialized) return
        Log.d("Location", "updateMapUserLocation")
        Log.d("Location", "isZoomed : $isZoomed")
        currentLocation?.let { location ->
            val latLng = LatLng(location.latitude, location.longitude)

            // Example: a fix at 22.3, 114.1 with isZoomed false animates the camera to that point
            // at zoom 16; while the flag stays false, every later fix does the same.
            if (!isZoomed) {
                // Zoom to the current location
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f))

                Log.d("Location", "updateMapUserLocation zoom")
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for this code, granted or denied, re-runs getLocationFromGPS; after a denial
        // that means asking again or showing the rationale dialog.
        if (requestCode == permissionCode) {
            getLocationFromGPS()
        }
    }

    private fun updateLanguage(lang: String, locale: Locale) {

        // Only a change from the stored language applies: it saves the code in Hawk and in
        // StaffEnterApp, sets the locale through Lingver, then starts MainActivity and finishes
        // this activity so screens load again with the new strings.
        if (Hawk.get(Key.LOCALE_LANGUAGE, "") != lang) {
            Hawk.put(Key.LOCALE_LANGUAGE, lang)
            StaffEnterApp.currentLanguage = lang
            Lingver.getInstance().setLocale(requireContext(), locale)
            startActivity(Intent(requireContext(), MainActivity::class.java))
            activity?.finish()
        }
    }


}
