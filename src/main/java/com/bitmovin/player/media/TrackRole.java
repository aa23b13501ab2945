package com.bitmovin.player.media;

/**
 * The DASH track roles (scheme urn:mpeg:dash:role:2011) the player tells apart, with the value a
 * MediaTrackRole carries for each; RoleMapper produces the same values from ExoPlayer's role flags.
 */
public enum TrackRole {
    Main("main"),
    Alternate("alternate"),
    Supplementary("supplementary"),
    Commentary("commentary"),
    Dub("dub"),
    Emergency("emergency"),
    Caption("caption"),
    Subtitle("subtitle"),
    Sign("sign"),
    Description("description"),
    ForcedSubtitle("forced-subtitle");

    private final String value;

    TrackRole(String value) {
        this.value = value;
    }

    /**
     * The role's value, e.g. "main".
     */
    public String getValue() {
        return value;
    }
}
