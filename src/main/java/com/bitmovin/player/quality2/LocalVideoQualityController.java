/*
 * Manages video qualities for local ExoPlayer playback on top of BaseQualityController. It
 * supplies the video-specific rules: which tracks count (ids containing "video", trick-play
 * formats excluded), how a Format becomes a VideoQuality, and which events report download,
 * playback and selection changes. Labels can be rewritten by the VideoAdaptation callback from the
 * player config; onInit loads it, and isReady reports false until it is present. start installs
 * the inherited track override on the track selector before the superclass starts, and stop
 * removes it before the superclass stops.
 */
package com.bitmovin.player.quality2;

import android.os.Handler;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.Format;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.AdaptationConfig;
import com.bitmovin.player.api.media.video.quality.VideoAdaptation;
import com.bitmovin.player.api.media.video.quality.VideoAdaptationData;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.exoplayer.trackselection.override.TrackOverrideProvider;
import com.bitmovin.player.exoplayer.util.ExoPlayerUtils;
import com.bitmovin.player.quality.BaseQualityController;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoQualityController extends BaseQualityController<VideoQuality> implements VideoQualityProvider {

    private VideoAdaptation videoAdaptation;

    public LocalVideoQualityController(TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                       PlayerConfigService playerConfigService, ExoPlayerWrapper playerWrapper,
                                       PlayerEventConfig playerEventConfig, ExoTrackSelection.Factory trackSelectorFactory,
                                       Handler mainThreadHandler) {
        super(2, VideoQualityProvider.AUTO_QUALITY, eventEmitter, playerConfigService, playerWrapper,
              playerEventConfig, trackSelectorFactory, mainThreadHandler);
    }

    private void loadAdaptationConfig() {
        AdaptationConfig adaptationConfig = playerWrapper.getPlayerConfig().getAdaptationConfig();
        // Without an adaptation config, videoAdaptation is not assigned here, so isReady stays
        // false.
        if (adaptationConfig != null) {
            this.videoAdaptation = adaptationConfig.getVideoAdaptation();
        }
    }

    private void applyResolutionLimit(int maxWidth, int maxHeight) {
        // The true flag tells ExoPlayer that the viewport orientation may change, so width and
        // height may be treated as swappable when tracks are filtered.
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters()
                .setViewportSize(maxWidth, maxHeight, true);
        trackSelector.setParameters(parameters);
    }

    @Override
    protected Format getActiveFormat() {
        return trackMapping.getVideoFormat();
    }

    @Override
    protected boolean isReady() {
        // The readiness condition is only that the adaptation callback is loaded.
        return videoAdaptation != null;
    }

    @Override
    protected void onInit() {
        loadAdaptationConfig();
    }

    @Override
    protected VideoQuality withLabel(VideoQuality quality, String label) {
        return new VideoQuality(quality.getId(), label, quality.getBitrate(), quality.getCodec(),
                quality.getFrameRate(), quality.getWidth(), quality.getHeight());
    }

    @Override
    protected String getLabelForId(String id) {
        // Dereferences videoAdaptation without a null check, so this needs isReady to be true.
        return videoAdaptation.onVideoAdaptation(new VideoAdaptationData(id));
    }

    /**
     * Limits the maximum resolution that is chosen for adaptive playback.
     *
     * @param maxWidth  The maximum allowed width.
     * @param maxHeight The maximum allowed height.
     */
    public void limitResolution(int maxWidth, int maxHeight) {
        // Changes only the viewport constraint in the track selector parameters; the quality list
        // is left as it is.
        applyResolutionLimit(maxWidth, maxHeight);
    }

    @Override
    protected void emitDownloadQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        eventEmitter.emit(new SourceEvent.VideoDownloadQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected void emitPlaybackQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        eventEmitter.emit(new PlayerEvent.VideoPlaybackQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected void emitQualityChanged(VideoQuality oldQuality, VideoQuality newQuality) {
        eventEmitter.emit(new SourceEvent.VideoQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected boolean isFormatExcluded(Format format) {
        // Trick-play tracks are excluded, so they never appear as selectable qualities.
        return ExoPlayerUtils.isTrickPlayFormat(format);
    }

    @Override
    protected boolean isSupportedId(String trackId) {
        // Null ids are rejected; any id containing the substring "video", such as "video_1080", is
        // accepted.
        return trackId != null && trackId.contains("video");
    }

    @Override
    protected VideoQuality createQuality(Format format) {
        // The label uses integer division, so a 1920x1080 format at 4500999 bps becomes
        // "1920x1080, 4500kbps".
        String label = format.width + "x" + format.height + ", " + (format.bitrate / 1000) + "kbps";
        String id = format.id;
        if (id == null) {
            // A format without an id still needs an id for selection by id; the random id differs
            // on each call for the same format.
            id = BaseQualityController.createRandomId();
        }
        return new VideoQuality(id, label, format.bitrate, format.codecs, format.frameRate, format.width, format.height);
    }

    @Override
    public List<VideoQuality> getAvailableVideoQualities() {
        return new ArrayList<>(qualities);
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return lastQuality;
    }

    @Override
    public VideoQuality getVideoQuality() {
        return currentQuality;
    }

    @Override
    public void setVideoQuality(String quality) {
        // The id string, including "auto", is passed on unchanged to the inherited selection
        // logic.
        selectQualityById(quality);
    }

    @Override
    public void start() {
        // The override provider is set before super.start and cleared before super.stop, mirroring
        // the order.
        trackSelector.setTrackOverrideProvider(trackOverride);

        super.start();
    }

    @Override
    public void stop() {
        trackSelector.setTrackOverrideProvider((TrackOverrideProvider) null);

        super.stop();
    }
}
