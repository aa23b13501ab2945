/*
 * Spreads ad-player commands over a map from ad source type to controller. Playing an ad goes to
 * the one controller registered for the type of the item's current source. When no controller is
 * registered for that type, the call is only logged at debug level. Skip, pause, play and release
 * reach every registered controller in the map's iteration order. isAd is true if any controller
 * reports an ad.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdSourceType;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class CompositeAdPlayer implements AdController {
    private final Map<AdSourceType, AdController> players;

    public CompositeAdPlayer(Map<AdSourceType, ? extends AdController> players) {
        Intrinsics.checkNotNullParameter(players, "players");
        // The caller's map is kept by reference, so entries the caller adds or removes later are
        // seen by every command.
        this.players = (Map<AdSourceType, AdController>) players;
    }

    @Override
    public void skipAd() {
        Iterator<AdController> iterator = this.players.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().skipAd();
        }
    }

    @Override
    public void playAd(ScheduledAdItem scheduledAdItem) {
        Intrinsics.checkNotNullParameter(scheduledAdItem, "scheduledAdItem");
        // The key comes from the source at the item's current source index, so an item whose index
        // has moved on may be routed to a different controller.
        AdController adPlayer = this.players.get(ScheduledAdItemKt.getAdSourceType(scheduledAdItem));
        Unit result;
        if (adPlayer == null) {
            result = null;
        }
        else {
            adPlayer.playAd(scheduledAdItem);
            result = Unit.INSTANCE;
        }
        // Null here means no controller matched. The item is then dropped with only a debug log,
        // and nothing is signalled to the caller.
        if (result == null) {
            CompositeAdPlayerLogger.getLogger()
                    .debug(Intrinsics.stringPlus("no ad player registered for ad type ", ScheduledAdItemKt.getAdSourceType(scheduledAdItem)));
        }
    }

    @Override
    public boolean isAd() {
        Collection<AdController> values = this.players.values();
        // An empty map gives false. Otherwise the loop stops at the first controller that reports
        // an ad.
        if (!(values instanceof Collection) || !values.isEmpty()) {
            for (AdController adPlayer : values) {
                if (adPlayer.isAd()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void pause() {
        Iterator<AdController> iterator = this.players.values().iterator();
        while (iterator.hasNext()) {
          iterator.next().pause();
        }
    }

    @Override
    public void play() {
        Iterator<AdController> iterator = this.players
                .values().iterator();
        while (iterator.hasNext()) {
            iterator.next().play();
        }
    }

    @Override
    public void release() {
        // Each controller is released, but the map keeps its entries, so later calls still reach
        // the released controllers.
        Iterator<AdController> iterator = this.players.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().release();
        }
    }
}
