/*
 * Paints a shape in the builder's fill color, an optional border and white text centered inside
 * it. Every setting is copied from the Builder once, at construction. draw lets ShapeDrawable fill
 * first, then strokes the border, then draws the text on top. Alpha and color filter reach only
 * the text paint, so the fill and border keep theirs.
 */
package ui.style

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import kotlin.math.ceil

class TextDrawable(builder: Builder) : ShapeDrawable(builder.shape) {
    private val textPaint: Paint
    private val strokePaint: Paint
    private val intrinsicWidth: Int
    private val intrinsicHeight: Int
    /**
     * The same shape given to ShapeDrawable; draw checks its class to pick how the border is
     * traced.
     */
    private val shape: RectShape
    private val cornerRadius: Float
    private val text: String?
    private val textSize: Int
    private val strokeWidth: Int

    init {
        // shape properties
        shape = builder.shape

        // text and color
        text = builder.text
        textSize = builder.textSize

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // -0x1 is opaque white, so the text is always white whatever the fill.
            color = -0x1
            isFakeBoldText = false
            style = Paint.Style.FILL
            typeface = builder.typeface
            // Centered alignment makes the x passed to drawText the middle of the text, not its
            // left edge.
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            strokeWidth = builder.strokeWidth.toFloat()
        }

        // border
        strokeWidth = builder.strokeWidth

        // defaults
        cornerRadius = builder.cornerRadius

        // initialize width/height
        intrinsicWidth = -0x01
        // Both intrinsic sizes stay -1, so the drawable reports no intrinsic size, and draw always
        // takes width and height from its bounds.
        intrinsicHeight = -0x01

        // set default border paint color
        val fillColor = builder.color


        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // -1 is also the int value of opaque white, so a white border color is handled like no
            // border color.
            val color = builder.borderColor
            // without a border color, the fill color darkened by 10% is used
            this.color = if (color == -0x01) {
                // A fill of rgb(200, 100, 50) gives a border of rgb(180, 90, 45), fully opaque
                // because Color.rgb drops the fill's alpha.
                val red = (Color.red(fillColor) * 0.9f).toInt()
                val green = (Color.green(fillColor) * 0.9f).toInt()
                val blue = (Color.blue(fillColor) * 0.9f).toInt()
                Color.rgb(red, green, blue)
            } else {
                color
            }
            style = Paint.Style.STROKE
            strokeWidth = builder.strokeWidth.toFloat()
            isAntiAlias = true
        }

        // set default fill color
        paint.color = builder.color
    }

    override fun draw(canvas: Canvas) {
        // The base class fills the shape first, so the border and text are painted over it.
        super.draw(canvas)
        val bounds: Rect = bounds

        // draw border
        if (strokeWidth > 0) {
            // No border is drawn when strokeWidth is 0 or less.
            val rect = RectF(getBounds())

            // the border need to be inset because the stroke is centered on the edge
            val inset = ceil(strokeWidth / 2.0).toFloat()
            // A stroke width of 3 gives an inset of ceil(1.5) = 2 on each side, keeping the whole
            // stroke inside the bounds.
            rect.inset(inset, inset)
            // OvalShape and RoundRectShape are checked before the plain rectangle because both
            // extend RectShape. The rounded border uses the single cornerRadius for both axes.
            if (shape is OvalShape) {
                canvas.drawOval(rect, strokePaint)
            } else if (shape is RoundRectShape) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
            } else {
                canvas.drawRect(rect, strokePaint)
            }
        }

        // draw text
        val count = canvas.save()
        // Text coordinates become relative to the bounds origin; restoreToCount below undoes the
        // shift for later drawing on this canvas.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        val width = if (intrinsicWidth < 0) getBounds().width() else intrinsicWidth
        val height = if (intrinsicHeight < 0) getBounds().height() else intrinsicHeight
        // A negative textSize means half the smaller side, so bounds of 120 by 80 give a size of
        // 40.
        val fontSize = if (textSize < 0) (Math.min(width, height) / 2) else textSize
        textPaint.textSize = fontSize.toFloat()
        val textRect = Rect()
        // Null text is measured and drawn as an empty string.
        textPaint.getTextBounds(text.orEmpty(), 0, text?.length ?: 0, textRect)
        // The text bounds are relative to the baseline, so their center Y is negative. Subtracting
        // it from half the height puts the text's visual middle on the vertical center.
        canvas.drawText(
            text ?: "",
            (width / 2).toFloat(),
            height / 2 - textRect.exactCenterY(),
            textPaint
        )
        canvas.restoreToCount(count)
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    override fun getIntrinsicWidth() = intrinsicWidth

    override fun getIntrinsicHeight() = intrinsicHeight

    override fun setColorFilter(cf: ColorFilter?) {
        textPaint.colorFilter = cf
    }
}
