package strings

/**
 * StringBuilder helpers.
 */
object StringBuilders {
    @JvmStatic
    fun of(vararg parts: String): StringBuilder {
        val builder = StringBuilder()
        for (part in parts) {
            builder.append(part)
        }
        return builder
    }
}
