/*
 * Describes how the playhead moves: Live as one shared instance, Seek between two source
 * positions, or TimeShift between two double values. Seek and TimeShift are value objects whose
 * equality and hash combine both ends.
 */
package com.bitmovin.player.state;

import kotlin.jvm.internal.Intrinsics;

public abstract class PlayheadMode {

    /**
     * Live has no equals override, so it compares by identity. Because the private constructor
     * makes INSTANCE the only Live, identity works as value equality.
     */
    public static final class Live extends PlayheadMode {
        public static final Live INSTANCE = new Live();

        private Live() {
            super(null);
        }
    }

    public static final class Seek extends PlayheadMode {
        private final PlayheadPosition from;
        private final PlayheadPosition to;

        public Seek(PlayheadPosition from, PlayheadPosition to) {
            Intrinsics.checkNotNullParameter(from, "from");
            Intrinsics.checkNotNullParameter(to, "to");
            this.from = from;
            this.to = to;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Seek)) {
                return false;
            }
            Seek seek = (Seek) obj;
            // Null-safe equality of both positions. Since both are checked non-null at
            // construction, this reduces to PlayheadPosition.equals.
            return Intrinsics.areEqual(this.from, seek.from) && Intrinsics.areEqual(this.to, seek.to);
        }

        public int hashCode() {
            // Combines the two hashes as from's hash times 31 plus to's hash, so swapping from and
            // to usually changes the result.
            return (this.from.hashCode() * 31) + this.to.hashCode();
        }

        public String toString() {
            return "Seek(from=" + this.from + ", to=" + this.to + ')';
        }
    }

    public static final class TimeShift extends PlayheadMode {
        private final double from;
        private final double to;

        public TimeShift(double from, double to) {
            super(null);
            this.from = from;
            this.to = to;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TimeShift)) {
                return false;
            }
            TimeShift timeShift = (TimeShift) obj;
            // Boxing to Double gives Double.equals semantics: NaN equals NaN, while 0.0 and -0.0
            // differ.
            return Intrinsics.areEqual((Object) this.from, (Object) timeShift.from) && Intrinsics.areEqual((Object) this.to, (Object) timeShift.to);
        }

        public int hashCode() {
            return (Double.hashCode(this.from) * 31) + Double.hashCode(this.to);
        }

        public String toString() {
            return "TimeShift(from=" + this.from + ", to=" + this.to + ')';
        }
    }

    private PlayheadMode() {
    }

    public PlayheadMode(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
