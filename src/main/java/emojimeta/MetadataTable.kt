package emojimeta

import java.nio.ByteBuffer

/**
 * A flatbuffers table of the emoji metadata: [tablePos] is its start in [buffer].
 */
open class MetadataTable(@JvmField val buffer: ByteBuffer, @JvmField val tablePos: Int) {

    // Offset of the field at [vtableOffset] from the table start, or 0 when absent.
    fun fieldOffset(vtableOffset: Int): Int {
        val vtable = tablePos - buffer.getInt(tablePos)
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }
}
