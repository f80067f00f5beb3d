/*
 * Reads string arrays and display metrics from the application's resources, called from Java as
 * statics.
 */
package res

import android.util.DisplayMetrics

import com.github.tvbox.osc.App

/**
 * Resource look-ups through the application context.
 */
object ResUtils {
    @JvmStatic
    fun getStringArray(resId: Int): Array<String> = App.instance.resources.getStringArray(resId)

    @JvmStatic
    fun displayMetrics(): DisplayMetrics = App.instance.resources.displayMetrics
}
