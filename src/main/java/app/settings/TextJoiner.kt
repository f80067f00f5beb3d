/*
 * Wraps one string [value] that serves as the separator when joining items, as the text a span
 * must equal in c, and as the result of getString. [type] changes only toString, where 6 prints
 * the value in angle brackets. parseProfile builds a joiner from bytes holding a codec string such
 * as dvhe.08.06, and logDlnaError uses the value to build a log tag.
 */
package app.settings

import android.text.TextUtils
import androidx.emoji2.text.m_2
import androidx.emoji2.text.t_2
import db.Query
import db.QueryProgram
import format.Builders
import logging.IndexFormatUtil
import split.SplitStrategy
import split.SplittingIterator
import split.TextSplitter
import strings.PageTemplate
import util.ByteReader
import java.io.IOException
import java.util.Objects

class TextJoiner(@JvmField val value: String, @JvmField val type: Int) : Query, m_2, SplitStrategy {

    constructor(value: String, type: Int, unchecked: Boolean) : this(value, type)

    override fun toString(): String {
        return if (type != 6) {
            super.toString()
        } else {
            return "<${value}>"
        }
    }

    override fun onInit(defaultConfig: QueryProgram) {
        // nothing to bind
    }

    override fun a(): Any {
        return this
    }

    /**
     * A null list fails at the non-null assertion with NullPointerException.
     */
    fun join(tokens: List<*>?): String {
        val parts = tokens!!.iterator()
        val builder = StringBuilder()
        appendJoined(builder, parts)
        return builder.toString()
    }

    /**
     * Appends the first item with no separator and then value before each further item. So ["a",
     * "b", "c"] with value ", " gives "a, b, c", one item gives just that item, and an empty
     * iterator appends nothing.
     */
    fun appendJoined(
        builder: StringBuilder,
        parts: Iterator<*>,
    ) {
        try {
            if (parts.hasNext()) {
                builder.append(
                    toCharSequence(
                        parts.next()
                    )
                )
                while (parts.hasNext()) {
                    builder.append(value)
                    builder.append(toCharSequence(parts.next()))
                }
            }
        } catch (e: IOException) {
            throw AssertionError(e)
        }
    }

    override fun findMatches(splitter: TextSplitter, sequence: CharSequence): Iterator<*> {
        return SplittingIterator(this, splitter, sequence, 1)
    }

    override fun c(
        sequence: CharSequence,
        start: Int,
        end: Int,
        rasterizer: t_2,
    ): Boolean {
        // Only an exact match of the whole span with value counts. On a match, 4 is combined with
        // the two lowest bits of rasterizer.c, the other bits are cleared, and false is returned.
        if (TextUtils.equals(sequence.subSequence(start, end), value)) {
            rasterizer.c = 4 or (rasterizer.c and 3)
            return false
        }
        return true
    }

    override fun getString(): String {
        return value
    }

    companion object {
        @JvmStatic
        fun toCharSequence(obj: Any?): CharSequence {
            // A null item throws NullPointerException. CharSequences pass through as they are;
            // anything else goes through toString.
            Objects.requireNonNull(obj)
            return if (obj is CharSequence) obj else obj.toString()
        }

        @JvmStatic
        fun parseProfile(reader: ByteReader): TextJoiner? {
            // After two skipped bytes, the profile is the upper seven bits of the next byte. The
            // level puts that byte's lowest bit at bit 5, above the upper five bits of the byte
            // after. Bytes 0x10 then 0x30 give profile 8 and level 6, so the result is dvhe.08.06.
            reader.skipBytes(2)
            val header = reader.readUnsignedByte()
            val profile = header shr 1
            val level = (reader.readUnsignedByte() shr 3 and 31) or ((header and 1) shl 5)
            var str = when (profile) {
                4, 5, 7, 8 -> {
                    "dvhe"
                }
                9 -> {
                    "dvav"
                }
                10 -> {
                    "dav1"
                }
                else -> {
                    // Profiles other than 4, 5, 7, 8, 9 and 10 give null instead of a joiner.
                    return null
                }
            }
            // Numbers below 10 get a leading zero, so profile 10 with level 5 gives dav1.10.05.
            return TextJoiner(
                Builders.builderOf(str)
                    .append(if (profile < 10) ".0" else ".")
                    .append(profile)
                    .append(if (level < 10) ".0" else ".")
                    .append(level).toString(), 7, false)
        }

        @JvmStatic
        fun logDlnaError(joiner: TextJoiner, message: String) {
            // Builds the tag from a StringBuilder holding "DLNA_", the joiner's value and an empty
            // string, then passes it to IndexFormatUtil.log with 30, the message and null.
            IndexFormatUtil.log(
                PageTemplate.build(
                    StringBuilder("DLNA_"),
                    joiner.value,
                    ""
                ), 30, message, null
            )
        }
    }
}
