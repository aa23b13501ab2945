/*
 * Keeps the player's list of subtitle tracks and the current selection in step with ExoPlayer's
 * text track groups and the side-loaded tracks in the source config, and turns ExoPlayer cues into
 * player cue events. ExoPlayer track changes flow through syncSubtitleTracks, which adds or
 * removes tracks, and then through applyTrackSelection, which maps the chosen text format back to
 * a track. setSubtitle and removeSubtitle drive the other way, either by changing the track
 * selector's parameters or, for tracks ExoPlayer does not know, by selecting the track directly.
 * Forced tracks are kept internally but hidden from the public list, the getters and the
 * add/remove/change events. All event handlers do nothing until start() has run, and start() and
 * stop() both reset the track state.
 */
package com.bitmovin.player.subtitle;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Format;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.EventQueue;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.format.FormatUtils;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.SubtitleTracks;
import com.bitmovin.player.util.media.TrackLabeler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the text output for ExoPlayer, so onCues receives every cue update while started, and
 * also as the controller that the selected track's own controller is pointed at.
 */
public class SubtitleTrackManager extends AbstractStartable implements SubtitleApi, SubtitleTrackController, TextOutput {
    private PlayerConfigService player;
    private ExoPlayerWrapper rendererRegistry;

    private PlayerEventConfig trackSelector;
    private AudioService audioSource;
    private LatencyProvider playback;

    /**
     * Cues currently on screen; cueEnter appends and cueExit removes, so this always matches the
     * CueEnter events not yet followed by a CueExit.
     */
    private List<Cue> activeCues;
    /**
     * Includes forced tracks; only getAvailableSubtitles and the notify methods filter them out.
     */
    private List<SubtitleTrack> availableTracks;
    /**
     * Tracks removed through removeSubtitle; their ids are left out when syncSubtitleTracks looks
     * for new tracks, so a resync does not bring them back.
     */
    private List<SubtitleTrack> removedTracks;
    /**
     * May hold a forced track; getSubtitle and notifySubtitleChanged report a forced selection as
     * off.
     */
    private SubtitleTrack selectedSubtitle;
    private TypedEventEmitter<Event, PrivateEvent> eventEmitter;

    /**
     * Numbers the fallback caption labels; resetSubtitles sets it back to 1 so numbering restarts
     * for each source.
     */
    private int captionCounter;
    private static String captionLabelFormat = "Captions (CC%d)";

    /**
     * Listeners are kept as final fields so stop() can pass the same instances to off() that
     * start() passed to on().
     */
    private final EventListener<SourceEvent.Unloaded> unloadedListener = (SourceEvent.Unloaded unloaded) -> onUnloaded(unloaded);
    private final EventListener<SourceEvent.Load> loadListener = (SourceEvent.Load load) -> onLoad(load);
    private final EventListener<PlayerEvent.Ready> readyListener = (PlayerEvent.Ready ready) -> onReady(ready);
    private final EventListener<SourceEvent.AudioChanged> audioChangedListener = (SourceEvent.AudioChanged audio) -> onAudioChanged(audio);

    /**
     * Only stores collaborators and creates empty lists; nothing is registered until start().
     */
    public SubtitleTrackManager(
            TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            PlayerConfigService player,
            LatencyProvider playback,
            AudioService audioSource,
            ExoPlayerWrapper rendererRegistry,
            PlayerEventConfig trackSelector) {
        this.eventEmitter = eventEmitter;
        this.player = player;
        this.playback = playback;
        this.audioSource = audioSource;
        this.rendererRegistry = rendererRegistry;
        this.trackSelector = trackSelector;
        availableTracks = new ArrayList<>();
        removedTracks = new ArrayList<>();
        activeCues = new ArrayList<>();
    }

    /**
     * Adds to the list and emits SubtitleAdded unless the track is forced; does not check for an
     * existing id, so callers that need replacement go through addSubtitle.
     */
    private void addTrack(SubtitleTrack subtitle) {
        availableTracks.add(subtitle);
        notifyAdded(subtitle);
    }

    /**
     * Each cueExit removes the head element and emits CueExit, so the loop ends once the list is
     * empty; calling activeCues.clear() instead would skip the exit events.
     */
    private void clearActiveCues() {
        while (activeCues.size() > 0) {
            this.cueExit(activeCues.get(0));
        }
    }

    /**
     * Picks a forced track whose language matches the current audio language. Example: audio "de",
     * nothing selected, a forced "de" track is available, so that track is returned; if a
     * non-forced track is selected, or the selected track is already "de", nothing is returned.
     */
    private SubtitleTrack findForcedSubtitle() {
        if (selectedSubtitle != null && !selectedSubtitle.isForced()) {
            return null;
        }

        // The audio service must be started before its current track can be read; otherwise no
        // forced track is chosen.
        if (!audioSource.isStarted()) {
            return null;
        }

        AudioTrack audio = audioSource.getAudio();
        if (audio == null) {
            return null;
        }
        String audioTrackLanguage = audio.getLanguage();

        if (selectedSubtitle != null && selectedSubtitle.getLanguage().equals(audioTrackLanguage)) {
            return null;
        }

        // The first matching forced track in list order wins.
        for (SubtitleTrack subtitle : availableTracks) {
            if (subtitle.isForced() && subtitle.getLanguage().equals(audioTrackLanguage)) {
                return subtitle;
            }
        }

        return null;
    }

    /**
     * Cues get a start time of 0 when playback has not started.
     */
    private double getPlaybackTime() {
        if (playback.isStarted()) {
            return playback.getCurrentTime();
        }
        return 0;
    }

    /**
     * Returns the text renderer's groups from the selector's current mapping, or null before any
     * mapping exists.
     */
    private TrackGroupArray getCurrentTrackGroups() {
        final int textRendererIndex = findRendererIndex(3);
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return null;
        }

        return trackInfo.getTrackGroups(textRendererIndex);
    }

    /**
     * Only switches when a forced match exists; with no match the current selection is left alone.
     */
    private void selectDefaultSubtitle() {
        Track defaultSubtitle = findForcedSubtitle();
        if (defaultSubtitle != null) {
            this.setSubtitle(defaultSubtitle.getId());
        }
    }

    /**
     * ExoPlayer reports new tracks and selections here; the track list is synced first so
     * applyTrackSelection can find the newly selected track by id.
     */
    private ExoPlayerListener playerEventListener = new ExoPlayerListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Callbacks that arrive after stop() are ignored.
            if (!isStarted()) {
                return;
            }

            syncSubtitleTracks();
            applyTrackSelection(trackSelections);
        }
    };

    /**
     * Used by start(), stop() and source unload: disables the text renderer so ExoPlayer stops
     * producing cues, then clears the selection and both track lists.
     */
    private void resetSubtitles() {
        final DefaultTrackSelector.ParametersBuilder trackParameters = trackSelector.buildUponParameters();
        final int textRendererIndex = findRendererIndex(3);
        trackParameters.setRendererDisabled(textRendererIndex, true);
        trackSelector.setParameters(trackParameters);

        // Goes through setCurrentSubtitle so the previous track's controller is detached; no
        // SubtitleChanged event is emitted here.
        this.setCurrentSubtitle(null);
        availableTracks.clear();
        removedTracks.clear();
        captionCounter = 1;
    }

    /**
     * Rebuilds the track list from the source config plus ExoPlayer's text groups. Tracks in the
     * list that are in neither source are removed with an event, explicitly removed tracks are
     * skipped, and the rest that are not yet listed are added. A track added through addSubtitle
     * that is in neither source is therefore dropped on the next sync.
     */
    private void syncSubtitleTracks() {
        final int textRendererIndex = findRendererIndex(3);
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }

        // Get current tracks from ExoPlayer
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(textRendererIndex);
        if (trackGroups == null) {
            return;
        }

        // Get side-loaded tracks from the source config
        SourceConfig config = player.getSourceConfig();
        // Side-loaded tracks come first so that ExoPlayer tracks with the same id come later in
        // the merged list.
        List<SubtitleTrack> sideLoadedTracks = SubtitleTracks.getSideLoadedTracks(config);

        // Merge side loaded with ExoPlayer's tracks
        final List<SubtitleTrack> tracks = sideLoadedTracks;
        tracks.addAll(tracksFromGroups(trackGroups));
        // Later entries overwrite earlier ones with the same id, so an ExoPlayer track replaces a
        // side-loaded one at this point; the result comes from a HashMap, so its order is not the
        // input order.
        final List<SubtitleTrack> uniqueTracks = dedupeById(tracks);

        // Remove orphan tracks
        final List<SubtitleTrack> orphanTracks = missingTracks(availableTracks, uniqueTracks);
        // Orphans are found by id against the merged list; if the merged list is empty, every
        // listed track is removed.
        for (SubtitleTrack subtitle : orphanTracks) {
            availableTracks.remove(subtitle);
            notifyRemoved(subtitle);
        }

        // Leave out tracks that were removed explicitly
        final List<SubtitleTrack> sideLoadedOrExoPlayerTracks = subtractTracks(removedTracks, uniqueTracks);

        // Add new tracks to availableTracks
        final List<SubtitleTrack> newTracks = subtractTracks(availableTracks, sideLoadedOrExoPlayerTracks);
        // subtractTracks removes matched entries from the list passed as its second argument, so
        // sideLoadedOrExoPlayerTracks is consumed by this call.
        for (SubtitleTrack subtitle : newTracks) {
            // The forced-subtitle callback may override the forced flag by building a copy of the
            // track.
            subtitle = applyForcedCallback(subtitle, player);

            // A track with this id in the source config replaces the one built so far, including
            // the copy from the forced callback.
            final SubtitleTrack sideLoadedTrack = SubtitleTracks.findSubtitleTrackById(config, subtitle.getId());
            if (sideLoadedTrack != null) {
                subtitle = sideLoadedTrack;
            }

            // Null for side-loaded tracks that ExoPlayer does not expose, which makes the fallback
            // label a numbered caption.
            final Format format = findFormatById(trackGroups, subtitle.getId());

            // Example: an ExoPlayer track with no label and no language becomes "Captions (CC1)",
            // the next such track "Captions (CC2)".
            if (subtitle.getLabel() == null) {
                final String formatLabel = getFormatLabel(format);
                subtitle = TrackLabeler.withLabel(subtitle, formatLabel);
            }
            // TrackLabeler gets the final say; the track is rebuilt only when its label differs
            // from the current one.
            final String labeledLabel = TrackLabeler.getLabel(config, subtitle);
            if (!labeledLabel.equals(subtitle.getLabel())) {
                subtitle = TrackLabeler.withLabel(subtitle, labeledLabel);
            }

            // Forced tracks are added too, but addTrack emits no event for them.
            this.addTrack(subtitle);
        }
    }

    // Returns the index of the first renderer of the given track type (3 = text), or -1 if there is none.
    private int findRendererIndex(int type) {
        // Returns the first renderer index whose type matches, scanning in the wrapper's renderer
        // order.
        for (int i = 0; i < rendererRegistry.getRendererCount(); i++) {
            if (rendererRegistry.getRendererType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by format id with a null-safe comparison and returns the first hit across all
     * groups, or null.
     */
    private static Format findFormatById(TrackGroupArray groups, String id) {
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int f = 0; f < group.length; f++) {
                Format format = group.getFormat(f);

                if (MediaUtils.equalsNullSafe(format.id, id)) {
                    return format;
                }
            }
        }

        return null;
    }

    /**
     * Returns the track unchanged when there is no config service or no callback configured.
     */
    private static SubtitleTrack applyForcedCallback(SubtitleTrack subtitle, PlayerConfigService player) {
        if (player == null) {
            return subtitle;
        }

        final ForcedSubtitleCallback callback = player.getPlayerConfig().getPlaybackConfig().getForcedSubtitleCallback();
        if (callback == null) {
            return subtitle;
        }

        // Only the forced flag changes; every other field is carried into the new track.
        return copyWithForced(subtitle, callback.isForcedSubtitle(subtitle));
    }

    /**
     * Builds a new track rather than changing the given one, so the original keeps its forced
     * flag.
     */
    private static SubtitleTrack copyWithForced(SubtitleTrack subtitle, boolean forced) {
        return new SubtitleTrack(
                subtitle.getUrl(),
                subtitle.getMimeType(),
                subtitle.getLabel(),
                subtitle.getId(),
                subtitle.isDefault(),
                subtitle.getLanguage(),
                forced,
                subtitle.getRoles()
        );
    }

    /**
     * Linear scan by id; returns the first match or null.
     */
    private SubtitleTrack findTrackById(List<SubtitleTrack> tracks, String id) {
        for (SubtitleTrack track : tracks) {
            if (track.getId().equals(id)) {
                return track;
            }
        }

        return null;
    }

    /**
     * Prefers the format's language; otherwise uses the counter, which advances only when this
     * fallback is used.
     */
    private String getFormatLabel(Format format) {
        String label = format != null ? format.language : null;

        if (label != null) {
            return label;
        }

        // Post-increment: the current counter value is used, then the counter advances for the
        // next unlabeled track.
        return String.format(captionLabelFormat, captionCounter++);
    }

    /**
     * Creates one track per format across all groups, with the language also used as the initial
     * label and the default flag false; forced flag and roles come from the format.
     */
    private static List<SubtitleTrack> tracksFromGroups(TrackGroupArray groups) {
        List<SubtitleTrack> tracks = new ArrayList<>();

        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int f = 0; f < group.length; f++) {
                Format format = group.getFormat(f);

                // Formats without an id are skipped because tracks are matched by id everywhere
                // else.
                if (format.id == null) {
                    continue;
                }

                //We set the initial label to be what ExoPlayer has determined for this track
                SubtitleTrack track = new SubtitleTrack("", format.sampleMimeType, format.language, format.id, false, format.language, FormatUtils.isForced(format), FormatUtils.getRoles(format));
                tracks.add(track);
            }
        }

        return tracks;
    }

    /**
     * Returns the entries of cur whose id is not in old. When old is non-empty it removes matches
     * from cur itself and then copies what remains; when old is empty cur is copied untouched.
     */
    private List<SubtitleTrack> subtractTracks(List<SubtitleTrack> old, List<SubtitleTrack> cur) {
        List<SubtitleTrack> ret = new ArrayList<SubtitleTrack>();
        // Example: old empty and cur [a, b] gives [a, b]; old non-empty and cur empty gives [].
        if (old.size() == 0) {
            ret.addAll(cur);
            return ret;
        } else if (cur.size() == 0) {
            return ret;
        }

        // Only the first entry of cur with a matching id is removed for each entry of old.
        for (Track o : old) {
            for (int i = 0; i < cur.size(); i++) {
                Track c = cur.get(i);

                if (c.getId().equals(o.getId())) {
                    cur.remove(i);
                    break;
                }
            }
        }

        ret.addAll(cur);

        return ret;
    }


    /**
     * Maps ExoPlayer's selections back to tracks: a selection whose group belongs to the text
     * renderer becomes the current subtitle, with a change event.
     */
    private void applyTrackSelection(TrackSelectionArray trackSelections) {
        TrackGroupArray groups = getCurrentTrackGroups();
        if (groups == null) {
            return;
        }

        // Entries for renderers with no selection are null and skipped.
        for (int i = 0; i < trackSelections.length; i++) {
            ExoTrackSelection selection = (ExoTrackSelection) trackSelections.get(i);

            if (selection == null) {
                continue;
            }

            // Group equality decides whether this selection belongs to the text renderer.
            if (containsGroup(groups, selection.getTrackGroup())) {
                Format selectedFormat = selection.getSelectedFormat();

                SubtitleTrack selectedSubtitle = findTrackById(availableTracks, selectedFormat.id);

                // A selected format that has no track in the list ends the method early, so the
                // default forced selection below does not run in that case.
                if (selectedSubtitle == null) {
                    return;
                }

                // The previous selection is captured before setCurrentSubtitle replaces it, so the
                // event can report both.
                SubtitleTrack prevSelected = this.selectedSubtitle;
                setCurrentSubtitle(selectedSubtitle);

                notifySubtitleChanged(prevSelected, selectedSubtitle);
            }
        }

        // When no text track is selected, a forced track matching the audio language may be
        // chosen.
        if (this.selectedSubtitle == null) {
            selectDefaultSubtitle();
        }
    }

    /**
     * Runs the default selection once the player is ready, but never overrides a track that is
     * already selected.
     */
    private void onReady(PlayerEvent.Ready e) {
        if (!isStarted()) {
            return;
        }

        if (this.selectedSubtitle != null) {
            return;
        }

        selectDefaultSubtitle();
    }

    /**
     * A new audio language can call for a different forced track, so the default selection is
     * re-evaluated on every audio change.
     */
    private void onAudioChanged(SourceEvent.AudioChanged e) {
        if (!isStarted()) {
            return;
        }

        selectDefaultSubtitle();
    }

    /**
     * Side-loaded tracks from the loaded source are added as soon as the source loads.
     */
    private void onLoad(SourceEvent.Load e) {
        if (!isStarted()) {
            return;
        }

        SourceConfig sourceConfig = e.getSource().getConfig();
        loadSourceSubtitles(sourceConfig);
    }

    /**
     * Clears all tracks and the selection when the source is unloaded.
     */
    private void onUnloaded(SourceEvent.Unloaded e) {
        if (!isStarted()) {
            return;
        }

        resetSubtitles();
    }

    /**
     * Forced tracks count as off, so switching between off and a forced track emits nothing.
     */
    private void notifySubtitleChanged(SubtitleTrack oldSubtitle, SubtitleTrack newSubtitle) {
        oldSubtitle = nullIfForced(oldSubtitle);
        newSubtitle = nullIfForced(newSubtitle);
        String oldId = trackId(oldSubtitle);
        String newId = trackId(newSubtitle);

        // Example: old null and new forced both become null, ids are equal, no event; old track
        // "en" to new "fr" emits one SubtitleChanged.
        if (!MediaUtils.equalsNullSafe(oldId, newId)) {
            eventEmitter.emit(
                    new SourceEvent.SubtitleChanged(oldSubtitle, newSubtitle)
            );
        }
    }

    /**
     * Each side-loaded track is added, replacing any with the same id, and each default track
     * becomes the selection.
     */
    private void loadSourceSubtitles(SourceConfig config) {
        if (config == null) {
            return;
        }

        List<SubtitleTrack> subtitles = SubtitleTracks.getSideLoadedTracks(config);

        for (SubtitleTrack subtitle : subtitles) {
            addSubtitle(subtitle);

            // With several default tracks each one is selected in turn and emits its own change,
            // so the last one stays selected.
            if (!subtitle.isDefault()) {
                continue;
            }

            // The selection is set directly without touching the track selector's parameters.
            SubtitleTrack oldSubtitle = selectedSubtitle;
            this.setCurrentSubtitle(subtitle);

            notifySubtitleChanged(oldSubtitle, subtitle);
        }
    }

    /**
     * Uses null-safe equality on TrackGroup rather than identity.
     */
    private static boolean containsGroup(TrackGroupArray trackGroups, TrackGroup trackGroup) {
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroupNext = trackGroups.get(i);
            if (MediaUtils.equalsNullSafe(trackGroupNext, trackGroup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the entries of old whose id is missing from cur; neither list is changed.
     */
    private List<SubtitleTrack> missingTracks(List<SubtitleTrack> old, List<SubtitleTrack> cur) {
        List<SubtitleTrack> ret = new ArrayList<SubtitleTrack>();
        // Example: cur empty returns every entry of old; old empty returns [].
        if (cur.size() == 0) {
            ret.addAll(old);
            return ret;
        } else if (old.size() == 0) {
            return ret;
        }

        for (SubtitleTrack o : old) {
            SubtitleTrack found = findTrackById(cur, o.getId());

            if (found == null) {
                ret.add(o);
            }
        }
        return ret;
    }

    /**
     * Returns {groupIndex, formatIndex} of the first format with the given id, or {-1, -1};
     * setSubtitle treats either -1 as a track ExoPlayer does not know.
     */
    private int[] findTrackIndices(TrackGroupArray groups, String oldId) {
        for (int g = 0; g < groups.length; g++) {
            for (int f = 0; f < groups.get(g).length; f++) {
                Format format = groups.get(g).getFormat(f);
                String id = format.id;

                if (id != null && id.equals(oldId)) {
                    return new int[] { g, f };
                }
            }
        }
        return new int[] { -1, -1 };
    }

    /**
     * Lets event code treat a forced track exactly like no track.
     */
    private static SubtitleTrack nullIfForced(SubtitleTrack subtitle) {
        if (subtitle != null && subtitle.isForced()) {
            return null;
        }

        return subtitle;
    }

    /**
     * If ids repeat, the track that comes later in the input is kept.
     */
    private List<SubtitleTrack> dedupeById(List<SubtitleTrack> tracks) {
        final Map<String, SubtitleTrack> subtitles = new HashMap<>();

        for (SubtitleTrack track : tracks) {
            subtitles.put(track.getId(), track);
        }

        return new ArrayList<>(subtitles.values());
    }

    /**
     * Forced tracks never produce a SubtitleAdded event.
     */
    private void notifyAdded(SubtitleTrack subtitle) {
        if (subtitle.isForced()) {
            return;
        }

        eventEmitter.emit(new SourceEvent.SubtitleAdded(subtitle));
    }

    /**
     * Forced tracks never produce a SubtitleRemoved event.
     */
    private void notifyRemoved(SubtitleTrack subtitle) {
        if (subtitle.isForced()) {
            return;
        }

        eventEmitter.emit(new SourceEvent.SubtitleRemoved(subtitle));
    }

    private static String trackId(SubtitleTrack subtitle) {
        return subtitle != null ? subtitle.getId() : null;
    }

    /**
     * Points the new track's controller at this manager and detaches the old one, so only the
     * selected track's controller refers back here. Assumes each track's controller is a
     * DefaultSubtitleTrackController; any other type fails the cast.
     */
    private void setCurrentSubtitle(SubtitleTrack subtitle) {
        if (selectedSubtitle != null) {
            ((DefaultSubtitleTrackController) selectedSubtitle.getController()).setController(null);
        }

        // Setting null leaves no track attached; this method emits no events, so callers send
        // SubtitleChanged themselves.
        selectedSubtitle = subtitle;
        if (selectedSubtitle != null) {
            ((DefaultSubtitleTrackController) selectedSubtitle.getController()).setController(this);
        }
    }

    /**
     * A null track is ignored.
     */
    public void addSubtitle(SubtitleTrack subtitle) {
        if (subtitle == null) {
            return;
        }

        // Removing first means a track with the same id is replaced rather than listed twice; this
        // also emits SubtitleRemoved and, if it was selected, turns subtitles off.
        removeSubtitle(subtitle.getId());
        addTrack(subtitle);
    }

    /**
     * Records the cue before emitting, so listeners of CueEnter already see it among the active
     * cues.
     */
    @Override
    public void cueEnter(Cue cue) {
        if (cue == null) {
            return;
        }

        PlayerEvent.CueEnter e = new PlayerEvent.CueEnter(cue);
        activeCues.add(cue);
        eventEmitter.emit(e);
    }

    /**
     * Removes the cue before emitting; a cue not in the list still produces a CueExit event.
     */
    @Override
    public void cueExit(Cue cue) {
        if (cue == null) {
            return;
        }

        activeCues.remove(cue);
        PlayerEvent.CueExit e = new PlayerEvent.CueExit(cue);
        eventEmitter.emit(e);
    }

    /**
     * The off entry is always first, followed by non-forced tracks in list order.
     */
    @Override
    public List<SubtitleTrack> getAvailableSubtitles() {
        List<SubtitleTrack> subtitles = new ArrayList<SubtitleTrack>();
        subtitles.add(OFF_TRACK);

        for (SubtitleTrack subtitle : availableTracks) {
            if (subtitle.isForced()) {
                continue;
            }

            subtitles.add(subtitle);
        }

        return subtitles;
    }

    /**
     * Reports OFF_TRACK both when nothing is selected and when a forced track is selected.
     */
    @Override
    public SubtitleTrack getSubtitle() {
        if (this.selectedSubtitle == null || this.selectedSubtitle.isForced()) {
            return OFF_TRACK;
        }

        return this.selectedSubtitle;
    }

    /**
     * Each callback carries the full set of cues for the current time, so all active cues exit
     * before the new ones enter.
     */
    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        if (!isStarted()) {
            return;
        }

        if (rendererRegistry == null) {
            return;
        }

        // Runs before the null check, so a null list still clears what is on screen.
        clearActiveCues();

        if (cues == null) {
            return;
        }

        // Every cue from one callback shares the same start time; the end time is set to 0.
        double startTime = getPlaybackTime();

        for (int i = 0; i < cues.size(); i++) {
            com.google.android.exoplayer2.text.Cue ec = cues.get(i);

            float line = ec.line;
            Cue.LineType lineType = Cue.LineType.fromValue(ec.lineType);
            Cue.AnchorType lineAnchorType = Cue.AnchorType.fromValue(ec.lineAnchor);
            float position = ec.position;
            Cue.AnchorType positionAnchorType = Cue.AnchorType.fromValue(ec.positionAnchor);
            float size = ec.size;

            // ExoPlayer marks attributes it cannot derive as unset (-Float.MAX_VALUE);
            // these are replaced by default values.
            if (line == -3.4028235E38F) {
                line = 0.85F;
                lineType = Cue.LineType.LineTypeFraction;
                lineAnchorType = SubtitleApi.defaultAnchorType;
            }
            // Unset position becomes 0.5, the middle, with the API's anchor type.
            if (position == -3.4028235E38F) {
                position = 0.5F;
                positionAnchorType = SubtitleApi.anchorType;
            }
            // Unset size becomes 1, the full width.
            if (size == -3.4028235E38F) {
                size = 1f;
            }

            String plainText = null;
            String htmlText = null;

            // The HTML text is the escaped plain text; cues without text, such as bitmap cues,
            // keep both null.
            if (ec.text != null) {
                plainText = ec.text.toString();
                htmlText = MediaUtils.escapeHtml(plainText);
            }

            Cue cue = new Cue(
                    startTime,
                    0,
                    plainText,
                    htmlText,
                    ec.bitmap,
                    ec.textAlignment,
                    line,
                    lineType,
                    lineAnchorType,
                    position,
                    positionAnchorType,
                    size,
                    ec.bitmapHeight,
                    ec.windowColorSet,
                    ec.windowColor
            );

            // Goes through cueEnter so each cue is tracked in activeCues and later gets a CueExit.
            cueEnter(cue);
        }
    }

    /**
     * Unknown ids are ignored.
     */
    @Override
    public void removeSubtitle(String subtitleId) {
        SubtitleTrack subtitle = findTrackById(availableTracks, subtitleId);

        if (subtitle == null) {
            return;
        }

        // Identity comparison: turning subtitles off first disables the renderer and emits the
        // change before the track disappears.
        if (selectedSubtitle == subtitle) {
            setSubtitle(null);
        }

        // Each id is recorded once, so syncSubtitleTracks keeps leaving this track out.
        if (findTrackById(removedTracks, subtitle.getId()) == null) {
            removedTracks.add(subtitle);
        }

        availableTracks.remove(subtitle);
        notifyRemoved(subtitle);
    }

    /**
     * Null turns subtitles off; an id that is not in the track list also falls through to turning
     * them off.
     */
    @Override
    public void setSubtitle(String config) {
        SubtitleTrack oldSubtitle = selectedSubtitle;

        SubtitleTrack newSubtitle = null;
        if (config != null) {
            // Selecting the track that is already current does nothing.
            if (oldSubtitle != null && config.equals(oldSubtitle.getId())) {
                return;
            }

            final int textRendererIndex = findRendererIndex(3);
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            // Without a current mapping nothing changes, not even turning subtitles off.
            if (mappedTrackInfo == null) {
                return;
            }

            final TrackGroupArray groups = mappedTrackInfo.getTrackGroups(textRendererIndex);
            // Located before the track lookup so the branch below can tell ExoPlayer tracks from
            // tracks it does not know.
            final int indices[] = findTrackIndices(groups, config);

            newSubtitle = findTrackById(availableTracks, config);

            if (newSubtitle != null) {
                // The change event is queued so it can be dropped for forced tracks.
                EventQueue eventQueue = new EventQueue(eventEmitter);

                final DefaultTrackSelector.ParametersBuilder trackParameters = trackSelector.buildUponParameters();
                // For ExoPlayer tracks the selection is not set here; it is applied later when
                // onTracksChanged reaches applyTrackSelection, which also emits the change.
                if (indices[0] == -1 || indices[1] == -1) {
                    // Track is not part of ExoPlayer's track groups: disable the text renderer and select it here
                    this.setCurrentSubtitle(newSubtitle);
                    // The text renderer is disabled so ExoPlayer's cues do not mix with the
                    // directly selected track.
                    trackParameters.setRendererDisabled(textRendererIndex, true);
                    eventQueue.enqueue(new SourceEvent.SubtitleChanged(oldSubtitle, selectedSubtitle));
                } else {
                    // Enabling the renderer with an override on exactly this group and format
                    // makes ExoPlayer switch tracks.
                    trackParameters.setRendererDisabled(textRendererIndex, false);
                    trackParameters.setSelectionOverride(textRendererIndex, groups, new DefaultTrackSelector.SelectionOverride(indices[0], indices[1]));
                }
                // Parameters are committed in both branches before the cues are cleared.
                trackSelector.setParameters(trackParameters);
                // Cues of the previous track leave at once instead of waiting for the next cue
                // update.
                clearActiveCues();

                // A forced selection reaches listeners as off, so its queued event is not flushed.
                if (!newSubtitle.isForced()) {
                    eventQueue.flush();
                }

                return;
            }
        }

        // Already off: nothing to disable and no event.
        if (oldSubtitle == null) {
            return;
        }

        // Turning off disables the text renderer and detaches the track before clearing cues and
        // notifying.
        final DefaultTrackSelector.ParametersBuilder trackParameters = trackSelector.buildUponParameters();
        final int textRendererIndex = findRendererIndex(3);
        trackParameters.setRendererDisabled(textRendererIndex, true);
        trackSelector.setParameters(trackParameters);
        setCurrentSubtitle(null);
        clearActiveCues();
        notifySubtitleChanged(oldSubtitle, null);
    }

    /**
     * Must be called before any handler does work; each handler checks isStarted.
     */
    @Override
    public void start() {
        // super.start() comes first so callbacks fired during registration already see the manager
        // as started.
        super.start();

        // Registers for cue updates and for track changes from ExoPlayer.
        rendererRegistry.addTextOutput(this);
        rendererRegistry.addListener(playerEventListener);

        // Player and source events drive default selection, side-loaded tracks and reset.
        this.eventEmitter.on(PlayerEvent.Ready.class, readyListener);
        this.eventEmitter.on(SourceEvent.Unloaded.class, unloadedListener);
        this.eventEmitter.on(SourceEvent.Load.class, loadListener);
        this.eventEmitter.on(SourceEvent.AudioChanged.class, audioChangedListener);

        // Starts from an empty list with the text renderer disabled and the caption counter at 1.
        this.resetSubtitles();
    }

    /**
     * Unregisters everything that start() registered, using the same listener instances.
     */
    @Override
    public void stop() {
        // super.stop() first makes any callback that still arrives return early.
        super.stop();

        rendererRegistry.removeListener(playerEventListener);
        rendererRegistry.removeTextOutput(this);

        this.eventEmitter.off(readyListener);
        this.eventEmitter.off(unloadedListener);
        this.eventEmitter.off(loadListener);
        this.eventEmitter.off(audioChangedListener);

        // Leaves the text renderer disabled and the track lists empty until the next start().
        this.resetSubtitles();
    }
}
