/*
 * Plain data classes for a login exchange and an update check, nested in one object so that code
 * refers to them as LoginModel.X. A LoginResponse carries one UserInfo, which may list Duty
 * entries, and each Duty embeds one Company and one Branch. An UpdateResponse may carry a list of
 * UpdateInfo. None of the classes hold logic or shared state.
 */
package com.raltavik.staffenter.activity

object LoginModel {
    data class LoginRequest(
        val phone_no: String,
        val password: String,
    )

    data class LoginResponse(
        val success: Boolean,
        val version: String,
        val message: String,
        val data: UserInfo
    )

    data class UpdateRequest(
        val platform:String,
        val env:String,
        val app_name:String
    )
    data class UpdateResponse(
        val success: Boolean,
        val version: String,
        val message: String,
        val data: List<UpdateInfo>? = null
    )

    data class UpdateInfo(
        val id: String,
        val app_name: String,
        val platform: String,
        val url: String,
        val version: String,
        val build: String,
        val env: String,
        val minimum_os_version: String,
        val is_enabled: Int,
        val is_forced: Int,
        val created_at: String,
        val updated_at: String
    )

    data class UserInfo(
        val id: String,
        val staff_shortcode_id: String,
        val phone_no: String,
        val first_name: String,
        val last_name: String,
        val username: String,
        val email: String,
        val company_id: String,
        val branch_id: String,
        val token: String,
        val profile_pic_large_url: String,
        val profile_pic_thumb_url: String,
        val duties: List<Duty>? = null
    )

    data class Duty(
        val id: String,
        val staff_id: String,
        val staff_shortcode_id: String,
        val branch_id: String,
        val company_id: String,
        val is_disabled: Long,
        val created_at: String,
        val updated_at: String,
        val company: Company,
        val branch: Branch
    )

    data class Company(
        val id: String,
        val name: String
    )

    data class Branch(
        val id: String,
        val name: String
    )
}
