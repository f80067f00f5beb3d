package immutable

/**
 * An [ImmutableSeq] over an array.
 */
class ArraySeq(items: Array<Any?>) : ImmutableSeq(items) {
    companion object {
        @JvmField
        val EMPTY = ArraySeq(arrayOfNulls(0))
    }
}
