package locale

import android.content.Context
import android.content.SharedPreferences

import java.util.Locale

/**
 * The app's chosen language: kept in its own preferences (store) and applied to the default
 * locale and the context's resources. [instance] is set by [init].
 */
class LocaleManager private constructor(@JvmField val store: Store) {

    class Store(@JvmField val prefs: SharedPreferences)

    fun setLocale(context: Context, locale: Locale) {
        store.prefs.edit().putString("language_key", locale.toLanguageTag()).apply()
        Locale.setDefault(locale)
        val resources = context.resources
        val config = resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    companion object {
        @JvmStatic
        var instance: LocaleManager? = null
            private set

        @JvmStatic
        fun init(context: Context): LocaleManager {
            val manager = LocaleManager(Store(context.getSharedPreferences("lingver", Context.MODE_PRIVATE)))
            instance = manager
            return manager
        }
    }
}
