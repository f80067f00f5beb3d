/*
 * Iterates the lines of the source's reader, which must be a BufferedReader, reading one line
 * ahead.
 */
package reader

import binding.IncludeSideBarBinding
import java.io.BufferedReader
import java.util.NoSuchElementException

class LineIterator(private val source: IncludeSideBarBinding) : Iterator<String> {
    private var nextLine: String? = null
    private var exhausted = false

    override fun hasNext(): Boolean {
        // Buffers at most one line, and once readLine returns null, exhausted stops any further
        // reads.
        if (nextLine == null && !exhausted) {
            nextLine = (source.reader as BufferedReader).readLine()
            if (nextLine == null) {
                exhausted = true
            }
        }
        return nextLine != null
    }

    override fun next(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        // Clearing the buffer makes the next hasNext read a fresh line.
        return nextLine!!.also { nextLine = null }
    }
}
