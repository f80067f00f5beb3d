package prefs

/**
 * Typed reads of the app preferences.
 */
object Settings {
    // Index into the home_menu_keys array picked in the custom settings.
    @JvmStatic
    fun homeMenuIndex(): Int = com.bumptech.glide.d_2.B("home_menu_key", 0)
}
