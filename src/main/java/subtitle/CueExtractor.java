package subtitle;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.media3.extractor.text.SubtitleParser;

import java.util.ArrayList;

/**
 * media3's SubtitleExtractor that also keeps the samples it is handed (samples), the last seek
 * time (seekTimeUs, C.TIME_UNSET when none) and writes a sample to its text track (writeSample).
 */
public final class CueExtractor extends SubtitleExtractor {
    public final ArrayList<CueSample> samples = new ArrayList<>();
    public long seekTimeUs = C.TIME_UNSET;
    private TrackOutput trackOutput;

    public CueExtractor(SubtitleParser parser, Format format) {
        super(parser, format);
    }

    @Override
    public void init(ExtractorOutput output) {
        // The text track the superclass opens is kept for writeSample.
        super.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                trackOutput = output.track(id, type);
                return trackOutput;
            }

            @Override
            public void endTracks() {
                output.endTracks();
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                output.seekMap(seekMap);
            }
        });
    }

    @Override
    public void seek(long position, long timeUs) {
        super.seek(position, timeUs);
        seekTimeUs = timeUs;
    }

    /** Writes the sample to the text track as one key frame at its time. */
    public void writeSample(CueSample sample) {
        int size = sample.data.length;
        trackOutput.sampleData(new ParsableByteArray(sample.data), size);
        trackOutput.sampleMetadata(sample.timeUs, C.BUFFER_FLAG_KEY_FRAME, size, 0, null);
    }
}
