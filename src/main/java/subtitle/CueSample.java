package subtitle;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.CueEncoder;

import java.util.ArrayList;
import java.util.List;

import cues.SubtitleCue;

/**
 * One subtitle sample: its start time and its cues, encoded (media3's CueEncoder).
 */
public final class CueSample {
    public final long timeUs;
    public final byte[] data;

    public CueSample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }

    /** Encodes the cues, shown for durationUs, as a sample's data. */
    public static byte[] encode(long durationUs, List<SubtitleCue> cues) {
        List<Cue> converted = new ArrayList<>();
        for (SubtitleCue cue : cues) {
            Cue.Builder builder = new Cue.Builder()
                    .setTextAlignment(cue.textAlignment)
                    .setMultiRowAlignment(cue.multiRowAlignment)
                    .setLine(cue.line, cue.lineType)
                    .setLineAnchor(cue.lineAnchor)
                    .setPosition(cue.position)
                    .setPositionAnchor(cue.positionAnchor)
                    .setTextSize(cue.textSize, cue.textSizeType)
                    .setSize(cue.size)
                    .setBitmapHeight(cue.bitmapHeight)
                    .setVerticalType(cue.verticalType)
                    .setShearDegrees(cue.shearDegrees);
            if (cue.text != null) builder.setText(cue.text);
            if (cue.bitmap != null) builder.setBitmap(cue.bitmap);
            if (cue.windowColorSet) builder.setWindowColor(cue.windowColor);
            converted.add(builder.build());
        }
        return new CueEncoder().encode(converted, durationUs);
    }
}
