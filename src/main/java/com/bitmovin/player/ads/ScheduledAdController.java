/*
 * Connects a callback-based video ad player to AdEventSender and AdManager for scheduled ads.
 * onAdPlaybackRequested stores the item that later callbacks apply to, so it must come before
 * onAdStarted, which otherwise does nothing. Start, quartile and finish events go through the
 * sender's try* methods. The manager is told of a content pause or a finished break only when the
 * sender accepts the start or the finish.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.VideoAdCallbackPlayer;
import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.source.SourceConfig;

public final class ScheduledAdController implements AdPlaybackCallback, AdEventListener {
    private final AdEventSender adEventSender;
    private final AdManager adPlayer;
    private final VideoAdCallbackPlayer bitmovinVideoAdPlayer;
    private ScheduledAdItem scheduledAdItem;

    public ScheduledAdController(AdManager adManager, VideoAdCallbackPlayer videoAdCallbackPlayer, AdEventSender adEventSender) {
        this.adPlayer = adManager;
        this.bitmovinVideoAdPlayer = videoAdCallbackPlayer;
        this.adEventSender = adEventSender;
    }

    @Override
    public void onAdFinished() {
        // tryFinishAd accepts only after an earlier accepted start; the break is then ended on the
        // manager.
        if (this.adEventSender.tryFinishAd(this.scheduledAdItem)) {
            this.adPlayer.finishAdBreak();
        }
    }

    @Override
    public void onAdLoaded(double d2) {
        AdEventListener.DefaultImpls.onAdLoaded(this, d2);
    }

    @Override
    public void onAdProgress(double d2, double d3) {
        AdEventListener.DefaultImpls.onAdProgress(this, d2, d3);
    }

    @Override
    public void onAdQuartile(AdQuartile adQuartile) {
        this.adEventSender.trySendAdQuartile(adQuartile);
    }

    @Override
    public void onAdSourceLoaded(SourceConfig sourceConfig) {
        // Sources loaded before any playback request are not recorded.
        ScheduledAdItem currentItem = this.scheduledAdItem;
        if (currentItem != null) {
            currentItem.setSourceConfig(sourceConfig);
        }
    }

    @Override
    public void onAdPlaybackRequested(ScheduledAdItem scheduledAdItem) {
        this.scheduledAdItem = scheduledAdItem;
    }

    @Override
    public void onAdStarted() {
        if (this.scheduledAdItem == null) {
            return;
        }
        // Accepted only when no break is open; passes the ad player's duration and -1.0 as the
        // loaded duration.
        if (this.adEventSender.tryStartAd(this.bitmovinVideoAdPlayer.getDuration(), -1.0d, this.scheduledAdItem)) {
            this.adPlayer.markContentPauseRequested();
        }
    }

    @Override
    public void onAdResumed(double d2) {
        AdEventListener.DefaultImpls.onAdResumed(this, d2);
    }

    @Override
    public void onAdSkipped() {
        AdEventListener.DefaultImpls.onAdSkipped(this);
    }

    @Override
    public void onAdTimeUpdated(double d2) {
        AdEventListener.DefaultImpls.onAdTimeUpdated(this, d2);
    }

    @Override
    public void onAdBreakFinished() {
        AdEventListener.DefaultImpls.onAdBreakFinished(this);
    }

    @Override
    public void onAdsDestroyed() {
        AdEventListener.DefaultImpls.onAdsDestroyed(this);
    }
}
