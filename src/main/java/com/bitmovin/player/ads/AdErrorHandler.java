/*
 * Prepares scheduled ad items for playback and turns their later playback and source errors into
 * load-failure reports. loadAd marks the item loading, gives it an ad config built from the item's
 * replace-content duration, registers both error listeners and then marks it loaded, all in one
 * synchronized call. The listener from setListener is read each time an error arrives, so it may
 * be set or replaced after loadAd.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;

public final class AdErrorHandler implements AdLoader {
    private AdLoaderListener errorListener;

    private final void onPlaybackError(final ScheduledAdItem scheduledAdItem, PlayerEvent.Error error) {
        // Reports the error's numeric code and message together with the item's config; errors
        // that arrive while no listener is set are dropped.
        AdLoaderListener adErrorListener = this.errorListener;
        if (adErrorListener != null) {
            adErrorListener.onLoadFailed(scheduledAdItem, error.getCode().getValue(), error.getMessage(), scheduledAdItem.getAdConfig());
        }
    }

    /**
     * An ad file that cannot be fetched ends in a source error; it is reported like a playback
     * error.
     */
    private void onSourceError(final ScheduledAdItem scheduledAdItem, SourceEvent.Error error) {
        AdLoaderListener adErrorListener = this.errorListener;
        if (adErrorListener != null) {
            adErrorListener.onLoadFailed(scheduledAdItem, error.getCode().getValue(), error.getMessage(), scheduledAdItem.getAdConfig());
        }
    }

    @Override
    public void setListener(AdLoaderListener adErrorListener) {
        this.errorListener = adErrorListener;
    }

    @Override
    public synchronized void loadAd(final ScheduledAdItem scheduledAdItem) {
        // A null item is ignored and no state changes.
        if (scheduledAdItem == null) {
            return;
        }
        scheduledAdItem.setState(AdItemState.LOADING);
        scheduledAdItem.setAdConfig(new DefaultAdConfig(Double.valueOf(scheduledAdItem.getAdItem().getReplaceContentDuration())));
        scheduledAdItem.addPlaybackErrorListener(error -> onPlaybackError(scheduledAdItem, error));
        scheduledAdItem.addSourceErrorListener(error -> onSourceError(scheduledAdItem, error));
        scheduledAdItem.setState(AdItemState.LOADED);
    }

    @Override
    public void release() {
        // No-op
    }
}
