/*
 * Converts player subtitle tracks into Cast MediaTrack entries. toMediaTracks numbers the tracks
 * by list position and builds each one as a text track of subtitle subtype. getSubtitleRoles turns
 * each track's roles into Cast role strings and makes sure forced tracks carry a forced-subtitle
 * role.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.media.TrackRole;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubtitleTrackMapper {
    public static final MediaTrack toMediaTrack(SubtitleTrack subtitleTrack, long id) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subtitleTrack, "<this>");
        // Type 1 with subtype 1 marks a text track that carries subtitles (TYPE_TEXT,
        // SUBTYPE_SUBTITLES).
        MediaTrack.Builder builder = new MediaTrack.Builder(id, 1);
        builder.setName(subtitleTrack.getLabel());
        builder.setSubtype(1);
        builder.setContentId(subtitleTrack.getUrl());
        builder.setLanguage(subtitleTrack.getLanguage());
        builder.setRoles(getSubtitleRoles(subtitleTrack));
        String mimeType = subtitleTrack.getMimeType();
        // Without an explicit MIME type, the content type is derived from the subtitle URL.
        builder.setContentType(mimeType == null ? MediaUtils.getMimeTypeFromUrl(subtitleTrack.getUrl()) : mimeType);
        MediaTrack mediaTrack = builder.build();

        // This throws if the builder returned null; the long string is only the message used in
        // that case.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaTrack,
                "Builder(id, MediaTrack.TYPE_TEXT).apply {\n    setName(label)\n    setSubtype(MediaTrack.SUBTYPE_SUBTITLES)\n    setContentId(url)\n    setLanguage(language)\n    setRoles(mediaTrackRoles())\n    setContentType(mimeType ?: Util.getMimeTypeByUrl(url))\n}.build()");
        return mediaTrack;
    }

    /**
     * A forced track whose roles lack ForcedSubtitle gets one appended, so its forced status
     * reaches the receiver even when only the flag is set. Each role value is then mapped to its
     * Cast role name, and values without a mapping are dropped. For example, a forced track with
     * roles [Main, an unmapped role] yields ["main", "forced_subtitle"].
     */
    private static final List<String> getSubtitleRoles(SubtitleTrack track) {
        List<MediaTrackRole> roles = track.getRoles();
        if(track.isForced()) {
            boolean containsForcedSubtitleRole = false;
            for(MediaTrackRole role : roles) {
                if(kotlin.jvm.internal.Intrinsics.areEqual(role.getValue(), TrackRole.ForcedSubtitle.getValue())) {
                    containsForcedSubtitleRole = true;
                    break;
                }
            }

            if(!containsForcedSubtitleRole) {
                // plus builds a new list, so the track's own role list is left unchanged.
                roles = kotlin.collections.CollectionsKt.plus(roles, new MediaTrackRole("", TrackRole.ForcedSubtitle.getValue(), null));
            }
        }

        ArrayList<String> castRoles = new ArrayList<>();
        for(MediaTrackRole role : roles) {
            String value = role.getValue();
            String castRole;
            if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Main.getValue())) {
                castRole = "main";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Alternate.getValue())) {
                castRole = "alternate";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Supplementary.getValue())) {
                castRole = "supplementary";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Commentary.getValue())) {
                castRole = "commentary";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Dub.getValue())) {
                castRole = "dub";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Emergency.getValue())) {
                castRole = "emergency";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Caption.getValue())) {
                castRole = "caption";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Subtitle.getValue())) {
                castRole = "subtitle";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Sign.getValue())) {
                castRole = "sign";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.Description.getValue())) {
                castRole = "description";
            } else if(kotlin.jvm.internal.Intrinsics.areEqual(value, TrackRole.ForcedSubtitle.getValue())) {
                castRole = "forced_subtitle";
            } else {
                castRole = null;
            }

            if(castRole != null) {
                castRoles.add(castRole);
            }
        }

        return castRoles;
    }

    /**
     * Ids are list positions starting at 0, so the first track gets id 0 and the second id 1.
     * CastTrackMapper later turns these ids back into strings such as "0".
     */
    public static final List<MediaTrack> toMediaTracks(List<? extends SubtitleTrack> subtitleTracks) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subtitleTracks, "<this>");
        ArrayList<MediaTrack> mediaTrackList = new ArrayList<MediaTrack>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(subtitleTracks,10));

        int index = 0;
        Iterator<? extends SubtitleTrack> iterator = subtitleTracks.iterator();

        while(iterator.hasNext()) {
            SubtitleTrack subtitleTrack = iterator.next();
            int nextIndex = index + 1;
            // index turns negative only after int overflow, which throwIndexOverflow reports by
            // throwing.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            mediaTrackList.add(toMediaTrack(subtitleTrack, index));
            index = nextIndex;
        }
        return mediaTrackList;
    }
}
