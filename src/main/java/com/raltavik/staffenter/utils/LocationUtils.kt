/*
 * Wraps a fused location client and publishes its last known location through LiveData.
 * getInstance must run first to create and cache the client, because getLocation dereferences the
 * client with !! and throws if it is still null.
 */
package com.raltavik.staffenter.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

class LocationUtils {
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private val location = MutableLiveData<Location>()
    var currentLocation: Location? = null

    @SuppressLint("MissingPermission")
    fun getInstance(appContext: Context): FusedLocationProviderClient {
        return fusedLocationProviderClient ?:
            LocationServices.getFusedLocationProviderClient(appContext).also {
                fusedLocationProviderClient = it
            }
    }

    @SuppressLint("MissingPermission")
    fun getLocation(): LiveData<Location> {
        // Each call adds a new one-shot listener and returns the same LiveData, so observers see
        // every result. Setting value needs the main thread, where Play services task listeners
        // run by default, and currentLocation mirrors the latest result.
        fusedLocationProviderClient!!.lastLocation
            .addOnSuccessListener { newLocation ->
                location.value = newLocation
                currentLocation = location.value
            }
        return location
    }
}
