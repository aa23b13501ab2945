/*
 * Reduces playback actions into two stores: the playback state, which is guarded by a transition
 * check, and the playhead mode, which is written unconditionally. By default they start at Initial
 * and Live.
 */
package com.bitmovin.player.state;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackReducer extends ScopedState<PlaybackAction> {
    private final ValueStore<PlaybackState> playback;
    private final ValueStore<PlayheadMode> playheadMode;

    @Override
    public void reduce(PlaybackAction playbackAction) {
        MutableState mutableStateAsFlow;
        Object value;
        Intrinsics.checkNotNullParameter(playbackAction, "action");
        // The requested state is written only if StateUtilsKt.canTransition accepts the move from
        // the current one. Otherwise the action is dropped without any error.
        if (playbackAction instanceof PlaybackAction.UpdatePlayback) {
            PlaybackState playbackState = (PlaybackState) this.playback.getValue();
            PlaybackAction.UpdatePlayback updatePlayback = (PlaybackAction.UpdatePlayback) playbackAction;
            if (!StateUtilsKt.canTransition(playbackState, updatePlayback.getPlayback())) {
                return;
            }
            mutableStateAsFlow = StateUtilsKt.asFlow(this.playback);
            value = updatePlayback.getPlayback();
        } else {
            // Any other PlaybackAction subclass throws NoWhenBranchMatchedException.
            if (!(playbackAction instanceof PlaybackAction.SetPlayheadMode)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            mutableStateAsFlow = StateUtilsKt.asFlow(this.playheadMode);
            value = ((PlaybackAction.SetPlayheadMode) playbackAction).getPlayheadMode();
        }
        mutableStateAsFlow.setValue(value);
    }

    /**
     * Mask 3 sets bits 1 and 2, so both stores take their defaults.
     */
    public PlaybackReducer() {
        this(null, null, 3, null);
    }

    public PlaybackReducer(ValueStore<PlaybackState> playback, ValueStore<PlayheadMode> playheadMode) {
        super(null);
        Intrinsics.checkNotNullParameter(playback, "playback");
        Intrinsics.checkNotNullParameter(playheadMode, "playheadMode");
        this.playback = playback;
        this.playheadMode = playheadMode;
    }

    /**
     * Bit 1 creates a store holding PlaybackState.Initial and bit 2 creates one holding
     * PlayheadMode.Live. With mask 1, for example, the given playhead store is kept.
     */
    public PlaybackReducer(ValueStore playback, ValueStore playheadMode, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new MutableStateImpl(PlaybackState.Initial) : playback, (mask & 2) != 0 ? new MutableStateImpl(PlayheadMode.Live.INSTANCE) : playheadMode);
    }
}
