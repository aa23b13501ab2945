/*
 * Reads player-facing state out of a Cast MediaStatus that may be null: the audio and text tracks,
 * which of them is active, playback position, volume, live-window values and player state. A
 * missing status gives an empty list, zero, false, null or the OFF track, except in isIdle, which
 * treats it as idle. Track lists come from filtering MediaInfo's tracks by type and mapping them
 * with CastTrackMapper. The find methods then match those player tracks against the status's
 * active track ids.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.util.TimeUnits;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CastTrackUtils {
    public static final AudioTrack findAudioTrack(MediaStatus mediaStatus, List<? extends AudioTrack> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "availableAudioTracks");
        return findActiveTrack(mediaStatus, list);
    }

    /**
     * Type 2 is MediaTrack.TYPE_AUDIO. A missing status, media info or track list gives an empty
     * list.
     */
    public static final List<MediaTrack> getAudioMediaTracks(MediaStatus mediaStatus) {
        MediaInfo mediaInfo = mediaStatus == null ? null : mediaStatus.getMediaInfo();
        List<MediaTrack> mediaTracks = mediaInfo == null ? null : mediaInfo.getMediaTracks();
        if (mediaTracks != null) {
            ArrayList<MediaTrack> mediaTrackList = new ArrayList<>();
            for(MediaTrack elem: mediaTracks) {
                if(elem.getType() == 2) {
                    mediaTrackList.add(elem);
                }

            }
            mediaTracks = mediaTrackList;
        }
        if (mediaTracks == null) {
            mediaTracks = kotlin.collections.CollectionsKt.emptyList();
        }
        return mediaTracks;
    }

    /**
     * Returns the first track, in list order, whose id is among the status's active track ids. It
     * returns null when nothing matches or when the status or its active ids are missing. The OFF
     * track is skipped before its id is parsed; every other track id must be numeric, since
     * Long.parseLong throws NumberFormatException otherwise.
     */
    private static final <T extends Track> T findActiveTrack(MediaStatus mediaStatus, List<? extends T> tracks) {
        T track;
        Iterator<? extends T> iterator = tracks.iterator();
        while (true){
            if (!iterator.hasNext()){
                track = null;
                break;
            }
            track = iterator.next();
            if (! kotlin.jvm.internal.Intrinsics.areEqual(track.getId(), SubtitleApi.OFF_TRACK.getId())) {
                long trackId = 0;
                boolean isActive = false;
                if(mediaStatus != null) {
                    long[] activeTrackIds = mediaStatus.getActiveTrackIds();
                    if(activeTrackIds != null) {
                        trackId = Long.parseLong(track.getId());
                        isActive = kotlin.collections.ArraysKt.contains(activeTrackIds, trackId);
                    }
                }
                if(isActive) {
                    break;
                }
            }
        }

        return track;
    }

    public static final List<AudioTrack> getAudioTracks(MediaStatus mediaStatus) {
        List<MediaTrack> audioMediaTracks = getAudioMediaTracks(mediaStatus);

        ArrayList<AudioTrack> audioTracks = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioMediaTracks, 10));
        for(MediaTrack mediaTrack : audioMediaTracks) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaTrack, "it");
            audioTracks.add(CastTrackMapper.toAudioTrack(mediaTrack));

        }
        return audioTracks;
    }

    /**
     * Falls back to OFF_TRACK when no listed track is active, so subtitles read as switched off
     * rather than null.
     */
    public static final SubtitleTrack findSubtitleTrack(MediaStatus mediaStatus, List<? extends SubtitleTrack> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "availableSubtitleTracks");
        SubtitleTrack findActiveTrack = findActiveTrack(mediaStatus, list);
        if (findActiveTrack == null) {
            return SubtitleApi.OFF_TRACK;
        }
        return findActiveTrack;
    }

    public static final List<MediaTrack> getTextMediaTracks(MediaStatus mediaStatus) {
        MediaInfo mediaInfo = mediaStatus == null ? null : mediaStatus.getMediaInfo();
        List<MediaTrack> list = null;
        List<MediaTrack> mediaTracks;
        if (mediaInfo != null && (mediaTracks = mediaInfo.getMediaTracks()) != null)
        {
            ArrayList<MediaTrack> textElements = new ArrayList<MediaTrack>();
            for(MediaTrack element : mediaTracks) {
                // Type 1 is MediaTrack.TYPE_TEXT.
                if(element.getType() == 1) {
                    textElements.add(element);
                }
            }
            // keep only text tracks of a supported subtype
            list = new ArrayList<MediaTrack>();
            // These are SUBTYPE_NONE, SUBTYPE_CAPTIONS, SUBTYPE_SUBTITLES and SUBTYPE_UNKNOWN, so
            // description, chapter and metadata tracks are left out.
            List<Integer> supported = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 2, 1, -1});
            for(MediaTrack element : textElements) {
                if(supported.contains(element.getSubtype())) {
                    list.add(element);
                }
            }
        }
        if (list == null) {
            list = kotlin.collections.CollectionsKt.emptyList();
        }

        return list;
    }

    public static final List<SubtitleTrack> getSubtitleTracks(MediaStatus mediaStatus) {
        List<MediaTrack> textMediaTracks = getTextMediaTracks(mediaStatus);

        ArrayList<SubtitleTrack> subtitleTracks = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(textMediaTracks, 10));

        for(MediaTrack mediaTrack : textMediaTracks) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaTrack, "it");
            subtitleTracks.add(CastTrackMapper.toSubtitleTrack(mediaTrack));
        }

        return subtitleTracks;
    }

    /**
     * The stream position is in milliseconds and is converted to seconds; a null status gives 0.0.
     */
    public static final double getCurrentTime(MediaStatus mediaStatus) {
        Long mediaTimeMillis = mediaStatus == null ? null : mediaStatus.getStreamPosition();
        if (mediaTimeMillis == null) {
            return 0.0;
        }
        return TimeUnits.millisToSeconds(mediaTimeMillis.longValue());
    }

    /**
     * Idle here means finished: player state 1 (PLAYER_STATE_IDLE) together with idle reason 1
     * (IDLE_REASON_FINISHED). Idle for any other reason returns false, and a null status counts as
     * idle.
     */
    public static final boolean isIdle(MediaStatus mediaStatus) {
        if(mediaStatus != null) {
            if(mediaStatus.getPlayerState() != 1 || mediaStatus.getIdleReason() != 1) {
                return false;
            }
        }
        return true;
    }

    public static final int getVolumePercent(MediaStatus mediaStatus) {
        // Stream volume is a 0.0–1.0 fraction; scaling by 100 and truncating turns 0.456 into 45.
        // A null status gives 0.
        Double volume = mediaStatus == null ? null : mediaStatus.getStreamVolume() * 100;
        return volume == null ? 0 : (int) volume.doubleValue();
    }

    public static final double getSeekableDuration(MediaStatus mediaStatus) {
        // Returns 0.0 when the status is null or the media has no live seekable range.
        MediaLiveSeekableRange seekableRange = mediaStatus == null ? null : mediaStatus.getLiveSeekableRange();
        Long duration = null;
        if(seekableRange != null) {
            duration = kotlin.ranges.RangesKt.coerceAtMost(seekableRange.getStartTime() - seekableRange.getEndTime(), 0L);
        }
        Long seekableDuration = duration;
        if (seekableDuration == null) {
            return 0.0;
        }

        long durationMillis = seekableDuration.longValue();

        return TimeUnits.millisToSeconds(durationMillis);
    }

    public static final double getLiveDelay(MediaStatus mediaStatus) {
        MediaLiveSeekableRange seekableRange = mediaStatus == null ? null : mediaStatus.getLiveSeekableRange();
        // seekableRange is non-null only when mediaStatus is, so the stream position is never read
        // from a null status. Without a live range the delay is 0.0.
        Long liveDelay = seekableRange == null ? null : kotlin.ranges.RangesKt.coerceAtMost(mediaStatus.getStreamPosition() - seekableRange.getEndTime(), 0L);

        if (liveDelay == null) {
            return 0.0;
        }
        long liveDelayMillis = liveDelay.longValue();
        return TimeUnits.millisToSeconds(liveDelayMillis);
    }

    public static final boolean isPlayingOrBuffering(MediaStatus mediaStatus) {
        boolean playingOrBuffering = false;

        // Player state 2 is PLAYER_STATE_PLAYING and 4 is PLAYER_STATE_BUFFERING; paused, idle or
        // a null status give false.
        Integer state = mediaStatus == null ? null : mediaStatus.getPlayerState();

        if(state == null || state.intValue() != 2) {
            state = mediaStatus == null ? null : mediaStatus.getPlayerState();
            if(state == null || state.intValue() != 4) {
                return playingOrBuffering;
            }
        }
        playingOrBuffering = true;
        return playingOrBuffering;
    }

    public static final boolean isBuffering(MediaStatus mediaStatus) {
        boolean buffering = false;

        Integer state = mediaStatus == null ? null : mediaStatus.getPlayerState();

        if(state != null && state.intValue() == 4) {
            buffering = true;
        }
        return buffering;
    }
}
