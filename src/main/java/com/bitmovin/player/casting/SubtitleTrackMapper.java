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
    /**
     * Builds a MediaTrack with the given id from the label, url, language and roles. When no mime
     * type is set, it falls back to MediaUtils.getMimeTypeFromUrl(url).
     */
    public static final MediaTrack toMediaTrack(SubtitleTrack subtitleTrack, long id) {
        e.y.d.m.e(subtitleTrack, "<this>");
        MediaTrack.Builder builder = new MediaTrack.Builder(id, 1);
        builder.e(subtitleTrack.getLabel());
        builder.g(1);
        builder.b(subtitleTrack.getUrl());
        builder.d(subtitleTrack.getLanguage());
        builder.f(getSubtitleRoles(subtitleTrack));
        String mimeType = subtitleTrack.getMimeType();
        builder.c(mimeType == null ? MediaUtils.getMimeTypeFromUrl(subtitleTrack.getUrl()) : mimeType);
        MediaTrack mediaTrack = builder.a();

        e.y.d.m.d(mediaTrack,
                "Builder(id, MediaTrack.TYPE_TEXT).apply {\n    setName(label)\n    setSubtype(MediaTrack.SUBTYPE_SUBTITLES)\n    setContentId(url)\n    setLanguage(language)\n    setRoles(mediaTrackRoles())\n    setContentType(mimeType ?: Util.getMimeTypeByUrl(url))\n}.build()");
        return mediaTrack;
    }

    /**
     * A forced track without a ForcedSubtitle role gets one appended, so its output always
     * includes "forced_subtitle". Roles with unknown values are dropped and duplicates are kept,
     * so the output can be shorter or longer than the distinct input roles.
     */
    private static final List<String> getSubtitleRoles(SubtitleTrack track) {
        List<MediaTrackRole> roles = track.getRoles();
        if(track.isForced()) {
            boolean containsForcedSubtitleRole = false;
            for(MediaTrackRole role : roles) {
                if(e.y.d.m.b(role.getValue(), TrackRole.ForcedSubtitle.getValue())) {
                    containsForcedSubtitleRole = true;
                    break;
                }
            }

            if(!containsForcedSubtitleRole) {
                roles = e.t.l.N(roles, new MediaTrackRole("", TrackRole.ForcedSubtitle.getValue(), null, 4, null));
            }
        }

        ArrayList<String> castRoles = new ArrayList<>();
        for(MediaTrackRole role : roles) {
            String value = role.getValue();
            String castRole;
            if(e.y.d.m.b(value, TrackRole.Main.getValue())) {
                castRole = "main";
            } else if(e.y.d.m.b(value, TrackRole.Alternate.getValue())) {
                castRole = "alternate";
            } else if(e.y.d.m.b(value, TrackRole.Supplementary.getValue())) {
                castRole = "supplementary";
            } else if(e.y.d.m.b(value, TrackRole.Commentary.getValue())) {
                castRole = "commentary";
            } else if(e.y.d.m.b(value, TrackRole.Dub.getValue())) {
                castRole = "dub";
            } else if(e.y.d.m.b(value, TrackRole.Emergency.getValue())) {
                castRole = "emergency";
            } else if(e.y.d.m.b(value, TrackRole.Caption.getValue())) {
                castRole = "caption";
            } else if(e.y.d.m.b(value, TrackRole.Subtitle.getValue())) {
                castRole = "subtitle";
            } else if(e.y.d.m.b(value, TrackRole.Sign.getValue())) {
                castRole = "sign";
            } else if(e.y.d.m.b(value, TrackRole.Description.getValue())) {
                castRole = "description";
            } else if(e.y.d.m.b(value, TrackRole.ForcedSubtitle.getValue())) {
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
     * Ids come from list position starting at 0, so three tracks get ids 0, 1 and 2. Reordering
     * the list changes which subtitle each id refers to.
     */
    public static final List<MediaTrack> toMediaTracks(List<? extends SubtitleTrack> subtitleTracks) {

        e.y.d.m.e(subtitleTracks, "<this>");
        ArrayList<MediaTrack> mediaTrackList = new ArrayList<MediaTrack>(e.t.l.o(subtitleTracks,10));

        int index = 0;
        Iterator<? extends SubtitleTrack> iterator = subtitleTracks.iterator();

        while(iterator.hasNext()) {
            SubtitleTrack subtitleTrack = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                e.t.l.n();
            }
            mediaTrackList.add(toMediaTrack(subtitleTrack, index));
            index = nextIndex;
        }
        return mediaTrackList;
    }
}
