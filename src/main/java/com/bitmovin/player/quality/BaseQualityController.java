/*
 * Tracks the qualities (formats) of one ExoPlayer track type, reports when they change and lets
 * callers pick one by id or go back to "auto". The selected track group comes from ExoPlayer's
 * track selections, filtered by `isSupportedId`. `buildQualities` turns that group into the
 * `qualities` list, which every later id lookup searches. Three streams feed the shared state:
 * media-source loads drive `currentTextFormat` and the download-quality event, renderer input
 * formats drive `currentFormat`/`lastQuality` and the playback-quality event, and
 * `selectQualityById` drives `currentQuality` and the selected-quality event. Listeners are
 * registered only between `start` and `stop`, most handlers ignore events while not started, and
 * `reset` clears all of this state.
 */
package com.bitmovin.player.quality;

import android.os.Handler;
import android.util.Pair;

import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Format;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerComponent;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.exoplayer.trackselection.override.TrackOverrideProvider;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.TrackLabeler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BaseQualityController<E extends Quality> extends AbstractStartable implements PlayerComponent {

    /**
     * Resets all tracked state whenever the player reports it became active, so qualities from the
     * previous source are not reused.
     */
    private final EventListener<PlayerEvent.Active> activeListener = event -> onPlayerActive(event);

    protected TrackGroup trackGroup;
    protected Format currentFormat;
    protected Format currentTextFormat;
    /**
     * Replaced by a new list in `buildQualities` rather than edited, so a reference taken earlier
     * keeps the old entries; `reset` clears whichever list is current.
     */
    protected List<E> qualities;
    /**
     * Quality chosen through `selectQualityById`; it equals `defaultQuality` after `reset` and
     * after "auto".
     */
    protected E currentQuality;
    /**
     * Quality of the format last passed to `updateFormat`, or null when that format's id is not
     * among `qualities`.
     */
    protected E lastQuality;

    /**
     * Lets the track selector swap a track for another one in the same group: returns -1 (no swap)
     * unless the controller is started and ready, the format's id is a known quality, and
     * `getLabelForId` maps it to a different non-null id. For example, if "v1" maps to "v3" and
     * "v3" sits at index 2 of the group, this returns 2; if "v3" is absent, it still returns -1.
     */
    protected TrackOverrideProvider trackOverride = new TrackOverrideProvider() {
        @Override
        public int getOverriddenTrackIndex(TrackGroup trackGroup, int exoPlayerTrackType, int trackIndex) {
            if (!BaseQualityController.this.isStarted()) {
                return -1;
            }
            if (!isReady()) {
                return -1;
            }

            Format format = trackGroup.getFormat(trackIndex);
            E quality = findQualityById(format.id);
            if (quality == null) {
                return -1;
            }

            String labelId = getLabelForId(format.id);
            if (labelId != null && !labelId.equals(format.id)) {
                return indexOfTrackWithId(trackGroup, labelId);
            }

            return -1;
        }
    };

    protected static String createRandomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Linear scan comparing format ids; formats without an id never match, and the first match
     * wins when ids repeat.
     */
    protected static int indexOfTrackWithId(TrackGroup trackGroup, String trackId) {
        for (int i = 0; i < trackGroup.length; i++) {
            String formatId = trackGroup.getFormat(i).id;
            if (formatId != null && formatId.equals(trackId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Finds the first renderer whose type equals `trackType`, because the selector's parameters
     * and mapped info are indexed by renderer, not by track type; -1 when no renderer matches.
     */
    protected static int indexOfMappedTrack(ExoPlayerWrapper exoPlayerWrapper, int trackType) {
        for (int i = 0; i < exoPlayerWrapper.getRendererCount(); i++) {
            if (exoPlayerWrapper.getRendererType(i) == trackType) { return i; }
        }

        return -1;
    }

    /**
     * Returns (group index, track index) for the first group containing the id, for example `(1,
     * 0)` when the id is the first track of the second group, or null if no group has it.
     */
    public static Pair<Integer, Integer> findTrackAndIndex(TrackGroupArray tracks, String id) {
        for (int groupIndex = 0; groupIndex < tracks.length; groupIndex++) {
            int trackIndex = indexOfTrackWithId(tracks.get(groupIndex), id);
            if (trackIndex >= 0) {
                return new Pair<>(groupIndex, trackIndex);
            }
        }

        return null;
    }

    /**
     * Reacts to loads of this controller's track type by recording the downloaded format through
     * `updateTextFormat`.
     */
    private final MediaSourceEventListener analyticsListener = new MediaSourceEventListener() {
        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            if (BaseQualityController.this.isStarted() && mediaLoadData.trackType == trackType) {
                updateTextFormat(mediaLoadData.trackFormat);
            }
        }
    };

    private final EventListener<PlayerEvent.PlaylistTransition> transitionListener = event -> onPlaylistTransition(event);

    /**
     * Feeds renderer input formats of the matching type into `handleAudioFormat`, and passes track
     * changes to `updateTrackGroup` so `qualities` follows the selected group.
     */
    private final com.google.android.exoplayer2.analytics.AnalyticsListener audioVideoListener = new com.google.android.exoplayer2.analytics.AnalyticsListener() {
        @Override
        public void onAudioInputFormatChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Format format) {
            // 1 is the audio track type
            if (trackType == 1 && BaseQualityController.this.isStarted()) {
                handleAudioFormat(eventTime, format);
            }
        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateTrackGroup(trackSelections);
        }

        @Override
        public void onVideoInputFormatChanged(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Format format) {
            // 2 is the video track type
            if (trackType == 2 && BaseQualityController.this.isStarted()) {
                handleAudioFormat(eventTime, format);
            }
        }
    };

    protected ExoTrackSelection.Factory selectorFactory;
    protected PlayerEventConfig trackSelector;
    protected TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    protected PlayerConfigService playerWrapper;
    protected ExoPlayerWrapper trackMapping;
    /**
     * ExoPlayer track-type constant compared with load events, input-format callbacks and renderer
     * types.
     */
    private final int trackType;
    private final E defaultQuality;
    private Handler handler;

    /**
     * Throws if `defaultQuality`, `trackMapping`, `trackSelector` or `selectorFactory` is null;
     * `eventEmitter`, `playerWrapper` and `handler` are not checked here.
     */
    public BaseQualityController(int trackType, E defaultQuality, TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlayerConfigService playerWrapper, ExoPlayerWrapper trackMapping, PlayerEventConfig trackSelector, ExoTrackSelection.Factory selectorFactory, Handler handler) {
        org.apache.commons.lang3.Validate.notNull(defaultQuality);
        org.apache.commons.lang3.Validate.notNull(trackMapping);
        org.apache.commons.lang3.Validate.notNull(trackSelector);
        org.apache.commons.lang3.Validate.notNull(selectorFactory);

        this.trackType = trackType;
        this.defaultQuality = defaultQuality;
        this.eventEmitter = eventEmitter;
        this.playerWrapper = playerWrapper;
        this.trackMapping = trackMapping;
        this.trackSelector = trackSelector;
        this.selectorFactory = selectorFactory;
        this.handler = handler;
        this.qualities = new ArrayList<>();

        // `onInit` runs inside this constructor, so a subclass override sees its own fields before
        // their initializers have run.
        reset();
        onInit();
    }

    protected void onInit() {

    }

    /**
     * Returns every tracked value to its starting point: no group, no formats, an empty quality
     * list, and `defaultQuality` as the selected quality.
     */
    protected void reset() {
        currentTextFormat = null;
        currentFormat = null;
        trackGroup = null;
        currentQuality = defaultQuality;
        lastQuality = null;
        qualities.clear();
    }

    /**
     * Builds the quality, then asks `TrackLabeler` for a label based on the source config; a copy
     * is made only when that label differs from the one already on the quality, nulls included.
     */
    protected E toQuality(Format format) {
        E quality = createQuality(format);
        String qualityLabel = TrackLabeler.getLabel(playerWrapper.getSourceConfig(), quality);
        if (!MediaUtils.equalsNullSafe(qualityLabel, quality.getLabel())) {
            quality = relabelQuality(quality, qualityLabel);
        }

        return quality;
    }

    protected E relabelQuality(E quality, String label) { return withLabel(quality, label); }

    /**
     * Returns a copy of the quality with the given label.
     */
    protected abstract E withLabel(E quality, String label);

    protected abstract String getLabelForId(String id);

    /**
     * A null group produces an empty list. Otherwise each format not excluded by
     * `isFormatExcluded` becomes one quality, in group order.
     */
    protected void buildQualities(TrackGroup trackGroup) {
        List<E> newQualities = new ArrayList<>();

        if (trackGroup == null) {
            qualities = newQualities;
            return;
        }

        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            if (isFormatExcluded(format)) {
                continue;
            }
            newQualities.add(toQuality(format));
        }

        qualities = newQualities;
    }

    /**
     * Drops formats reported for a window other than the one currently playing, so a preloaded
     * next item does not change the playing quality.
     */
    private void handleAudioFormat(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime, Format format) {
        if (eventTime.currentWindowIndex != eventTime.windowIndex) {
            return;
        }

        updateFormat(format);
    }

    protected void notifyQualityChanged(E lastQuality, E quality) { emitDownloadQualityChanged(lastQuality, quality); }

    /**
     * Reports a change of the quality being downloaded (the downstream format of the media source).
     */
    protected abstract void emitDownloadQualityChanged(E oldQuality, E newQuality);

    protected abstract E createQuality(Format format);

    /**
     * Returns the first quality whose id equals the given id; entries are assumed to have non-null
     * ids.
     */
    protected E findQualityById(String id) {
        for (E quality : qualities) {
            if (quality.getId().equals(id)) { return quality; }
        }

        return null;
    }

    private void onPlayerActive(PlayerEvent.Active event) {
        if (!isStarted()) {
            return;
        }

        reset();
    }

    /**
     * Refreshes the group from the current selections and then posts the active format to
     * `handler`, so the format update runs later and is skipped if the controller has stopped by
     * then. Nothing happens when no selection has a supported MIME type.
     */
    private void onPlaylistTransition(PlayerEvent.PlaylistTransition event) {
        TrackSelectionArray trackSelections = trackMapping.getCurrentTrackSelections();
        ExoTrackSelection selectableTrack = findSelectableTrack(trackSelections);
        if (selectableTrack == null) {
            return;
        }

        updateTrackGroup(trackSelections);
        Format format = getActiveFormat();
        handler.post(() -> onFormatSelected(format));
    }

    protected abstract Format getActiveFormat();

    protected void notifyPendingQualityChanged(E lastQuality, E quality) { emitPlaybackQualityChanged(lastQuality, quality); }

    /**
     * Reports a change of the quality being played (the renderer's input format).
     */
    protected abstract void emitPlaybackQualityChanged(E oldQuality, E newQuality);

    /**
     * Hook for subclasses to leave formats out of `qualities`; by default nothing is excluded.
     */
    protected boolean isFormatExcluded(Format format) {
        return false;
    }

    protected abstract boolean isSupportedId(String formatId);

    /**
     * Returns the first non-null selection whose selected format has a MIME type accepted by
     * `isSupportedId`, or null if none does. Earlier renderers therefore win when several match.
     */
    private ExoTrackSelection findSelectableTrack(TrackSelectionArray trackSelections) {
        for (int i = 0; i < trackSelections.length; i++) {
            ExoTrackSelection trackSelection = (ExoTrackSelection) trackSelections.get(i);

            if (trackSelection == null) {
                continue;
            }

            Format selectedFormat = trackSelection.getSelectedFormat();

            if (selectedFormat == null) { continue; }

            if (isSupportedId(selectedFormat.sampleMimeType)) { return trackSelection; }
        }

        return null;
    }

    private void onFormatSelected(Format format) {
        if (!isStarted()) {
            return;
        }

        updateFormat(format);
    }


    /**
     * Equal formats, or null to null, are ignored. Both old and new qualities are looked up in the
     * current `qualities`, so either side may be null when its id is unknown.
     */
    private void updateTextFormat(Format newTextFormat) {
        if (MediaUtils.equalsNullSafe(newTextFormat, currentTextFormat)) {
            return;
        }

        E newQuality = newTextFormat == null ? null : findQualityById(newTextFormat.id);
        E lastQuality = currentTextFormat == null ? null : findQualityById(currentTextFormat.id);
        currentTextFormat = newTextFormat;
        notifyQualityChanged(lastQuality, newQuality);
    }

    /**
     * Rebuilds `qualities` only when the selected group actually changes; an unchanged group keeps
     * the existing list objects.
     */
    private void updateTrackGroup(TrackSelectionArray newTrackSelections) {
        if (!isStarted()) {
            return;
        }

        ExoTrackSelection trackSelection = findSelectableTrack(newTrackSelections);
        TrackGroup newTrackGroup = trackSelection != null ? trackSelection.getTrackGroup() : null;
        if (MediaUtils.equalsNullSafe(trackGroup, newTrackGroup)) {
            return;
        }

        trackGroup = newTrackGroup;
        buildQualities(newTrackGroup);
    }

    /**
     * Emits the selected-quality event only on a real change, so reselecting the same quality or
     * repeating "auto" stays silent.
     */
    private void updateQuality(E newQuality) {
        if (MediaUtils.equalsNullSafe(currentQuality, newQuality)) { return; }

        E lastQuality = currentQuality;
        currentQuality = newQuality;
        notifyQualitySwitched(lastQuality, newQuality);
    }

    /**
     * Always emits, even if old and new are equal; deduplication happens earlier, in
     * `updateFormat`.
     */
    private void updateLastQuality(E lastQuality, E newLastQuality) {
        this.lastQuality = newLastQuality;
        notifyPendingQualityChanged(lastQuality, this.lastQuality);
    }

    protected abstract boolean isReady();

    protected void notifyQualitySwitched(E lastQuality, E newQuality) { emitQualityChanged(lastQuality, newQuality); }

    /**
     * Reports a change of the selected quality (a quality id or "auto" set through the API).
     */
    protected abstract void emitQualityChanged(E oldQuality, E newQuality);

    /**
     * Ignored when the id is null or the selector has no mapped track info yet. "auto" is matched
     * case-insensitively.
     */
    protected void selectQualityById(String id) {
        if (id == null) { return; }

        int trackTypeIndex = indexOfMappedTrack(trackMapping, trackType);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) { return; }

        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(trackTypeIndex);
        // "auto" drops a manual selection and goes back to the default quality
        if (id.equalsIgnoreCase("auto")) {
            DefaultTrackSelector.Parameters selectionParameters = trackSelector.getParameters();
            DefaultTrackSelector.ParametersBuilder selectionParametersBuilder = selectionParameters.buildUpon();
            DefaultTrackSelector.SelectionOverride existingTrackOverride = selectionParameters.getSelectionOverride(trackTypeIndex, trackGroups);
            // Passes the existing override through the `MediaUtils` helpers; if they return null,
            // the parameters are applied without a new override.
            DefaultTrackSelector.SelectionOverride trackOverride = MediaUtils.wholeGroup(MediaUtils.validateTrackOverride(existingTrackOverride, trackGroups), trackGroups);
            DefaultTrackSelector.ParametersBuilder parametersAfterOverride = trackOverride != null ?
                    MediaUtils.applyTrackOverride(selectionParametersBuilder, trackGroups, trackTypeIndex, trackOverride) :
                    selectionParametersBuilder;
            trackSelector.setParameters(parametersAfterOverride);
            updateQuality(defaultQuality);
            return;
        }

        // An unknown id, the id already selected, or an id missing from the mapped groups leaves
        // the parameters untouched and emits nothing.
        E quality = findQualityById(id);
        if (quality == null) { return; }

        if (currentQuality != null && quality.getId().equals(currentQuality.getId())) {
            return;
        }

        Pair<Integer, Integer> trackAndIndex = findTrackAndIndex(trackGroups, id);
        if (trackAndIndex == null) { return; }

        DefaultTrackSelector.ParametersBuilder selectionParameters = trackSelector.buildUponParameters();
        // Pins exactly one track, for example `(0, 2)` for the third track of the first group,
        // replacing any earlier override for this renderer.
        selectionParameters.setSelectionOverride(trackTypeIndex, trackGroups, new DefaultTrackSelector.SelectionOverride(trackAndIndex.first, trackAndIndex.second));
        trackSelector.setParameters(selectionParameters);

        updateQuality(quality);
    }

    /**
     * Formats equal to `currentFormat` are ignored. The "old" value sent out is the previous
     * `lastQuality`, not a lookup of the previous format, so it may come from an older `qualities`
     * list.
     */
    protected void updateFormat(Format newFormat) {
        if (MediaUtils.equalsNullSafe(newFormat, currentFormat)) {
            return;
        }

        E newQuality = newFormat == null ? null : findQualityById(newFormat.id);
        E lastQuality = this.lastQuality;
        currentFormat = newFormat;
        updateLastQuality(lastQuality, newQuality);
    }

    /**
     * `super.start` runs first, so `isStarted` is already true when the newly added listeners
     * fire. `reset` then clears anything left from before.
     */
    @Override
    public void start() {
        super.start();

        trackMapping.addMediaSourceEventListener(analyticsListener);
        trackMapping.addAnalyticsListener(audioVideoListener);
        eventEmitter.on(PlayerEvent.Active.class, activeListener);
        eventEmitter.on(PlayerEvent.PlaylistTransition.class, transitionListener);

        reset();
    }

    /**
     * Listeners are removed before `reset`, so no callback can refill the state between clearing
     * it and `super.stop`.
     */
    @Override
    public void stop() {
        trackMapping.removeMediaSourceEventListener(analyticsListener);
        trackMapping.removeAnalyticsListener(audioVideoListener);
        eventEmitter.off(activeListener);
        eventEmitter.off(transitionListener);

        reset();

        super.stop();
    }
}
