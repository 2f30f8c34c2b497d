/*
 * String key constants, each equal to its own name.
 */
package com.raltavik.staffenter.constant

class Key {
    companion object {
        const val LOCALE_LANGUAGE = "LOCALE_LANGUAGE"
        const val IS_ONBOARD_TUT_READ = "IS_ONBOARD_TUT_READ"
        const val MESSAGE_ITEM = "MESSAGE_ITEM"
    }
}
