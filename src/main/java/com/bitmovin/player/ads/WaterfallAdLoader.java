/*
 * Routes each scheduled ad item to the loader registered for its current source's type. When a
 * load fails, it falls back through the item's other sources. The constructor installs one shared
 * internal listener on every registered loader. When a load fails and advanceSourceIndex returns
 * true, the item is reset to NOT_LOADED and routed again, possibly to a different loader.
 * Otherwise the item is marked ERROR and the failure is passed to the outer listener given through
 * setListener.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdSourceType;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;

public final class WaterfallAdLoader implements AdLoader {
    private final Map<AdSourceType, AdLoader> loaders;
    /**
     * The outer listener is null until it is set and again after release. While it is null, final
     * failures are not reported to anyone.
     */
    private AdLoaderListener listener;
    private final AdLoaderListener internalListener;

    public WaterfallAdLoader(Map<AdSourceType, ? extends AdLoader> loaders) {
        Intrinsics.checkNotNullParameter(loaders, "loaders");
        this.loaders = (Map<AdSourceType, AdLoader>) loaders;
        this.internalListener = new AdLoaderListener() {
            @Override
            public void onLoadFailed(ScheduledAdItem scheduledAdItem, int limit, String other, AdConfig adConfig) {
                // A null item, or one whose advanceSourceIndex returns false, goes to the error
                // branch. The tag logged below is read after that call, from whichever source is
                // then current.
                if (Intrinsics.areEqual(scheduledAdItem == null ? null : Boolean.valueOf(scheduledAdItem.advanceSourceIndex()), Boolean.TRUE)) {
                    ScheduledAdItemKt.getLogger().error(Intrinsics.stringPlus("failed to load ad, try waterfalling: ",
                            scheduledAdItem.getAdItem().getSources()[scheduledAdItem.getCurrentSourceIndex()].getTag()));
                    // The state is reset before the recursive loadAd, so the retry starts from
                    // NOT_LOADED rather than from the failed state.
                    scheduledAdItem.setState(AdItemState.NOT_LOADED);
                    WaterfallAdLoader.this.loadAd(scheduledAdItem);
                }
                else {
                    if (scheduledAdItem != null) {
                        scheduledAdItem.setState(AdItemState.ERROR);
                    }
                    // The outer listener is read at failure time through the static accessor, so a
                    // listener set after construction is still reached.
                    final AdLoaderListener listener = getListener(WaterfallAdLoader.this);
                    if (listener != null) {
                        listener.onLoadFailed(scheduledAdItem, limit, other, adConfig);
                    }
                }
            }
        };
        // Every registered loader reports into the same internal listener, which is how a retry
        // can move from one loader to another.
        final Iterator<? extends AdLoader> iterator = loaders.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().setListener(this.internalListener);
        }
    }

    public static final AdLoaderListener getListener(WaterfallAdLoader waterfallAdLoader) {
        return waterfallAdLoader.listener;
    }

    @Override
    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(ScheduledAdItem scheduledAdItem) {
        // A null item is ignored without logging or notifying the listener.
        if (scheduledAdItem == null) {
            return;
        }
        AdLoader adLoader = this.loaders.get(ScheduledAdItemKt.getAdSourceType(scheduledAdItem));
        Unit result;
        if (adLoader == null) {
            result = null;
        }
        else {
            adLoader.loadAd(scheduledAdItem);
            result = Unit.INSTANCE;
        }
        // When no loader is registered for the type, the item keeps its current state and gets
        // only a debug log. No failure reaches the outer listener.
        if (result == null) {
            ScheduledAdItemKt.getLogger()
                    .debug(Intrinsics.stringPlus("no ad loader registered for ad type ", ScheduledAdItemKt.getAdSourceType(scheduledAdItem)));
        }
    }

    @Override
    public void release() {
        Iterator<AdLoader> iterator = this.loaders.values().iterator();
        while (iterator.hasNext()) {
         iterator.next().release();
        }
        // Clearing the listener after release means any failure reported afterwards stops at the
        // internal listener.
        this.listener = null;
    }
}
