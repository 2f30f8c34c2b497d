/*
 * Value types for QR validation: a position-plus-code request and a response nesting a
 * CheckInToken.
 */
package com.raltavik.staffenter.activity

object ValidateQRModel {
    data class ValidateQRRequest(
            val altitude: Double,
            val latitude: Double,
            val longitude: Double,
            val qrcode:String
    )

    /**
     * data is declared non-null, so constructing a response requires a CheckInToken.
     */
    data class ValidateQRResponse(
            val success:Boolean,
            val data:CheckInToken,
            val message:String
    )

    data class CheckInToken(
            val checkin_token: String,
            val distance: Double
    )
}
