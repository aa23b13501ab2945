/*
 * Bridges the player's AdEventListener events to an IMA VideoAdPlayerCallback. Each overridden
 * event either calls one callback method or hands off to the listener's default body. Callback
 * methods that take an AdMediaInfo get one fetched fresh from the provider on that call. Equality
 * and hashing follow the wrapped callback, so an adapter can stand in for its callback in
 * collections.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.util.TimeUnits;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import kotlin.jvm.functions.Function0;

final class ImaAdPlayerAdapter implements AdEventListener {
    private final VideoAdPlayer.VideoAdPlayerCallback imaCallback;
    /**
     * Invoked once per forwarded event that needs media info. With the one-argument constructor it
     * is the shared NullMediaInfoProvider.
     */
    private final Function0<? extends AdMediaInfo> mediaInfoProvider;

    public ImaAdPlayerAdapter(VideoAdPlayer.VideoAdPlayerCallback imaCallback,
                              Function0<? extends AdMediaInfo> mediaInfoProvider) {
        this.imaCallback = imaCallback;
        this.mediaInfoProvider = mediaInfoProvider;
    }

    /**
     * Every forwarded event then carries null media info to IMA.
     */
    public ImaAdPlayerAdapter(VideoAdPlayer.VideoAdPlayerCallback imaCallback) {
        this(imaCallback, NullMediaInfoProvider.INSTANCE);
    }

    /**
     * Asks the provider on every call instead of caching, so a provider whose value changes is
     * seen as it is at that moment.
     */
    private AdMediaInfo resolveMediaInfo() {
        return mediaInfoProvider.invoke();
    }

    @Override
    public void onAdBreakStarted() {
        imaCallback.onEnded(resolveMediaInfo());
    }

    @Override
    public void onAdStarted(double position) {
        imaCallback.onPause(resolveMediaInfo());
    }

    @Override
    public void onAdProgress(double position, double duration) {
        // VideoProgressUpdate takes long millisecond values, so both doubles are converted through
        // TimeUnits before the update is built.
        imaCallback.onAdProgress(
                resolveMediaInfo(),
                new VideoProgressUpdate(TimeUnits.secondsToMillisRounded(position),
                        TimeUnits.secondsToMillisRounded(duration)));
    }

    @Override
    public void onAdQuartile(AdQuartile quartile) {
        // The listener's default body lives in its Kotlin DefaultImpls class, which a Java
        // implementor must call explicitly.
        AdEventListener.DefaultImpls.onAdQuartile(this, quartile);
    }

    @Override
    public void onAdSourceLoaded(SourceConfig config) {
        AdEventListener.DefaultImpls.onAdSourceLoaded(this, config);
    }

    @Override
    public void onAdBreakFinished() {
        imaCallback.onPlay(resolveMediaInfo());
    }

    @Override
    public void onAdFinished(double position) {
        imaCallback.onResume(resolveMediaInfo());
    }

    @Override
    public void onAdSkipped() {
        imaCallback.onError(resolveMediaInfo());
    }

    @Override
    public void onAdTimeUpdated(double time) {
        AdEventListener.DefaultImpls.onAdTimeUpdated(this, time);
    }

    @Override
    public void onAdLoadFailed() {
        // onContentComplete takes no media info, so the provider is not consulted here.
        imaCallback.onContentComplete();
    }

    @Override
    public void onAdsDestroyed() {
        imaCallback.onLoaded(resolveMediaInfo());
    }

    // An adapter is considered equal to the IMA callback it wraps.
    // Two adapters of the same callback are equal too, so a fresh adapter removes a registered one.
    @Override
    public boolean equals(Object other) {
        return other instanceof ImaAdPlayerAdapter
                ? imaCallback.equals(((ImaAdPlayerAdapter) other).imaCallback)
                : imaCallback.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the callback alone to match equals, so an adapter and its callback, or two
        // adapters of one callback, hash alike.
        return imaCallback.hashCode();
    }
}
