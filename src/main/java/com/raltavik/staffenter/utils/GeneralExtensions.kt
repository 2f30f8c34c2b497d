/*
 * Locale-tag to API-key mapping and two format checks on ID text.
 */
package com.raltavik.staffenter.utils

import kotlin.text.Regex

fun String.localeLanguageConvertToApiKey(): String {
    // Exact tags are matched first; any other tag containing "en", such as "en-GB", maps to "en",
    // and everything else, such as "fr", maps to "zh_hant".
    return when (this) {
        "zh-TW", "zh" -> "zh_hant"
        "zh-CN" -> "zh_hans"
        "en" -> "en"
        else -> if (this.contains("en")) "en" else "zh_hant"
    }
}

fun String.isCorrectHKID(): Boolean {
    val pattern = Regex("^[A-Z]{1,2}\\d{6}\$")
    return pattern.matches(this)
}

fun String.isValidHKIDLastNum(): Boolean {
    val validNum = listOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A")
    return validNum.contains(this)
}
