/*
 * Playback actions handled by PlaybackReducer: one sets the playhead mode and the other requests a
 * new playback state. Both are value objects whose equality and hash depend only on their single
 * field.
 */
package com.bitmovin.player.state;

import kotlin.jvm.internal.Intrinsics;

public abstract class PlaybackAction extends Action {

    public static final class SetPlayheadMode extends PlaybackAction {
        private final PlayheadMode playheadMode;

        public SetPlayheadMode(PlayheadMode playheadMode) {
            Intrinsics.checkNotNullParameter(playheadMode, "playheadMode");
            this.playheadMode = playheadMode;
        }

        public final PlayheadMode getPlayheadMode() {
            return playheadMode;
        }

        /**
         * Live is a singleton with no equals of its own, so two SetPlayheadMode(Live) actions
         * match by identity. Seek and TimeShift modes compare by their field values.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SetPlayheadMode)) {
                return false;
            }
            SetPlayheadMode setPlayheadMode = (SetPlayheadMode) obj;
            return Intrinsics.areEqual(this.playheadMode, setPlayheadMode.playheadMode);
        }

        /**
         * Delegates to the mode's hash, so Live hashes by identity and Seek or TimeShift by value,
         * consistent with equals.
         */
        public int hashCode() {
            return this.playheadMode.hashCode();
        }

        public String toString() {
            return "SetPlayheadMode(playheadMode=" + this.playheadMode + ')';
        }
    }

    public static final class UpdatePlayback extends PlaybackAction {
        private final PlaybackState playback;

        public UpdatePlayback(PlaybackState playback) {
            Intrinsics.checkNotNullParameter(playback, "playback");
            this.playback = playback;
        }

        public final PlaybackState getPlayback() {
            return this.playback;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares the enum states with ==, which for enum constants is the same as equals.
            return (obj instanceof UpdatePlayback) && getPlayback() == ((UpdatePlayback) obj).getPlayback();
        }

        public int hashCode() {
            return getPlayback().hashCode();
        }

        public String toString() {
            return "UpdatePlayback(playback=" + getPlayback() + ')';
        }
    }

    /**
     * The marker overload forwards to this private constructor, and both leave the inherited
     * children as the empty default.
     */
    private PlaybackAction() {
        super(null);
    }

    public PlaybackAction(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
