/*
 * Mirrors the subtitle tracks and the selected subtitle of a cast receiver. Receiver messages
 * reach listeners that start registers on castMessenger and stop removes; they update
 * availableSubtitleTracks and currentSubtitle, and every change is re-emitted as a SourceEvent on
 * eventEmitter. setSubtitle and removeSubtitle only send requests, so local state changes only
 * when the receiver reports back. The track list is requested when the receiver first reports
 * ready and again on each SourceLoaded. A CastStopped resets everything to OFF_TRACK, and newly
 * learned tracks get a label from TrackLabeler and the source config.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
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

public class SubtitleManager extends AbstractStartable implements SubtitleApi {

    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(SubtitleManager.class);

    /**
     * Sends requests to the cast receiver and delivers its replies to the listeners registered in
     * start.
     */
    private CastMessagingService castMessenger;
    /**
     * Receives the SourceEvent notifications for every added or removed track and every selection
     * change.
     */
    private TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    /**
     * Supplies the source config that TrackLabeler uses to relabel newly learned tracks.
     */
    private PlayerConfigService config;

    // all available subtitles for this media, kept up to date using listeners
    private List<SubtitleTrack> availableSubtitleTracks;

    /**
     * Stays OFF_TRACK until the receiver reports a selection whose id is held in
     * availableSubtitleTracks.
     */
    private SubtitleTrack currentSubtitle;

    // whether the available subtitles have been requested from the cast receiver
    private boolean availableSubtitlesRequested = false;

    public SubtitleManager(CastMessagingService castMessenger,
                           TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                           PlayerConfigService config) {
        this.castMessenger = castMessenger;
        this.eventEmitter = eventEmitter;
        this.config = config;

        // Seeding the list with OFF_TRACK lets findTrackById resolve the off id before the
        // receiver has sent any list.
        this.availableSubtitleTracks = new ArrayList<>();
        this.currentSubtitle = OFF_TRACK;
        this.availableSubtitleTracks.add(currentSubtitle);
    }

    /**
     * Returns to the constructor's state, with only OFF_TRACK held and selected. No
     * SubtitleRemoved events are emitted for the dropped tracks.
     */
    private void reset() {
        this.availableSubtitleTracks.clear();

        this.currentSubtitle = OFF_TRACK;
        this.availableSubtitleTracks.add(currentSubtitle);

        // request the available subtitles again once the cast receiver reports to be ready
        this.availableSubtitlesRequested = false;
    }

    /**
     * Scans linearly and returns the first held track whose id matches under
     * MediaUtils.equalsNullSafe. It returns null when none does, and callers treat that as an
     * unknown id.
     */
    private SubtitleTrack findTrackById(String id) {
        for (int i = 0; i < availableSubtitleTracks.size(); ++i) {
            if (MediaUtils.equalsNullSafe(id, availableSubtitleTracks.get(i).getId())) {
                return availableSubtitleTracks.get(i);
            }
        }
        return null;
    }

    private void onCastStopped(PlayerEvent.CastStopped castStopped) {
        // reset internal state to make sure no previously available or selected subtitles from the cast
        // session are used when casting again after previously disconnected
       reset();
    }

    private void onAvailableSubtitles(PrivateCastEvent.GetAvailableSubtitles available) {
        updateTracks(available.getSubtitleTracks());
    }

    private void onPlayerState(PrivateCastEvent.PlayerState playerState) {
        PlayerState state = playerState.getPlayerState();
        if (state == null) {
            return;
        }
        // Until the request has been sent, states are only checked for readiness. The state that
        // triggers the request is not applied as a selection; syncing starts with the next state.
        if (!availableSubtitlesRequested) {
            // wait for the cast receiver to signal that it is ready
            if (state.isReady()) {
                availableSubtitlesRequested = true;
                castMessenger.sendMessage("getAvailableSubtitles");
            }
            return;
        }

        // A state without subtitle information leaves the selection unchanged.
        Track subtitle = state.getSubtitle();
        if (subtitle == null) {
            return;
        }

        selectSubtitle(subtitle.getId());
    }

    private final PrivateEventListener<MediaEvent.SourceLoaded> readyListener =
            ready -> onReady(ready);

    /**
     * This runs on every SourceLoaded, whatever the value of availableSubtitlesRequested, so a new
     * source on the receiver refreshes the list.
     */
    private void onReady(MediaEvent.SourceLoaded ready) {
        castMessenger.sendMessage("getAvailableSubtitles");
    }

    // add new tracks and remove tracks that are no longer available
    private void updateTracks(SubtitleTrack[] subtitles) {
        // An empty array is ignored, so this path never empties the list and the held tracks stay
        // as they are.
        if (subtitles.length == 0) {
            return;
        }

        // Every held track, OFF_TRACK included, starts as a removal candidate, and each incoming
        // id that matches one takes it off this list. Example: held ids a and b with incoming b
        // and c leave a to remove and c to add, and b keeps its held object and label.
        List<SubtitleTrack> unavailableSubtitleTracks = new ArrayList<>(availableSubtitleTracks);
        List<SubtitleTrack> newSubtitleTracks = new ArrayList<>();

        for (int i = 0; i < subtitles.length; ++i) {
            if (subtitles[i] == null) {
                continue;
            }
            if (removeMatchingTrack(unavailableSubtitleTracks, subtitles[i])) {
                continue;
            }

            // new track
            String customizedLabel = TrackLabeler.getLabel(this.config.getSourceConfig(), subtitles[i]);
            // Only a label that differs from the receiver's creates a copy with the same url, id,
            // default flag and language. The copy replaces the entry in the caller's array.
            if (!customizedLabel.equals(subtitles[i].getLabel())) {
                    subtitles[i] = new SubtitleTrack(subtitles[i].getUrl(),
                        customizedLabel,
                        subtitles[i].getId(),
                        subtitles[i].isDefault(),
                        subtitles[i].getLanguage());
            }
            newSubtitleTracks.add(subtitles[i]);
        }

        // When nothing was added or removed, no events are emitted.
        if (newSubtitleTracks.size() == 0 && unavailableSubtitleTracks.size() == 0) {
            return;
        }

        // Removals are applied and emitted before additions.
        for (SubtitleTrack unavailableTrack : unavailableSubtitleTracks) {
            availableSubtitleTracks.remove(unavailableTrack);
            eventEmitter.emit(new SourceEvent.SubtitleRemoved(unavailableTrack));
        }
        for (SubtitleTrack newTrack : newSubtitleTracks) {
            availableSubtitleTracks.add(newTrack);
            eventEmitter.emit(new SourceEvent.SubtitleAdded(newTrack));
        }
    }

    /**
     * Returns true only when newTrack exists and either nothing is selected or its id differs. An
     * unknown id (null newTrack) or the already selected id gives false.
     */
    private boolean isDifferentTrack(SubtitleTrack currentTrack, SubtitleTrack newTrack) {
        return newTrack != null &&
                (currentTrack == null || !MediaUtils.equalsNullSafe(currentTrack.getId(), newTrack.getId()));
    }

    /**
     * Removes at most the first track whose id matches under MediaUtils.equalsNullSafe and reports
     * whether one was found. Removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    private static <T extends Track> boolean removeMatchingTrack(List<T> tracks, T track) {
        Iterator<T> iter = tracks.iterator();
        while (iter.hasNext()) {
            Track currentTrack = iter.next();
            if (MediaUtils.equalsNullSafe(track.getId(), currentTrack.getId())) {
                iter.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a selection reported by the receiver. Ids not in the list and the already selected
     * id are ignored; otherwise SubtitleChanged carries the previous and the new track.
     */
    private void selectSubtitle(String id) {
        SubtitleTrack selected = findTrackById(id);
        if (!isDifferentTrack(currentSubtitle, selected)) {
            return;
        }
        SubtitleTrack oldSubtitle = currentSubtitle;
        currentSubtitle = selected;
        eventEmitter.emit(new SourceEvent.SubtitleChanged(oldSubtitle, selected));
    }

    private final PrivateEventListener<PrivateCastEvent.GetAvailableSubtitles> availableSubtitlesListener =
            subtitles -> onAvailableSubtitles(subtitles);

    private final PrivateEventListener<MediaEvent.SubtitleAdded> subtitleAddedListener =
            new PrivateEventListener<MediaEvent.SubtitleAdded>() {
                @Override
                public void onEvent(MediaEvent.SubtitleAdded addEvent) {
                    if (addEvent.getSubtitleTrack() == null) {
                        return;
                    }

                    SubtitleTrack add = addEvent.getSubtitleTrack();
                    // Tracks without an id, or with an id already held (for example one learned
                    // through updateTracks), are ignored, so no track is added twice.
                    if (add.getId() != null && findTrackById(add.getId()) == null) {
                        // Relabels the same way as updateTracks, and the relabeled copy is what
                        // gets stored and emitted.
                        String customizedLabel = TrackLabeler.getLabel(config.getSourceConfig(), add);
                        if (!customizedLabel.equals(add.getLabel())) {
                            add = new SubtitleTrack(add.getUrl(),
                                    customizedLabel,
                                    add.getId(),
                                    add.isDefault(),
                                    add.getLanguage());
                        }
                        // new track
                        availableSubtitleTracks.add(add);
                        eventEmitter.emit(new SourceEvent.SubtitleAdded(add));
                    }
                }
            };

    private final PrivateEventListener<MediaEvent.SubtitleRemoved> subtitleRemovedListener =
            new PrivateEventListener<MediaEvent.SubtitleRemoved>() {
                @Override
                public void onEvent(MediaEvent.SubtitleRemoved removeEvent) {
                    if (removeEvent.getSubtitleTrack() == null) {
                        return;
                    }

                    SubtitleTrack remove = removeEvent.getSubtitleTrack();
                    // Removal of an id that is not held is ignored and emits nothing.
                    if (findTrackById(remove.getId()) == null) {
                        return;
                    }
                    // This removes the held instance, which can be a relabeled copy, while the
                    // emitted event carries the object from the receiver's event.
                    availableSubtitleTracks.remove(findTrackById(remove.getId()));
                    eventEmitter.emit(new SourceEvent.SubtitleRemoved(remove));
                }
            };

    private final PrivateEventListener<PrivateCastEvent.PlayerState> playerStateListener =
            playerState -> onPlayerState(playerState);

    private final EventListener<PlayerEvent.CastStopped> castStoppedListener =
            castStopped -> onCastStopped(castStopped);


    // api

    @Override
    public List<SubtitleTrack> getAvailableSubtitles() {
        // Returns a copy, so callers cannot change the held list, and later updates do not show up
        // in it.
        return new ArrayList<>(availableSubtitleTracks);
    }

    @Override
    public SubtitleTrack getSubtitle() {
        return currentSubtitle;
    }

    @Override
    public void removeSubtitle(String id) {
        // Only the receiver is asked; the local list changes through the listeners.
        castMessenger.sendMessage("removeSubtitle", id);
    }

    @Override
    public void setSubtitle(String id) {
        // The request is sent only for a known id that differs from the current one.
        // currentSubtitle itself changes later, when a PlayerState naming that subtitle reaches
        // selectSubtitle.
        SubtitleTrack set = findTrackById(id);

        if (!isDifferentTrack(currentSubtitle, set)) {
            return;
        }
        castMessenger.sendMessage("setSubtitle", id);
    }

    @Override
    public void start() {
        super.start();
        // Receiver events that arrive before start or after stop are not seen by this manager.
        castMessenger.addListener(PrivateCastEvent.GetAvailableSubtitles.class, availableSubtitlesListener);
        castMessenger.addListener(MediaEvent.SubtitleAdded.class, subtitleAddedListener);
        castMessenger.addListener(MediaEvent.SubtitleRemoved.class, subtitleRemovedListener);
        castMessenger.addListener(PrivateCastEvent.PlayerState.class, playerStateListener);
        castMessenger.addListener(MediaEvent.SourceLoaded.class, readyListener);

        eventEmitter.on(PlayerEvent.CastStopped.class, castStoppedListener);
    }

    @Override
    public void stop() {
        // removeListener gets the same listener objects as addListener, so the listeners are kept
        // as final fields and not created anew.
        castMessenger.removeListener(availableSubtitlesListener);
        castMessenger.removeListener(subtitleAddedListener);
        castMessenger.removeListener(subtitleRemovedListener);
        castMessenger.removeListener(playerStateListener);
        castMessenger.removeListener(readyListener);

        eventEmitter.off(castStoppedListener);
        super.stop();
    }
}
