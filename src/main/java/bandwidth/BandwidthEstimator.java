package bandwidth;

import android.content.Context;
import android.os.SystemClock;

/**
 * Estimates download bandwidth: bytes and time of the transfers in flight, the estimate in
 * bits/s, and a starting estimate for each network type (reseeded when the network changes).
 */
public final class BandwidthEstimator {
    public final Context context;
    public final SlidingSamples samples = new SlidingSamples();
    public final Object clock = SystemClock.class;
    public final boolean resetOnNetworkChange;
    public int networkType;
    public String countryCode;
    public long bitrateEstimate;
    public int activeTransfers;
    public long sampleStartMs;
    public long sampleBytes;
    public long totalBytes;
    public long totalElapsedMs;
    // The last sample reported: bytes, time taken and the estimate then.
    public long lastSampleBytes;
    public int lastSampleMs;
    public long lastBitrate;

    public BandwidthEstimator(Context context, boolean resetOnNetworkChange) {
        this.context = context;
        this.resetOnNetworkChange = resetOnNetworkChange;
        this.bitrateEstimate = initialEstimate(0);
    }

    /** Starting estimate in bits/s by network type (2 Wi-Fi, 3 2G, 4 3G, 5 4G, 7 Ethernet, 9/10 5G). */
    public long initialEstimate(int type) {
        switch (type) {
            case 2: return 6_200_000L;
            case 3: return 100_000L;
            case 4: return 1_300_000L;
            case 5: return 2_700_000L;
            case 7: return 10_000_000L;
            case 9:
            case 10: return 8_000_000L;
            default: return 1_000_000L;
        }
    }

    public void reportSample(long bytes, int elapsedMs, long bitrate) {
        lastSampleBytes = bytes;
        lastSampleMs = elapsedMs;
        lastBitrate = bitrate;
    }
}
