package com.bitmovin.player.exoplayer.roles;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the role flags ExoPlayer parsed for a track back into DASH roles.
 */
public final class RoleMapper {
    /**
     * The role scheme of DASH manifests.
     */
    public static final String DASH_ROLE_SCHEME = "urn:mpeg:dash:role:2011";

    /**
     * The role flag the DASH manifest parser sets for "forced-subtitle" roles.
     */
    public static final int ROLE_FLAG_FORCED_SUBTITLE = 1048576;

    private static final int[] FLAGS = {
            C.ROLE_FLAG_MAIN, C.ROLE_FLAG_ALTERNATE, C.ROLE_FLAG_SUPPLEMENTARY, C.ROLE_FLAG_COMMENTARY,
            C.ROLE_FLAG_DUB, C.ROLE_FLAG_EMERGENCY, C.ROLE_FLAG_CAPTION, C.ROLE_FLAG_SUBTITLE,
            C.ROLE_FLAG_SIGN, C.ROLE_FLAG_DESCRIBES_VIDEO, C.ROLE_FLAG_ENHANCED_DIALOG_INTELLIGIBILITY,
            ROLE_FLAG_FORCED_SUBTITLE
    };
    private static final String[] VALUES = {
            "main", "alternate", "supplementary", "commentary",
            "dub", "emergency", "caption", "subtitle",
            "sign", "description", "enhanced-audio-intelligibility",
            "forced-subtitle"
    };

    private RoleMapper() {
    }

    /**
     * @return one role per role flag set on the format, in the DASH role scheme.
     */
    public static List<MediaTrackRole> mapRoles(Format format) {
        List<MediaTrackRole> roles = new ArrayList<>();
        for (int i = 0; i < FLAGS.length; i++) {
            if ((format.roleFlags & FLAGS[i]) != 0) {
                roles.add(new MediaTrackRole(DASH_ROLE_SCHEME, VALUES[i], null));
            }
        }
        return Collections.unmodifiableList(roles);
    }
}
