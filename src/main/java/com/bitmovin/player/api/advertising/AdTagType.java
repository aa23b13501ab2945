package com.bitmovin.player.api.advertising;

/**
 * The format of the document an ad tag points to.
 */
public enum AdTagType {
    Vast
}
