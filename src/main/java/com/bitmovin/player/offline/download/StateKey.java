/*
 * Immutable value key that identifies a track by its period, group and track index, so it can be
 * used in hash-based maps and sets.
 */
package com.bitmovin.player.offline.download;

final class StateKey {
    private final int periodIndex;
    private final int groupIndex;
    private final int trackIndex;

    public StateKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StateKey)) {
            return false;
        }
        StateKey stateKey = (StateKey) obj;
        // Two keys are equal only when all three indices match.
        return this.periodIndex == stateKey.periodIndex && this.groupIndex == stateKey.groupIndex && this.trackIndex == stateKey.trackIndex;
    }

    @Override
    public int hashCode() {
        // Polynomial hash over the three indices; for (1, 2, 3) it gives (1*31 + 2)*31 + 3 = 1026.
        return ((this.periodIndex * 31) + this.groupIndex) * 31 + this.trackIndex;
    }

    @Override
    public String toString() {
        return "StateKey(periodIndex=" + this.periodIndex + ", groupIndex=" + this.groupIndex + ", trackIndex=" + this.trackIndex + ')';
    }
}
