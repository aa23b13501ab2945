package com.bitmovin.player.preprocess;

@SuppressWarnings("deprecation")
public class SlidingBandwidthMeter extends com.google.android.exoplayer2.upstream.DefaultBandwidthMeter {

    @SuppressWarnings("unused")
    public synchronized void addBytes(int bytes) {
        slidingPercentile.h(bytes);
    }

    @SuppressWarnings("unused")
    public synchronized void setBitrateEstimate(long bitrateEstimate) {
        this.bitrateEstimate = bitrateEstimate;
    }
}
