/*
 * Builds audio tracks from the local ExoPlayer's mapped track groups and keeps the selected track
 * in step with ExoPlayer's track selection. While started, each onTracksChanged call first runs
 * updateTracks, which drops registered groups that have vanished and creates a track with a
 * counter-based id for each new non-empty audio group. It then runs updateSelectedTrack, which
 * finds the group of the selected audio format and maps it back to its track. tracksById and
 * groupsById share those ids and are updated together in register, removeTracks and reset.
 * setAudio turns a track id back into a group index and applies a selection override through the
 * track selector parameters. start, stop and source unload each reset all state.
 */
package com.bitmovin.player.quality.audio;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Format;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.LabelingConfig;
import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerListener;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.roles.RoleMapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.util.media.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastAudioTrackSelector extends AbstractStartable implements AudioService {

    /**
     * Tracks keyed by generated id; the same key in groupsById gives the ExoPlayer group the track
     * was built from.
     */
    private Map<String, AudioTrack> tracksById;

    private Map<String, TrackGroup> groupsById;

    private AudioTrack selectedAudio;

    private TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private PlayerConfigService playerConfig;
    private LatencyProvider timeSource;
    private AudioQualityProvider sourceTypeProvider;
    private ExoPlayerWrapper trackSelector;
    private PlayerEventConfig mappedTrackProvider;

    /**
     * Next id to hand out. Ids are "0", "1", and so on in creation order, restarting at 0 on
     * reset.
     */
    private int trackCounter = 0;
    /**
     * True until the first selection update. It suppresses that update's AudioChanged event and
     * lets updateTracks mark the selected group as default.
     */
    private boolean firstSelection = true;

    public CastAudioTrackSelector(TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                  PlayerConfigService playerConfig,
                                  LatencyProvider timeSource,
                                  AudioQualityProvider sourceTypeProvider,
                                  ExoPlayerWrapper trackSelector,
                                  PlayerEventConfig mappedTrackProvider) {
        this.eventEmitter = eventEmitter;
        this.playerConfig = playerConfig;
        this.timeSource = timeSource;
        this.sourceTypeProvider = sourceTypeProvider;
        this.trackSelector = trackSelector;
        this.mappedTrackProvider = mappedTrackProvider;

        tracksById = new HashMap<>();
        groupsById = new HashMap<>();
    }

    /**
     * Falls back to Progressive when there is no source config, which also means createTrack
     * labels by language rather than format id.
     */
    private SourceType currentSourceType() {
        return playerConfig.getSourceConfig() == null ? SourceType.Progressive : playerConfig.getSourceConfig().getType(); // tracks may change after unload
    }

    private void reset() {
        selectedAudio = null;
        tracksById.clear();
        groupsById.clear();
        trackCounter = 0;
        firstSelection = true;
    }

    /**
     * Index of the first renderer of the given type, or -1 when there is none.
     */
    private int indexOfRendererType(int type) {
        for (int i = 0; i < trackSelector.getRendererCount(); i++) {
            int t = trackSelector.getRendererType(i);

            if (t == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Position of the first group equal to the given one, or -1; setAudio needs this index to
     * build the override.
     */
    private int indexOfGroup(TrackGroup track,
                             TrackGroupArray mappedTracks) {
        for (int i = 0; i < mappedTracks.length; i++) {
            TrackGroup t = mappedTracks.get(i);

            if (t.equals(track)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the group of the first non-null selection whose selected format has a sample MIME
     * type containing "audio", such as "audio/mp4a-latm". Returns null when no selection is audio.
     */
    private TrackGroup findSelectedGroup(TrackSelectionArray track) {
        for (int i = 0; i < track.length; i++) {
            ExoTrackSelection selection = (ExoTrackSelection) track.get(i);
            if (selection == null) {
                continue;
            }

            Format selectedFormat = selection.getSelectedFormat();

            if (selectedFormat == null) {
                continue;
            }

            if (isAudioMimeType(selectedFormat.sampleMimeType)) {
                return selection.getTrackGroup();
            }
        }
        return null;
    }

    /**
     * Reverse lookup through groupsById by equality; a group that was never registered yields
     * null.
     */
    private AudioTrack trackForGroup(TrackGroup group) {
        for (Map.Entry<String, TrackGroup> entry : groupsById.entrySet()) {
            if (entry.getValue().equals(group)) {
                return tracksById.get(entry.getKey());
            }
        }
        return null;
    }

    /**
     * The id is the counter's current value, which is then incremented. Example: with trackCounter
     * 2 and a DASH group in language "en", the track gets id "2", label "en" and language "en",
     * and the counter becomes 3. For HLS the label is the first non-null format id, which may be
     * null.
     */
    private AudioTrack createTrack(TrackGroup group,
                                   boolean selected) {
        String language = languageOf(group);

        if (language == null) {
            language = "unknown";
        }

        String label;

        switch (currentSourceType()) {
            case Hls:
                label = labelOf(group);
                break;
            default:
                label = language;
                break;
        }

        AudioTrack track = new AudioTrack("", label, String.valueOf(trackCounter++), selected,
                language, rolesOf(group));

        // A labeler result that is present and different replaces the label in a new track with
        // the same url, id, default flag, language and roles.
        String betterLabel = labelFor(track);

        if (betterLabel != null && !betterLabel.equals(label)) {
            track = new AudioTrack(track.getUrl(), betterLabel, track.getId(), track.isDefault(),
                    track.getLanguage(), track.getRoles());
        }

        return track;
    }

    /**
     * Each missing step falls back to the track's own label: no source config, no labeling config,
     * no audio labeler, or a null result.
     */
    private String labelFor(AudioTrack track) {
        SourceConfig srcConfig = playerConfig.getSourceConfig();
        if (srcConfig == null) {
            return track.getLabel();
        }

        LabelingConfig labelingConfig = srcConfig.getLabelingConfig();
        if (labelingConfig == null) {
            return track.getLabel();
        }

        if (labelingConfig.getAudioLabeler() == null) {
            return track.getLabel();
        }

        String label = labelingConfig.getAudioLabeler().getAudioLabel(track);

        if (label == null) {
            return track.getLabel();
        }

        return label;
    }

    /**
     * Collects the ids of registered groups that are not present in the given array, compared by
     * equality.
     */
    private List<String> missingGroupIds(TrackGroupArray tracks) {
        List<String> missingGroups = new ArrayList<>();

        for (Map.Entry<String, TrackGroup> entry : groupsById.entrySet()) {
            if (!containsGroup(entry.getValue(), tracks)) {
                missingGroups.add(entry.getKey());
            }
        }

        return missingGroups;
    }

    /**
     * Ignored while not started; otherwise clears all tracks without emitting AudioRemoved.
     */
    private void onSourceUnloaded(SourceEvent.Unloaded unloaded) {
        if (!isStarted()) {
            return;
        }

        reset();
    }

    /**
     * Both maps use the same key, so lookups by id in setAudio and by group in trackForGroup refer
     * to the same track.
     */
    private void register(AudioTrack track,
                          TrackGroup group) {
        tracksById.put(track.getId(), track);
        groupsById.put(track.getId(), group);
    }

    /**
     * The first call only clears firstSelection, so the initial selection after a reset produces
     * no AudioChanged event.
     */
    private void notifyAudioChanged(AudioTrack oldTrack,
                                    AudioTrack newTrack) {
        if (!firstSelection) {
            eventEmitter.emit(new SourceEvent.AudioChanged(oldTrack, newTrack));
        }

        firstSelection = false;
    }

    private boolean isAudioMimeType(String mimeType) {
        return mimeType != null && mimeType.contains("audio");
    }

    private String labelOf(TrackGroup group) {
        String label = null;

        for (int i = 0; i < group.length; i++) {
            label = group.getFormat(i).id;

            if (label != null) {
                break;
            }
        }
        return label;
    }

    /**
     * Removals run before additions, so AudioRemoved events precede AudioAdded events within one
     * update. Groups that are already registered are skipped, so a group keeps its id across
     * updates.
     */
    private void updateTracks(TrackSelectionArray selectable) {
        // 1 is the audio renderer type
        int index = indexOfRendererType(1);

        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mappedTrackProvider.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(index);

        if (tracks == null) {
            return;
        }

        List<String> missingGroups = missingGroupIds(tracks);

        if (missingGroups.size() > 0) {
            removeTracks(missingGroups);
        }

        // only the first selection marks the currently selected group as default
        boolean lookForSelected = firstSelection;

        for (int i = 0; i < tracks.length; i++) {
            TrackGroup group = tracks.get(i);

            // empty groups have no format, so we skip them
            if (group.length == 0) {
                continue;
            }

            // containsValue compares with equals, so a group equal to one registered earlier is
            // not created twice.
            if (groupsById.containsValue(group)) {
                continue;
            }

            boolean selected;

            // While still looking, the first group equal to the selected audio group is marked
            // default and ends the search. Every other group, and every group after the first
            // selection, gets false.
            if (lookForSelected) {
                selected = group.equals(findSelectedGroup(selectable));
                lookForSelected = !selected;
            } else {
                selected = false;
            }

            AudioTrack track = createTrack(group, selected);

            register(track, group);

            // Each newly registered track is announced with the current time.
            eventEmitter.emit(new SourceEvent.AudioAdded(track, getCurrentTime()));
        }
    }

    private boolean containsGroup(TrackGroup group,
                                  TrackGroupArray tracks) {
        for (int i = 0; i < tracks.length; i++) {
            TrackGroup g = tracks.get(i);

            if (g.equals(group)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the language of the first format that has both an id and a language; null for a null
     * group or when no format qualifies.
     */
    private String languageOf(TrackGroup group) {
        if (group == null) {
            return null;
        }

        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);

            if (format.id != null && format.language != null) {
                return format.language;
            }
        }
        return null;
    }

    /**
     * Runs after updateTracks, so a newly present group is already registered when trackForGroup
     * looks it up. An unregistered group maps to null, which then becomes the selection.
     */
    private void updateSelectedTrack(TrackSelectionArray tracks) {
        TrackGroup selectedGroup = findSelectedGroup(tracks);
        AudioTrack track;

        if (selectedGroup == null) {
            // no audio group is selected anymore
            track = selectedAudio;

            if (track != null) {
                selectedAudio = null;
                notifyAudioChanged(track, null);
            }
        } else {
            track = trackForGroup(selectedGroup);

            AudioTrack old = selectedAudio;

            // Compared by reference, which works because trackForGroup returns the exact instances
            // stored in tracksById.
            if (old != track) {
                selectedAudio = track;
                notifyAudioChanged(old, track);
            }
        }
    }

    /**
     * Removes each id from both maps; AudioRemoved is emitted only for ids that had a track.
     */
    private void removeTracks(List<String> ids) {
        for (String id : ids) {
            AudioTrack track = tracksById.remove(id);

            groupsById.remove(id);

            if (track != null) {
                eventEmitter.emit(new SourceEvent.AudioRemoved(track, getCurrentTime()));
            }
        }
    }

    /**
     * Returns the roles of the first format with a non-null id, mapped by RoleMapper. A null
     * group, or a group with no format id, yields an empty unmodifiable list.
     */
    private List<MediaTrackRole> rolesOf(TrackGroup trackGroup) {
        if (trackGroup == null) {
            return Collections.unmodifiableList(new ArrayList<>());
        }

        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);

            if (format.id != null) {
                return RoleMapper.mapRoles(format);
            }
        }
        return Collections.unmodifiableList(new ArrayList<>());
    }

    /**
     * Event time is negative infinity until the latency provider has started.
     */
    private double getCurrentTime() {
        if (!timeSource.isStarted()) {
            return Double.NEGATIVE_INFINITY;
        }

        return timeSource.getCurrentTime();
    }

    /**
     * Ignores callbacks while not started. The two updates must run in this order so the selected
     * group is registered before it is looked up.
     */
    private ExoPlayerListener tracksListener = new ExoPlayerListener() {
        @Override
        public void onTracksChanged(TrackGroupArray tracks, TrackSelectionArray selectable) {
            if (!isStarted()) {
                return;
            }

            updateTracks(selectable);
            updateSelectedTrack(selectable);
        }
    };

    private final EventListener<SourceEvent.Unloaded> unloadedListener = this::onSourceUnloaded;

    @Override
    public AudioTrack getAudio() {
        return selectedAudio;
    }

    @Override
    public List<AudioTrack> getAvailableAudio() {
        // List order follows HashMap iteration and need not match creation order.
        if (tracksById != null) {
            return new ArrayList<>(tracksById.values());
        }
        return new ArrayList<>();
    }

    /**
     * The id must have both a track and a group, and must differ from the current selection's id;
     * otherwise nothing happens.
     */
    @Override
    public void setAudio(String id) {
        Track track = tracksById.get(id);
        TrackGroup group = groupsById.get(id);

        if (track == null) {
            return;
        }

        if (group == null) {
            return;
        }

        if (selectedAudio != null && track.getId().equals(selectedAudio.getId())) {
            return;
        }

        // 1 is the audio renderer type
        int rendererIndex = indexOfRendererType(1);

        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mappedTrackProvider.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(rendererIndex);

        int groupIndex = indexOfGroup(group, tracks);

        if (groupIndex < 0) {
            return;
        }

        // The override selects the whole group at groupIndex on the audio renderer.
        DefaultTrackSelector.ParametersBuilder parameters = mappedTrackProvider.buildUponParameters();
        parameters.setSelectionOverride(rendererIndex, tracks, MediaUtils.wholeGroup(MediaUtils.createTrackOverride(groupIndex), tracks));

        // When the provider remembers quality, the current quality is stored before the new
        // parameters are applied.
        if (sourceTypeProvider.isRememberingQuality()) {
            sourceTypeProvider.rememberCurrentQuality();
        }

        // selectedAudio is not changed here; it changes only in updateSelectedTrack.
        mappedTrackProvider.setParameters(parameters);
    }

    /**
     * reset runs after the listeners are registered, so tracking starts from empty maps with ids
     * from 0.
     */
    @Override
    public void start() {
        super.start();

        trackSelector.addListener(tracksListener);
        eventEmitter.on(SourceEvent.Unloaded.class, unloadedListener);
        reset();
    }

    @Override
    public void stop() {
        // Also resets, so a later start begins with no tracks and no selection.
        super.stop();

        trackSelector.removeListener(tracksListener);
        eventEmitter.off(unloadedListener);
        reset();
    }
}
