package com.github.ralmelia.utils

import android.util.Log

/**
 * The app's log line helper.
 */
object Logs {
    @JvmStatic
    fun log(message: String) {
        Log.i("TVBox", message)
    }
}
