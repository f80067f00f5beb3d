/*
 * Renders text as a square QR code bitmap: zxing encodes it in UTF-8 into a size-by-size module
 * matrix with the given margin, and each set module becomes a black pixel, every other one white.
 */
package res

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

/**
 * QR code bitmaps (zxing).
 */
object QrCodes {
    @JvmStatic
    fun create(size: Int, margin: Int, text: String): Bitmap {
        val hints = mapOf(EncodeHintType.MARGIN to margin, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        // Row-major: with size 200, the pixel at x 3, y 1 goes to index 203.
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}
