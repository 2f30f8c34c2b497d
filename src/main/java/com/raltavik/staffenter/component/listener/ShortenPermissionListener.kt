/*
 * Gives Dexter's single-permission callbacks empty defaults, so subclasses override only the ones
 * they need. The exception is the rationale callback, which continues the permission request at
 * once.
 */
package com.raltavik.staffenter.component.listener

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

open class ShortenPermissionListener : PermissionListener {

    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
    }

    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest?,
        token: PermissionToken?
    ) {
        // No rationale is shown to the user; the request simply continues. A null token is
        // skipped.
        token?.continuePermissionRequest()
    }

    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
    }
}
