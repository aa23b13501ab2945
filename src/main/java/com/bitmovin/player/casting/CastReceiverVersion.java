package com.bitmovin.player.casting;

/**
 * Version of the cast receiver the media is built for: V2 receives the whole source config as
 * JSON, V3 (CAF) receives the source URL with custom data and subtitle tracks.
 */
public enum CastReceiverVersion {
    V2,
    V3
}
