/*
 * Declares the app's HTTP endpoints for Retrofit. Each method maps to a path constant and returns
 * an unstarted Call that the caller must execute or enqueue. Request models are serialized as
 * bodies, simple values travel as query parameters, and uploadAsset alone takes its URL from the
 * caller. Responses are deserialized into the listed types by whatever converter the Retrofit
 * instance is built with.
 */
package com.raltavik.staffenter.utils.api

import com.raltavik.staffenter.activity.ChangePasswordRequest
import com.raltavik.staffenter.activity.ChangePasswordResponse
import com.raltavik.staffenter.activity.CheckinRequest
import com.raltavik.staffenter.activity.CheckinResponse
import com.raltavik.staffenter.activity.DutyRequest
import com.raltavik.staffenter.activity.ForgetRequest
import com.raltavik.staffenter.activity.ImageResponse
import com.raltavik.staffenter.activity.LoginModel
import com.raltavik.staffenter.activity.ProfileRequest
import com.raltavik.staffenter.activity.ProfileResponse
import com.raltavik.staffenter.activity.RegistrationModel
import com.raltavik.staffenter.activity.ValidateQRModel
import com.raltavik.staffenter.constant.Constant
import com.raltavik.staffenter.fragment.DutyResponse
import com.raltavik.staffenter.fragment.MiniAppResponse
import com.raltavik.staffenter.fragment.SimpleResponse
import com.raltavik.staffenter.model.request.MetadataRequest
import com.raltavik.staffenter.model.response.NotificationListResponse
import com.raltavik.staffenter.utils.CompanySettingsUtils
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface RetrofitService {
    /**
     * Despite its name, this is a GET that sends only the type query; no image bytes are part of
     * this request.
     */
    @GET(Constant.api_s3_upload_url)
    fun uploadImageToS3(
        @Query("type") type:String
    ): Call<ImageResponse>
    @GET(Constant.api_get_update)
    fun get_update(
        @Query("app_name") app_name:String,
        @Query("platform") platform:String,
        @Query("env") env:String
    ): Call<LoginModel.UpdateResponse>

    @GET(Constant.api_setting)
    fun getCompanySettings(): Call<CompanySettingsUtils.SettingsResponse>

    @GET(Constant.api_get_timecheck)
    fun checkTime(@Query("ts") ts: String): Call<SimpleResponse>

    @POST(Constant.api_registration)
    fun register(@Body registrationRequest: RegistrationModel.RegistrationRequest): Call<RegistrationModel.RegistrationResponse>

    @POST(Constant.api_login)
    fun login(@Body loginRequest: LoginModel.LoginRequest): Call<LoginModel.LoginResponse>

    @GET(Constant.api_get_staff_duty)
    fun getDutyRecord(): Call<DutyResponse>

    @POST(Constant.api_post_staff_duty)
    fun postDutyRecord(@Body request: DutyRequest): Call<SimpleResponse>

    /**
     * The same path constant serves reads by GET and updates by POST, which sends the
     * ProfileRequest body.
     */
    @GET(Constant.api_post_staff_me)
    fun getProfile(): Call<ProfileResponse>

    @POST(Constant.api_post_staff_me)
    fun updateProfile(@Body request: ProfileRequest): Call<SimpleResponse>

    /**
     * There is no path constant: the url argument is used as given, and an absolute URL replaces
     * the Retrofit base URL. Call<Void> discards any response body.
     */
    @PUT
    fun uploadAsset(@Url url: String, @Body image: RequestBody): Call<Void>

    @POST(Constant.api_validate)
    fun validateQRCode(@Body validateRequest: ValidateQRModel.ValidateQRRequest): Call<ValidateQRModel.ValidateQRResponse>

    @POST(Constant.api_checkin)
    fun checkin(@Body request: CheckinRequest): Call<CheckinResponse>

    /**
     * Defaults to null, which makes Retrofit leave beforeDate out of the query. The response type
     * is the fragment package's CheckinResponse, not the activity one used by checkin.
     */
    @GET(Constant.api_get_checkin)
    fun getCheckInRecord(
        @Query("beforeDate") beforeDate: String? = null
    ): Call<com.raltavik.staffenter.fragment.CheckinResponse>

    @GET(Constant.api_get_messages)
    fun getMessages(): Call<NotificationListResponse>

    /**
     * A POST with no body; the message id travels as a query parameter.
     */
    @POST(Constant.api_mark_message_read)
    fun markMessageAsRead(@Query("id") id: String): Call<SimpleResponse>

    @POST(Constant.api_submit_metadata)
    fun submitMetadata(@Body request: MetadataRequest): Call<SimpleResponse>

    @GET(Constant.api_miniapp_available)
    fun getMiniAppAvailable(): Call<MiniAppResponse>

    @POST(Constant.api_change_password)
    fun changePassword(@Body request: ChangePasswordRequest): Call<ChangePasswordResponse>

    @POST(Constant.api_post_forget_password)
    fun resetPassword(@Body request: ForgetRequest): Call<SimpleResponse>
}
