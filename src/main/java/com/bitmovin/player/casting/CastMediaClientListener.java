/*
 * Callback contract for reacting to a new or absent remote media client and for resetting state
 * derived from it.
 */
package com.bitmovin.player.casting;

public interface CastMediaClientListener {
    void onMediaClientChanged(com.google.android.gms.cast.framework.media.RemoteMediaClient client);

    void reset();
}
