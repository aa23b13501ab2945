/*
 * Turns the audio formats reported by the player into AudioQuality entries and exposes them
 * through AudioQualityProvider. BaseQualityController handles list building, selection and event
 * timing. The overrides supply the audio specifics: how a quality is made from a Format, which
 * events carry changes, and which identifiers count as audio. A quality saved by
 * rememberCurrentQuality waits in pendingAudioQuality until the next buildQualities call, which
 * rebuilds the list and then selects a quality with the same bitrate.
 */
package com.bitmovin.player.audio.quality;

import android.os.Handler;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.Format;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.quality.BaseQualityController;
import com.bitmovin.player.util.media.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioQualityProvider
        extends BaseQualityController<AudioQuality> implements AudioQualityProvider {
    /**
     * Quality saved by rememberCurrentQuality, or null when nothing waits to be restored; the
     * first restore that follows clears it.
     */
    private AudioQuality pendingAudioQuality;

    public LocalAudioQualityProvider(TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                     PlayerConfigService playerConfigService,
                                     ExoPlayerWrapper exoPlayerWrapper,
                                     PlayerEventConfig playerEventConfig,
                                     ExoTrackSelection.Factory trackSelectorFactory,
                                     Handler handler) {
        super(1, // audio track type
                AUTO_QUALITY,
                eventEmitter,
                playerConfigService,
                exoPlayerWrapper,
                playerEventConfig,
                trackSelectorFactory,
                handler);
    }

    @Override
    protected AudioQuality createQuality(Format format) {
        // Formats without an id get a created one, so each quality still has an identifier to
        // select it by.
        String qualityId = format.id != null ? format.id : createRandomId();
        // Integer division drops the remainder: a bitrate of 128000 gives "128kbps" and 127999
        // gives "127kbps".
        String qualityLabel = format.bitrate / 1000 + "kbps";
        return new AudioQuality(qualityId, qualityLabel, format.bitrate, format.codecs);
    }

    @Override
    protected Format getActiveFormat() {
        return trackMapping.getAudioFormat();
    }

    @Override
    protected String getLabelForId(String id) {
        return null;
    }

    @Override
    protected boolean isSupportedId(String id) {
        // Null ids and ids that do not contain "audio" are rejected.
        return id != null && id.contains("audio");
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void buildQualities(TrackGroup segmentTrackGroups) {
        super.buildQualities(segmentTrackGroups);
        // Must run after the base rebuild so that the bitrate lookup searches the new qualities,
        // not the old ones.
        restorePendingQuality();
    }

    @Override
    protected void emitDownloadQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventEmitter.emit(new SourceEvent.AudioDownloadQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected void emitPlaybackQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventEmitter.emit(new PlayerEvent.AudioPlaybackQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected void emitQualityChanged(AudioQuality oldQuality, AudioQuality newQuality) {
        eventEmitter.emit(new SourceEvent.AudioQualityChanged(oldQuality, newQuality));
    }

    @Override
    protected AudioQuality withLabel(AudioQuality baseQuality, String label) {
        return new AudioQuality(baseQuality.getId(), label, baseQuality.getBitrate(), baseQuality.getCodec());
    }

    @Override
    public AudioQuality getAudioQuality() {
        return currentQuality;
    }

    @Override
    public List<AudioQuality> getAvailableAudioQualities() {
        // Returns a copy, so callers that change the list do not alter the qualities held here.
        return new ArrayList<>(qualities);
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return lastQuality;
    }

    /**
     * Always true: a remembered quality is re-applied after the next rebuild of the quality list.
     */
    @Override
    public boolean isRememberingQuality() {
        return true;
    }

    @Override
    public void rememberCurrentQuality() {
        pendingAudioQuality = currentQuality;
    }

    @Override
    public void setAudioQuality(String identifier) {
        selectQualityById(identifier);
    }

    private void restorePendingQuality() {
        if (pendingAudioQuality == null) {
            return;
        }

        int bitrate = pendingAudioQuality.getBitrate();
        // Cleared before selecting, so the remembered quality is applied at most once, even when
        // no bitrate matches.
        pendingAudioQuality = null;

        String idToSet = AUTO_QUALITY.getId();
        // The first quality with an equal bitrate wins: a remembered 128000 against a list of
        // 64000 and 128000 picks the second entry, and with no match the auto quality is selected
        // instead.
        for (AudioQuality audioQuality : qualities) {
            if (MediaUtils.equalsNullSafe(audioQuality.getBitrate(), bitrate)) {
                idToSet = audioQuality.getId();
                break;
            }
        }

        setAudioQuality(idToSet);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }
}
