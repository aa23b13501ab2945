/*
 * Static helpers for playlist navigation and seeking that work for both live and on-demand
 * streams. The active index comes from scanning the playlist for the first active source; next and
 * previous add or subtract one with wrap-around and seek to the start of that source. Position
 * reads and seeks use time shift for live streams and plain time otherwise. activeSourceIndex,
 * currentPosition and seekPosition only forward to the matching methods.
 */
package com.bitmovin.demo.player;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.source.Source;

import java.util.Iterator;
import java.util.List;

public final class PlaybackUtils {
    /**
     * The tag is PlaybackActivity's simple class name.
     */
    private static final String playbackTag = PlaybackActivity.class.getSimpleName();


    public static final String getTag() {
        return playbackTag;
    }

    /**
     * An empty playlist gives 0. When no source is active, indexOf(null) is returned, which is -1
     * for a list without null entries.
     */
    public static final int getActiveSourceIndex(PlaylistApi api) {
        if (api.getSources().isEmpty()) {
            return 0;
        }
        List<Source> sources = api.getSources();
        Iterator<Source> it = api.getSources().iterator();
        while (true) {
            if (it.hasNext()) {
                Source source = it.next();
                if (source.isActive()) {
                    return sources.indexOf(source);
                }
            } else {
                return sources.indexOf(null);
            }
        }
    }

    public static final double getPosition(Player player) {
        if (player == null) {
            return 0.0d;
        }
        return player.isLive() ? player.getTimeShift() : player.getCurrentTime();
    }

    /**
     * Example: with 3 sources and index 2, index becomes -1 and source 0 is sought; with index 0,
     * source 1 is sought.
     */
    public static final void seekToNextSource(PlaylistApi api) {
        int index = getActiveSourceIndex(api);
        // Wrap around to the first source after the last one
        if (index == api.getSources().size() - 1) {
            index = -1;
        }
        seekToSource(api, index + 1);
    }

    /**
     * Example: with 3 sources and index 0, index becomes 3, so source 2 is sought; with index 2,
     * source 1.
     */
    public static final void seekToPreviousSource(PlaylistApi api) {
        int index = getActiveSourceIndex(api);
        // Wrap around to the last source before the first one
        if (index == 0) {
            index = api.getSources().size();
        }
        seekToSource(api, index - 1);
    }

    public static final void seekPlayer(Player player, double position) {
        // The null test comes first, so a null player is neither time-shifted nor sought.
        if (Boolean.TRUE.equals(player == null ? null : Boolean.valueOf(player.isLive()))) {
            player.timeShift(position);
        } else {
            if (player == null) {
                return;
            }
            player.seek(position);
        }
    }

    public static final int activeSourceIndex(PlaylistApi api) {
        return getActiveSourceIndex(api);
    }

    public static final double currentPosition(Player player) {
        return getPosition(player);
    }

    public static final void seekPosition(Player player, double position) {
        seekPlayer(player, position);
    }

    private static final void seekToSource(PlaylistApi api, int index) {
        // The position is always 0.0, the start of the chosen source.
        api.seek(api.getSources().get(index), 0.0d);
    }
}
