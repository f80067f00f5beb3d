package pgs

import media.ByteReader

/**
 * State of one PGS display set: plane, bitmap placement, bitmap data and palette.
 */
class PgsCueBuilder {
    @JvmField
    val bitmapData = ByteReader()

    @JvmField
    val colors = IntArray(256)

    @JvmField
    var colorsSet = false

    @JvmField
    var planeWidth = 0

    @JvmField
    var planeHeight = 0

    @JvmField
    var bitmapX = 0

    @JvmField
    var bitmapY = 0

    @JvmField
    var bitmapWidth = 0

    @JvmField
    var bitmapHeight = 0
}
