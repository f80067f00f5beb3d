/*
 * Stateless helpers. clamp bounds an int, so clamp(15, 0, 10) gives 10. inflate decompresses a
 * reader's unread bytes into another reader.
 */
package media

import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * Media decoding helpers.
 */
object MediaUtil {
    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(value, max))

    // Inflates the bytes left in [input] into [output]; false when the data is not valid zlib.
    @JvmStatic
    fun inflate(input: ByteReader, output: ByteReader, inflater: Inflater): Boolean {
        if (input.bytesLeft() <= 0) {
            return false
        }
        // An array smaller than the input is replaced by one twice the input length, e.g. 100
        // bytes left gives 200.
        if (output.data.size < input.bytesLeft()) {
            output.data = ByteArray(input.bytesLeft() * 2)
        }
        inflater.setInput(input.data, input.position, input.bytesLeft())
        try {
            var size = 0
            while (true) {
                size += inflater.inflate(output.data, size, output.data.size - size)
                if (inflater.finished()) {
                    output.limit = size
                    output.position = 0
                    return true
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false
                }
                // A full array doubles and the loop continues, so any output size fits;
                // input.position is never advanced.
                if (size == output.data.size) {
                    output.data = output.data.copyOf(size * 2)
                }
            }
        } catch (e: DataFormatException) {
            return false
        } finally {
            // Runs on every exit, so the caller's Inflater is ready for the next call.
            inflater.reset()
        }
    }
}
