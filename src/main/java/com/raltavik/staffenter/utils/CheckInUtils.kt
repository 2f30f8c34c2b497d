package com.raltavik.staffenter.utils

import android.graphics.Bitmap

/**
 * What the check-in steps hand on to each other: position, QR token, photo and chosen type.
 */
class CheckInUtils {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var checkInToken: String = ""
    var checkInType: String = ""
    var checkInTypeDesc: String = ""
    var imageURL: String = ""
    var photo: Bitmap? = null

    companion object {
        val shared = CheckInUtils()
    }
}
