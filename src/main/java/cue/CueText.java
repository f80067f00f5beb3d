package cue;

import android.text.SpannableStringBuilder;

import cues.SubtitleCue;

/**
 * A text cue being built for one subtitle region: the text collected so far and the placement the
 * region's style gives it. Unset numbers stay at the cue defaults (-Float.MAX_VALUE,
 * Integer.MIN_VALUE).
 */
public final class CueText {
    public CharSequence text = new SpannableStringBuilder();
    public float line = -3.4028235E38F;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public float position = -3.4028235E38F;
    public float size = -3.4028235E38F;
    public float textSize = -3.4028235E38F;
    public int textSizeType = Integer.MIN_VALUE;
    public int verticalType = Integer.MIN_VALUE;

    public SubtitleCue build() {
        return new SubtitleCue(text, null, null, null, line, lineType, lineAnchor, position, Integer.MIN_VALUE,
                textSizeType, textSize, size, -3.4028235E38F, false, -16777216, verticalType, 0.0F, 0);
    }
}
