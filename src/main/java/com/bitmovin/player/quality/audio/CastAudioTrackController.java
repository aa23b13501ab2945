/*
 * Mirrors a cast receiver's audio tracks in a local list and reports changes as source events. The
 * "getAvailableAudio" message requests the track list when a source loads and when the receiver
 * first reports a ready state. The GetAvailableAudio reply is diffed against the list by id, while
 * AudioAdded and AudioRemoved messages change single entries. Once ready, the audio track in each
 * player state drives the selection through onAudioChanged. setAudio only sends "setAudio" to the
 * receiver, so the local selection changes when a later player state reports it. Cast stop clears
 * the list, the selection and the ready flag.
 */
package com.bitmovin.player.quality.audio;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.MediaEvent;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.PrivateEventListener;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.TrackLabeler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AudioService for cast devices.
 */
public class CastAudioTrackController extends AbstractStartable implements AudioService {

    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastAudioTrackController.class);

    private CastMessagingService castController;
    private List<AudioTrack> audioTracks;
    private TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private PlayerConfigService playerConfig;
    /**
     * Supplies timestamps for emitted track events; getCurrentTime covers the case where it has
     * not started.
     */
    private LatencyProvider timeSource;
    private AudioTrack selectedAudio;
    /**
     * False until the first ready player state. While it is false, player states only watch for
     * readiness and never change the selection.
     */
    private boolean ready = false;

    public CastAudioTrackController(CastMessagingService castController,
                             TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                             PlayerConfigService playerConfig,
                             LatencyProvider timeSource) {

        this.castController = castController;
        this.eventEmitter = eventEmitter;
        this.playerConfig = playerConfig;
        this.timeSource = timeSource;
        audioTracks = new ArrayList<>();
        selectedAudio = null;
    }

    /**
     * Sets ready back to false, so the next ready player state requests the track list again.
     */
    private void reset() {
        audioTracks.clear();
        selectedAudio = null;
        ready = false;
    }

    /**
     * Linear search that returns the first track whose id equals the given id, or null.
     */
    private AudioTrack findById(String id) {
        for (int i = 0; i < audioTracks.size(); i++) {
            if (audioTracks.get(i).getId().equals(id)) {
                return audioTracks.get(i);
            }
        }
        return null;
    }

    private void onCastStopped(PlayerEvent.CastStopped castStopped) {
        reset();
    }

    private void onAvailableAudio(PrivateCastEvent.GetAvailableAudio available) {
        updateTracks(available.getAudioTracks());
    }

    private void onPlayerState(PrivateCastEvent.PlayerState state) {
        PlayerState pstate = state.getPlayerState();

        if (pstate == null) {
            return;
        }

        // The first ready state requests the track list and returns without reading its audio
        // track. Selection is handled only from the next state on.
        if (!ready) {
            if (pstate.isReady()) {
                ready = true;
                castController.sendMessage("getAvailableAudio");
            }
            return;
        }

        // A state without an audio track leaves the current selection unchanged.
        Track track = pstate.getAudio();
        if (track != null) {
            onAudioChanged(track.getId());
        }
    }

    private void onCastReady(MediaEvent.SourceLoaded load) {
        castController.sendMessage("getAvailableAudio");
    }

    /**
     * Tracks already stored by id are kept as they are, new ones are relabelled and appended, and
     * stored ones missing from the reply are dropped. Example: with stored ids [1, 2] and reply
     * [2, 3], AudioRemoved is emitted for 1, then AudioAdded for 3.
     */
    private void updateTracks(AudioTrack[] tracks) {
        List<AudioTrack> oldTracks = new ArrayList<>(audioTracks);
        List<AudioTrack> newTracks = new ArrayList<>();

        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i] == null) {
                continue;
            }

            boolean duplicate = removeMatchingTrack(oldTracks, tracks[i]);

            if (!duplicate) {
                // The label comes from TrackLabeler using the current source config. When it
                // differs from the track's label, a new AudioTrack with the same url, id, default
                // flag, language and roles replaces the element, in the caller's array as well.
                String label = TrackLabeler.getLabel(playerConfig.getSourceConfig(), tracks[i]);

                if (!label.equals(tracks[i].getLabel())) {
                    tracks[i] = new AudioTrack(tracks[i].getUrl(), label, tracks[i].getId(), tracks[i].isDefault(),
                            tracks[i].getLanguage(), tracks[i].getRoles());
                }

                newTracks.add(tracks[i]);
            }
        }

        // An empty diff emits no events.
        if (newTracks.size() == 0 && oldTracks.size() == 0) {
            return;
        }

        // All AudioRemoved events are emitted before any AudioAdded events.
        for (AudioTrack removedTrack : oldTracks) {
            audioTracks.remove(removedTrack);
            eventEmitter.emit(new SourceEvent.AudioRemoved(removedTrack, getCurrentTime()));
        }

        for (AudioTrack addedTrack : newTracks) {
            audioTracks.add(addedTrack);
            eventEmitter.emit(new SourceEvent.AudioAdded(addedTrack, getCurrentTime()));
        }
    }

    private static <T extends Track> boolean removeMatchingTrack(List<T> list, T track) {
        Iterator<T> it = list.iterator();

        while (it.hasNext()) {
            T el = it.next();

            if (MediaUtils.equalsNullSafe(track.getId(), el.getId())) {
                it.remove();
                return true;
            }
        }

        return false;
    }

    /**
     * An id that is not in the list yields null, which isChanged rejects, so an unknown id never
     * clears the selection.
     */
    private void onAudioChanged(String id) {
        AudioTrack newAudio = findById(id);
        AudioTrack oldAudio = selectedAudio;

        if (!isChanged(oldAudio, newAudio)) {
            return;
        }

        selectedAudio = newAudio;

        eventEmitter.emit(new SourceEvent.AudioChanged(oldAudio, newAudio));
    }

    /**
     * True only when the new track exists and either nothing was selected or the ids differ.
     * Example: old id "1" with new id "1" gives false; no old track with new id "1" gives true.
     */
    private boolean isChanged(AudioTrack oldTrack, AudioTrack newTrack) {
        return newTrack != null && (oldTrack == null || !MediaUtils.equalsNullSafe(oldTrack.getId(), newTrack.getId()));
    }

    /**
     * Event time is 0.0 until the latency provider has started.
     */
    private double getCurrentTime() {
        if (timeSource.isStarted()) {
            return timeSource.getCurrentTime();
        } else {
            return 0.0;
        }
    }

    /**
     * Handles SourceLoaded from the cast service by requesting the receiver's track list.
     */
    private final PrivateEventListener<MediaEvent.SourceLoaded> playerStateListener = (MediaEvent.SourceLoaded s) -> {
            onCastReady(s);
    };

    private final PrivateEventListener<PrivateCastEvent.GetAvailableAudio> availableAudioListener = this::onAvailableAudio;

    /**
     * Adds one track reported by the receiver unless it is null, has a null id, or has an id
     * already stored. If the labeler's result differs from the track's label, a relabelled copy is
     * stored and emitted instead.
     */
    private final PrivateEventListener<MediaEvent.AudioAdded> audioAddedListener = new PrivateEventListener<MediaEvent.AudioAdded>() {
        @Override
        public void onEvent(MediaEvent.AudioAdded audioAdded) {
            if (audioAdded.getTrack() == null) {
                return;
            }

            AudioTrack audioTrack = audioAdded.getTrack();

            if (audioTrack.getId() == null) {
                return;
            }

            if (findById(audioTrack.getId()) != null) {
                return;
            }

            String label = TrackLabeler.getLabel(playerConfig.getSourceConfig(), audioTrack);

            if (!label.equals(audioTrack.getLabel())) {
                audioTrack = new AudioTrack(audioTrack.getUrl(), label, audioTrack.getId(), audioTrack.isDefault(),
                        audioTrack.getLanguage(), audioTrack.getRoles());
            }

            audioTracks.add(audioTrack);

            eventEmitter.emit(new SourceEvent.AudioAdded(audioTrack, getCurrentTime()));
        }
    };

    /**
     * Removes the stored track with the same id. The stored instance, which may be a relabelled
     * copy, leaves the list, while the emitted event carries the incoming track.
     */
    private final PrivateEventListener<MediaEvent.AudioRemoved> audioRemovedListener = new PrivateEventListener<MediaEvent.AudioRemoved>() {
        @Override
        public void onEvent(MediaEvent.AudioRemoved audioRemoved) {
            if (audioRemoved.getTrack() == null) {
                return;
            }

            AudioTrack audioTrack = audioRemoved.getTrack();

            if (findById(audioTrack.getId()) == null) {
                return;
            }

            audioTracks.remove(findById(audioTrack.getId()));
            eventEmitter.emit(new SourceEvent.AudioRemoved(audioTrack, getCurrentTime()));
        }
    };

    private final PrivateEventListener<PrivateCastEvent.PlayerState> playerStateEventListener = this::onPlayerState;

    private final EventListener<PlayerEvent.CastStopped> castStoppedListener = this::onCastStopped;

    @Override
    public AudioTrack getAudio() {
        return selectedAudio;
    }

    @Override
    public List<AudioTrack> getAvailableAudio() {
        // Returns a copy so callers cannot change the stored list.
        return new ArrayList<>(audioTracks);
    }

    /**
     * Sends "setAudio" only for a known id that differs from the current selection. selectedAudio
     * is not changed here; it follows the receiver's next player state.
     */
    @Override
    public void setAudio(String id) {
        AudioTrack newAudio = findById(id);
        AudioTrack oldAudio = selectedAudio;

        if (!isChanged(oldAudio, newAudio)) {
            return;
        }

        castController.sendMessage("setAudio", id);
    }

    /**
     * Registers five cast-service listeners and one emitter listener; stop removes the same six.
     */
    @Override
    public void start() {
        super.start();
        castController.addTypedListener(PrivateCastEvent.GetAvailableAudio.class, availableAudioListener);
        castController.addTypedListener(MediaEvent.AudioAdded.class, audioAddedListener);
        castController.addTypedListener(MediaEvent.AudioRemoved.class, audioRemovedListener);
        castController.addTypedListener(PrivateCastEvent.PlayerState.class, playerStateEventListener);
        castController.addTypedListener(MediaEvent.SourceLoaded.class, playerStateListener);
        eventEmitter.on(PlayerEvent.CastStopped.class, castStoppedListener);
    }

    @Override
    public void stop() {
        castController.removeListener(availableAudioListener);
        castController.removeListener(audioAddedListener);
        castController.removeListener(audioRemovedListener);
        castController.removeListener(playerStateEventListener);
        castController.removeListener(playerStateListener);
        eventEmitter.off(castStoppedListener);
        super.stop();
    }
}
