package androidx.emoji2.text

import android.util.SparseArray

/**
 * A node of the emoji codepoint trie: children by codepoint; an emoji ends at a node holding it.
 */
class q_2(childrenSize: Int) {

    private val children = SparseArray<q_2>(childrenSize)

    private var data: t_2? = null

    /** Puts [rasterizer] under its codepoints [start]..[end]. */
    fun a(rasterizer: t_2, start: Int, end: Int) {
        val codepoint = rasterizer.a(start)
        var node = children.get(codepoint)
        if (node == null) {
            node = q_2(1)
            children.put(codepoint, node)
        }
        if (end > start) {
            node.a(rasterizer, start + 1, end)
        } else {
            node.data = rasterizer
        }
    }
}
