package com.bitmovin.player.exoplayer.trackselection;

import com.bitmovin.player.exoplayer.trackselection.override.TrackOverrideProvider;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Collection;
import java.util.Collections;

/**
 * The player's track selector. On top of ExoPlayer's selection it reports, once each, tracks no
 * renderer can play (except the tracks of side-loaded subtitles and ads), and lets a quality
 * controller redirect the chosen track of a group.
 */
public class PlayerEventConfig extends DefaultTrackSelector {
    private volatile Collection<String> adTags = Collections.emptyList();
    private volatile Collection<String> subtitleUrls = Collections.emptyList();
    private volatile UnsupportedTrackListener unsupportedTrackListener;
    private volatile TrackOverrideProvider trackOverrideProvider;
    private final java.util.Set<Format> reportedUnsupportedTracks = new java.util.HashSet<>();

    /**
     * Told about a track that no renderer can play.
     */
    public interface UnsupportedTrackListener {
        void onUnsupportedTrack(Format track);
    }

    public PlayerEventConfig(ExoTrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    /**
     * Ad tag URLs; tracks whose id is one of them are not reported as unsupported.
     */
    public void setAdTags(Collection<String> adTags) {
        this.adTags = adTags != null ? adTags : Collections.<String>emptyList();
    }

    /**
     * Side-loaded subtitle URLs; tracks whose id is one of them are not reported as unsupported.
     */
    public void setSubtitleUrls(Collection<String> subtitleUrls) {
        this.subtitleUrls = subtitleUrls != null ? subtitleUrls : Collections.<String>emptyList();
    }

    /**
     * Called with each track format that no renderer supports, or null to stop reporting.
     */
    public void setUnsupportedTrackListener(UnsupportedTrackListener unsupportedTrackListener) {
        this.unsupportedTrackListener = unsupportedTrackListener;
    }

    /**
     * Redirects selected tracks from now on, or null to leave the selection alone.
     */
    public void setTrackOverrideProvider(TrackOverrideProvider trackOverrideProvider) {
        this.trackOverrideProvider = trackOverrideProvider;
        invalidate();
    }

    @Override
    public ExoTrackSelection.Definition[] selectAllTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports, Parameters params) throws ExoPlaybackException {
        reportUnsupportedTracks(mappedTrackInfo, rendererFormatSupports);
        ExoTrackSelection.Definition[] definitions = super.selectAllTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, params);
        TrackOverrideProvider provider = trackOverrideProvider;
        if (provider == null) {
            return definitions;
        }
        for (int i = 0; i < definitions.length; i++) {
            ExoTrackSelection.Definition definition = definitions[i];
            if (definition == null) {
                continue;
            }
            int[] tracks = definition.tracks.clone();
            boolean changed = false;
            for (int t = 0; t < tracks.length; t++) {
                int overridden = provider.getOverriddenTrackIndex(definition.group, mappedTrackInfo.getRendererType(i), tracks[t]);
                if (overridden >= 0 && overridden != tracks[t]) {
                    tracks[t] = overridden;
                    changed = true;
                }
            }
            if (changed) {
                definitions[i] = new ExoTrackSelection.Definition(definition.group, tracks, definition.type);
            }
        }
        return definitions;
    }

    private void reportUnsupportedTracks(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports) {
        UnsupportedTrackListener listener = unsupportedTrackListener;
        if (listener == null) {
            return;
        }
        for (int renderer = 0; renderer < mappedTrackInfo.getRendererCount(); renderer++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(renderer);
            for (int g = 0; g < groups.length; g++) {
                TrackGroup group = groups.get(g);
                for (int t = 0; t < group.length; t++) {
                    Format format = group.getFormat(t);
                    if (RendererCapabilities.getFormatSupport(rendererFormatSupports[renderer][g][t]) != RendererCapabilities.FORMAT_HANDLED
                            && !adTags.contains(format.id) && !subtitleUrls.contains(format.id)
                            && reportedUnsupportedTracks.add(format)) {
                        listener.onUnsupportedTrack(format);
                    }
                }
            }
        }
    }
}
