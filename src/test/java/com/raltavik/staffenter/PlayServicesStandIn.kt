/*
 * Robolectric shadows for the Play services location client and map classes, sharing the state
 * kept in this object. Location calls read the platform's last GPS fix. getLastLocation returns it
 * at once. requestLocationUpdates records the callback in callbacks and posts that one fix to it,
 * with no later updates. The map fragment shadow hands out a single GoogleMap whose shadow records
 * the my-location flag and the camera set through animateCamera, and describe reads both back
 * through the fragment's shadow.
 */
package com.raltavik.staffenter

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/**
 * Stand-in for Google Play services, which this host (Robolectric) lacks (registered in
 * robolectric.properties). The fused location client answers from the device's own location fix
 * (Android's LocationManager, which the host's `at` step sets); the map draws nothing: it keeps what
 * the app sets on it and shows a plain placeholder.
 */
object PlayServicesStandIn {
    /** The location callbacks the app has asked updates for and not removed. */
    val callbacks = mutableSetOf<LocationCallback>()

    /**
     * Null when no GPS fix has been set on the platform location manager; getLastLocation then
     * completes with a null location and requestLocationUpdates posts nothing.
     */
    private fun deviceFix(): Location? =
        (RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.GPS_PROVIDER)

    /**
     * Each method answers with an already completed Task, so listeners the app adds fire without
     * any service call.
     */
    @Implements(FusedLocationProviderClient::class)
    class ShadowFusedLocationProviderClient {
        @Implementation
        fun getLastLocation(): Task<Location?> = Tasks.forResult(deviceFix())

        @Implementation
        fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void?> {
            // callbacks is a set, so asking twice with the same callback keeps one entry, and a
            // single removeLocationUpdates drops it.
            callbacks += callback
            deviceFix()?.let { fix ->
                Handler(looper ?: Looper.getMainLooper()).post { callback.onLocationResult(LocationResult.create(listOf(fix))) }
            }
            // The LocationRequest is never read; interval and priority make no difference here.
            return Tasks.forResult(null)
        }

        @Implementation
        fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
            callbacks -= callback
            return Tasks.forResult(null)
        }
    }

    @Implements(SupportMapFragment::class)
    class ShadowSupportMapFragment {
        /**
         * Kept per fragment shadow; it stays null until getMapAsync runs, which is what describe
         * checks.
         */
        var map: GoogleMap? = null

        /**
         * A plain view with a fixed background colour stands where the map would be drawn; no
         * layout is inflated.
         */
        @Implementation
        fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            View(inflater.context).apply { setBackgroundColor(Color.rgb(0xc8, 0xe6, 0xc9)) }

        @Implementation
        fun getMapAsync(callback: OnMapReadyCallback) {
            // The first call wraps a proxy delegate whose every method returns null, and later
            // calls reuse the same map, so the GoogleMap shadow state set by the app survives
            // repeated getMapAsync calls.
            val ready = map ?: GoogleMap(Proxy.newProxyInstance(IGoogleMapDelegate::class.java.classLoader, arrayOf(IGoogleMapDelegate::class.java)) { _, _, _ -> null }
                as IGoogleMapDelegate).also { map = it }
            // onMapReady runs only when the main looper is next run, never inside getMapAsync
            // itself.
            Handler(Looper.getMainLooper()).post { callback.onMapReady(ready) }
        }
    }

    @Implements(GoogleMap::class)
    class ShadowGoogleMap {
        var myLocation = false
        /**
         * Stays null until animateCamera is called.
         */
        var camera: CameraPosition? = null

        @Implementation
        fun setMyLocationEnabled(enabled: Boolean) { myLocation = enabled }

        @Implementation
        fun isMyLocationEnabled() = myLocation

        /**
         * The CameraPosition is taken back out of the wrapper that newLatLngZoom below puts in the
         * update, read through zzb().
         */
        @Implementation
        fun animateCamera(update: CameraUpdate) { camera = ObjectWrapper.unwrap(update.zzb()) as CameraPosition }
    }

    @Implements(CameraUpdateFactory::class)
    class ShadowCameraUpdateFactory {
        companion object {
            @JvmStatic
            @Implementation
            fun newLatLngZoom(target: LatLng, zoom: Float): CameraUpdate = ReflectionHelpers.callConstructor(CameraUpdate::class.java,
                ReflectionHelpers.ClassParameter.from(IObjectWrapper::class.java, ObjectWrapper.wrap(CameraPosition.fromLatLngZoom(target, zoom))))
        }
    }

    /** The map's state as the host prints it, or null before the app asked for the map. */
    fun describe(fragment: SupportMapFragment): String? {
        // Null until the app has called getMapAsync on this fragment, since only that call sets
        // the shadow's map.
        val map = Shadow.extract<ShadowSupportMapFragment>(fragment).map ?: return null
        val state = Shadow.extract<ShadowGoogleMap>(map)
        // For example, target 22.3126,114.2253 at zoom 16f with my location on prints "[map]
        // 22.3126,114.2253 zoom 16, my location shown". removeSuffix trims only whole zooms, so
        // 15.5 stays "15.5".
        return "[map] " + (state.camera?.let { "${it.target.latitude},${it.target.longitude} zoom ${it.zoom.toString().removeSuffix(".0")}" }
            ?: "no camera position") + if (state.myLocation) ", my location shown" else ""
    }
}
