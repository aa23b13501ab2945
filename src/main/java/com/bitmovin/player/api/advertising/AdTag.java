package com.bitmovin.player.api.advertising;

/**
 * Immutable pair of an ad tag URL and its AdTagType.
 */
public final class AdTag {
    private final AdTagType type;
    private final String url;

    /**
     * Argument order is url, then type, the reverse of the getters' field order.
     */
    public AdTag(String url, AdTagType type) {
        this.url = url;
        this.type = type;
    }

    public final AdTagType getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }
}
