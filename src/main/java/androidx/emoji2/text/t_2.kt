package androidx.emoji2.text

import app.misc.ComponentHolder
import emojidata.MetadataEntry
import emojimeta.MetadataTable

/**
 * One emoji of the metadata repository ([holder], ComponentHolder kind 10): item [index] of
 * its flatbuffers metadata list.
 */
class t_2(private val holder: ComponentHolder, private val index: Int) {

    // Cached glyph check state: low two bits the answer, bit 2 a span equal to the joiner's value.
    @JvmField
    var c = 0

    /** The metadata item of this emoji. */
    fun c(): MetadataEntry {
        val list = holder.primary as MetadataTable
        val vector = vectorStart(list, list.fieldOffset(6))
        val element = vector + 4 + index * 4
        return MetadataEntry(list.buffer, element + list.buffer.getInt(element))
    }

    /** Number of codepoints of this emoji. */
    fun b(): Int {
        val entry = c()
        val offset = entry.fieldOffset(16)
        return if (offset == 0) 0 else entry.buffer.getInt(vectorStart(entry, offset))
    }

    /** Codepoint [position] of this emoji. */
    fun a(position: Int): Int {
        val entry = c()
        return entry.buffer.getInt(vectorStart(entry, entry.fieldOffset(16)) + 4 + position * 4)
    }

    private fun vectorStart(table: MetadataTable, fieldOffset: Int): Int {
        val fieldPos = table.tablePos + fieldOffset
        return fieldPos + table.buffer.getInt(fieldPos)
    }
}
