package bandwidth;

/** Follows network type changes for a bandwidth meter. */
public final class BandwidthListener {
    public final BandwidthEstimator meter;

    public BandwidthListener(BandwidthEstimator meter) {
        this.meter = meter;
    }
}
