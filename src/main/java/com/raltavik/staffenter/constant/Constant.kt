/*
 * Central configuration: environment-dependent values are picked once, when the object is first
 * used, by asking HelperUtil in the order prod, UAT, dev and falling back to production. The
 * remaining constants are relative API endpoint paths, language codes, image file names and web
 * page addresses.
 */
package com.raltavik.staffenter.constant

import com.raltavik.staffenter.utils.HelperUtil

object Constant {
    /**
     * Checks run top to bottom, so if more than one HelperUtil check were true, prod would win;
     * being a var, it can be reassigned at runtime.
     */
    var APP_ENV = when{
        HelperUtil.isPRODEnv() -> "prod"
        HelperUtil.isUATEnv() -> "uat"
        HelperUtil.isDEVEnv() -> "dev"
        else -> "prod"
    }
    var apiBaseURL = when{
        HelperUtil.isPRODEnv() -> "https://api-prod.example"
        HelperUtil.isUATEnv() -> "https://api-uat.example"
        HelperUtil.isDEVEnv() -> "http://10.0.2.2:3000"
        else -> "https://api-prod.example"
    }
    const val api_get_checkin = "/api/v1/app/checkin/me"
    const val api_setting = "/api/v1/app/company/settings"
    const val api_validate = "/api/v1/app/checkin/qrcode/validate"
    const val api_checkin = "/api/v1/app/checkin"
    const val api_login = "/api/v1/app/staff/login"
    const val api_post_staff_me = "/api/v1/app/staff/me"
    const val api_post_staff_duty = "/api/v1/app/staff/duty/fill"
    const val api_post_forget_password = "/api/v1/app/staff/forgetPassword"
    const val api_registration = "/api/v1/app/staff/registration"
    const val api_get_staff_duty = "/api/v1/app/staff/duty"
    const val api_change_password =  "/api/v1/app/staff/changePassword"
    const val api_get_messages = "/api/v1/app/message"
    const val api_get_timecheck = "/api/v1/app/utilities/timecheck"
    const val api_mark_message_read = "/api/v1/app/message/read"
    const val api_miniapp_available = "/api/v1/app/miniapp/available"
    const val api_s3_upload_url = "/api/v1/app/utilities/s3_upload_url"
    const val api_get_update = "/api/v1/app/utilities/get_update"
    const val api_submit_metadata = "/api/v1/app/utilities/submit_metadata"
    const val APP_OS = "android"

    const val APP_NAME = "StaffEnter"
    const val LANG_ENG = "en"
    const val LANG_TC = "zh-TW"
    const val LANG_SC = "zh-CN"

    /**
     * Has no dev branch, so a dev build gets the production link; the value ends with token= so
     * that a token can be appended to it.
     */
    var vaccineRecordLink = when{
        HelperUtil.isPRODEnv() -> "https://vaccine-prod.example?token="
        HelperUtil.isUATEnv() -> "https://vaccine-uat.example?token="
        else -> "https://vaccine-prod.example?token="
    }


    const val reqImgDir = "Images"
    const val defaultImgDir = "imageDir"
    const val profileImg = "profilepic.jpg"
    const val checkInImg = "checkinImage.jpg"
    const val profileTempImg = "profile_pic_temp.jpg"
    const val checkInTempImg = "checkin_photo_temp.jpg"
    const val vaccineRecordImg = "vaccine_record_img.jpg"
    const val vaccineRecordTempImg = "vaccine_record_img_temp.jpg"

    const val imageMaxSize = 400
    const val DEV = "dev"
    const val UAT = "uat"
    const val PROD = "prod"

    const val web_privacy_policy = "https://web.example/app/privacy_policy"
    const val web_tnc = "https://web.example/app/terms_and_conditions"


    /**
     * Builds a JavaScript snippet that finds the element whose href equals internalAction and
     * evaluates to an object holding its data-action-type and data-upload-type attributes;
     * internalAction is inserted into the selector as is, and trimIndent strips the shared leading
     * whitespace.
     */
    fun getVaccineWebpageJsCodeResult(internalAction: String): String{
        return """
            function getActionObj() {
                const obj = document.querySelector('[href="$internalAction"]');
                var newObj = {};
                newObj['actionType'] = obj.getAttribute('data-action-type');
                newObj['uploadType'] = obj.getAttribute('data-upload-type');
            
                return newObj;
            }
            
            getActionObj();
        """.trimIndent()
    }


}
