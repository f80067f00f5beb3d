package ui.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.RectShape;

/**
 * What a TextDrawable is drawn from: its shape, text and colours. A borderColor of -1 lets the
 * drawable darken the fill for the border; a textSize of -1 sizes the text to the bounds.
 */
public final class Builder {
    public RectShape shape = new RectShape();
    public String text = "";
    public int textSize = -1;
    public int textColor = Color.WHITE;
    public Typeface typeface;
    public int color = Color.GRAY;
    public int borderColor = -1;
    public int strokeWidth;
    public float cornerRadius;
}
