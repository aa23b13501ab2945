package com.bitmovin.player.exoplayer.format;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.exoplayer.roles.RoleMapper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.List;

/**
 * Reads track properties off ExoPlayer formats.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * A track is forced when its selection flags say so or its manifest role is "forced-subtitle".
     */
    public static boolean isForced(Format format) {
        return (format.selectionFlags & C.SELECTION_FLAG_FORCED) != 0
                || (format.roleFlags & RoleMapper.ROLE_FLAG_FORCED_SUBTITLE) != 0;
    }

    public static List<MediaTrackRole> getRoles(Format format) {
        return RoleMapper.mapRoles(format);
    }
}
