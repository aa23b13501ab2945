/*
 * Tracks the qualities a cast receiver reports for one source, along with which one is selected,
 * and uses a fixed auto quality as the fallback. Subclasses pass received arrays to
 * updateQualities, which reconciles the stored list by id, relabels new entries through
 * TrackLabeler and emits a Ready event. Subclasses also supply withLabel to build relabelled
 * copies. start registers listeners that send the source id to the cast service when a source
 * loads or when the receiver first reports a ready state, and stop removes them. Cast stop and
 * source unload both call reset, which clears the list, the selection and the ready flag.
 */
package com.bitmovin.player.quality;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerComponent;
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

/**
 * Base for cast quality selectors that keep track of the qualities available on the receiver.
 */
public abstract class CastQualitySelector<E extends Quality> extends AbstractStartable implements PlayerComponent {

    protected CastMessagingService castController;
    /**
     * Current receiver qualities in arrival order; updateQualities adds and removes entries, and
     * reset empties the list.
     */
    protected List<E> qualities;
    protected PlayerState castPlayerState;
    /**
     * Starts as autoQuality and is set back to it on every reset; nothing in this class assigns it
     * any other value.
     */
    protected E selectedQuality;
    protected PlayerConfigService playerConfig;
    /**
     * Becomes true when the receiver first reports a ready player state, so the source id is
     * requested only on that transition. reset clears it, so the next ready state requests again.
     */
    protected boolean ready = false;
    protected TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    /**
     * findQuality returns this for the id "auto", and it becomes the selection after each reset.
     */
    private final E autoQuality;

    private final String sourceId;

    public CastQualitySelector(String sourceId, E autoQuality, CastMessagingService castController,
                               TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                               PlayerConfigService playerConfig) {
        // Validate.notNull throws a NullPointerException for a null source id or auto quality, so
        // no instance exists without them.
        org.apache.commons.lang3.Validate.notNull(sourceId);
        org.apache.commons.lang3.Validate.notNull(autoQuality);

        this.castController = castController;
        this.eventEmitter = eventEmitter;
        this.playerConfig = playerConfig;
        this.sourceId = sourceId;
        this.autoQuality = autoQuality;
        qualities = new ArrayList<>();

        // qualities must already exist here because reset clears it; reset also sets
        // selectedQuality to autoQuality.
        reset();
    }

    private void onCastStopped(PlayerEvent.CastStopped castStopped) {
        reset();
    }

    private void onSourceUnloaded(SourceEvent.Unloaded unloaded) {
        reset();
    }

    /**
     * Removes only the first element whose id equals the given quality's id, compared null-safe,
     * and reports whether one was found. updateQualities uses it to consume matched entries from
     * its copy of the old list.
     */
    protected static <T extends Quality> boolean removeMatchingQuality(List<T> list, T quality) {
        Iterator<T> it = list.iterator();

        while (it.hasNext()) {
            T el = it.next();

            if (MediaUtils.equalsNullSafe(quality.getId(), el.getId())) {
                it.remove();
                return true;
            }
        }

        return false;
    }

    protected void reset() {
        qualities.clear();
        selectedQuality = autoQuality;
        ready = false;
        castPlayerState = null;
    }

    protected abstract E withLabel(E quality, String label);

    /**
     * The literal id "auto" maps to autoQuality before the list is searched. Any other id returns
     * the first quality with an equal id, or null when none matches.
     */
    protected E findQuality(String id) {
        if (MediaUtils.equalsNullSafe(id, "auto")) {
            return autoQuality;
        }

        for (E quality : qualities) {
            if (MediaUtils.equalsNullSafe(quality.getId(), id)) {
                return quality;
            }
        }

        return null;
    }

    /**
     * Reconciles the stored list with a received array by id. Example: with stored [a, b] and
     * received [b, c], b is consumed from the old copy as a duplicate and c is new, so the old
     * copy ends as [a]. a is then removed and c appended, giving [b, c].
     */
    protected void updateQualities(E[] available) {
        List<E> oldQualities = new ArrayList<>(qualities);
        List<E> newQualities = new ArrayList<>();

        for (int i = 0; i < available.length; i++) {
            if (available[i] == null) {
                continue;
            }

            // A match means the quality is already stored, so it is neither relabelled nor added
            // again. Whatever stays in oldQualities after the loop is what the receiver no longer
            // offers.
            boolean duplicate = removeMatchingQuality(oldQualities, available[i]);

            if (!duplicate) {
                String label = TrackLabeler.getLabel(playerConfig.getSourceConfig(), available[i]);

                // A relabelled copy from withLabel replaces the element in the caller's array as
                // well as being collected here.
                if (!label.equals(available[i].getLabel())) {
                    available[i] = withLabel(available[i], label);
                }

                newQualities.add(available[i]);
            }
        }

        // When nothing was added and nothing removed, the list is unchanged and no Ready event is
        // sent.
        if (newQualities.size() == 0 && oldQualities.size() == 0) {
            return;
        }

        for (Quality removed : oldQualities) {
            qualities.remove(removed);
        }

        for (E added : newQualities) {
            qualities.add(added);
        }

        // Emitted once per call that changed the list, after all removals and additions are
        // applied.
        eventEmitter.emit(new PlayerEvent.Ready());
    }

    /**
     * On each SourceLoaded from the cast service, sends this selector's source id as a message,
     * whatever the ready flag says.
     */
    private final PrivateEventListener<MediaEvent.SourceLoaded> castStartListener = new PrivateEventListener<MediaEvent.SourceLoaded>() {
        @Override
        public void onEvent(MediaEvent.SourceLoaded sourceLoaded) {
            castController.sendMessage(sourceId);
        }
    };

    private final EventListener<PlayerEvent.CastStopped> castStoppedListener = this::onCastStopped;

    private final PrivateEventListener<PrivateCastEvent.PlayerState> playerStateListener = new PrivateEventListener<PrivateCastEvent.PlayerState>() {
        @Override
        public void onEvent(PrivateCastEvent.PlayerState state) {
            PlayerState pstate = state.getPlayerState();

            if (pstate == null) {
                return;
            }

            castPlayerState = pstate;

            // Only the first ready state after construction or reset sends the source id; later
            // states just refresh castPlayerState.
            if (!ready && pstate.isReady()) {
                ready = true;
                castController.sendMessage(sourceId);
            }
        }
    };

    private final EventListener<SourceEvent.Unloaded> unloadedListener = this::onSourceUnloaded;

    @Override
    public void start() {
        super.start();

        castController.addTypedListener(PrivateCastEvent.PlayerState.class, playerStateListener);
        castController.addTypedListener(MediaEvent.SourceLoaded.class, castStartListener);
        eventEmitter.on(PlayerEvent.CastStopped.class, castStoppedListener);
        eventEmitter.on(SourceEvent.Unloaded.class, unloadedListener);
    }

    @Override
    public void stop() {
        // Listeners are removed before super.stop(), the reverse of start, which registers them
        // after super.start().
        castController.removeListener(playerStateListener);
        castController.removeListener(castStartListener);
        eventEmitter.off(castStoppedListener);
        eventEmitter.off(unloadedListener);
        super.stop();
    }
}
