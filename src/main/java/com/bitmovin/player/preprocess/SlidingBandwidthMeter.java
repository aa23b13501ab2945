package com.bitmovin.player.preprocess;

@SuppressWarnings("deprecation")
public class SlidingBandwidthMeter extends com.google.android.exoplayer2.upstream.DefaultBandwidthMeter {

    @SuppressWarnings("unused")
    public synchronized void addBytes(int bytes) {
        maxSampleWeight = bytes;
    }

    @SuppressWarnings("unused")
    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }

    /**
     * The weight limit of the sliding bandwidth window set through addBytes, or 0 for ExoPlayer's
     * own limit. ExoPlayer's window can only be narrowed: older samples beyond the limit are
     * dropped after each transfer and the estimate is taken again.
     */
    private int maxSampleWeight;

    @Override
    public synchronized void onTransferEnd(com.google.android.exoplayer2.upstream.DataSource source, com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork) {
        super.onTransferEnd(source, dataSpec, isNetwork);
        if (maxSampleWeight <= 0 || slidingPercentile.totalWeight <= maxSampleWeight) {
            return;
        }
        slidingPercentile.ensureSortedByIndex();
        while (slidingPercentile.totalWeight > maxSampleWeight) {
            int excessWeight = slidingPercentile.totalWeight - maxSampleWeight;
            com.google.android.exoplayer2.util.SlidingPercentile.Sample oldestSample = slidingPercentile.samples.get(0);
            if (oldestSample.weight <= excessWeight) {
                slidingPercentile.totalWeight -= oldestSample.weight;
                slidingPercentile.samples.remove(0);
            } else {
                oldestSample.weight -= excessWeight;
                slidingPercentile.totalWeight -= excessWeight;
            }
        }
        this.bitrateEstimate = (long) slidingPercentile.getPercentile(0.5f);
    }
}
