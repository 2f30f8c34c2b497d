package com.raltavik.staffenter.model

import com.raltavik.staffenter.fragment.Checkin

/**
 * Holds the newest check-in record that the home tab loaded, for the type prediction.
 */
class UserManager private constructor() {
    var lastCheckInRecord: Checkin? = null

    companion object {
        val instance = UserManager()
    }
}
