package dlna

import android.util.Log

/**
 * A logger under one tag, printing messages at or above its level (android.util.Log levels).
 */
class TagLogger(private val tag: String, private val level: Int, private val enabled: Boolean) {
    companion object {
        @JvmStatic
        fun debug(logger: TagLogger, message: String) {
            if (logger.enabled && logger.level <= Log.DEBUG) {
                Log.d(logger.tag, message)
            }
        }
    }
}
