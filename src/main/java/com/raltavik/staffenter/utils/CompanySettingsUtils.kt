package com.raltavik.staffenter.utils

/**
 * The company settings reply: the check-in types offered to the staff.
 */
object CompanySettingsUtils {
    data class SettingsResponse(
        val success: Boolean,
        val message: String? = null,
        val data: Settings
    )

    data class Settings(
        val checkInTypes: List<CheckInType>
    )

    data class CheckInType(
        val code: String,
        val description: String
    )
}
