/*
 * Tells whether a playlist transition moves between sources with different VR content types, read
 * from each side's source config.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.event.PlayerEvent;

public final class PlaylistVrTransitions {
    public static final boolean isVrContentTypeChanged(PlayerEvent.PlaylistTransition transition) {
        return differsInVrContentType(transition);
    }

    private static final boolean differsInVrContentType(PlayerEvent.PlaylistTransition transition) {
        // Compares with !=, so two identical values or two nulls count as unchanged. Any null link
        // in either getter chain throws.
        return transition.getFrom().getConfig().getVrConfig().getVrContentType()
                != transition.getTo().getConfig().getVrConfig().getVrContentType();
    }
}
