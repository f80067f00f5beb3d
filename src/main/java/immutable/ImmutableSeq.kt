package immutable

/**
 * An unmodifiable list holding a copy of its items.
 */
open class ImmutableSeq internal constructor(private val items: Array<Any?>) : AbstractList<Any?>() {
    override val size: Int
        get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        @JvmStatic
        fun copyOf(source: Collection<Any?>): ImmutableSeq = ArraySeq(source.toTypedArray())
    }
}
