package check

/**
 * Argument checks.
 */
object Checks {
    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T?, message: String): T {
        if (reference == null) {
            throw NullPointerException(message)
        }
        return reference
    }
}
