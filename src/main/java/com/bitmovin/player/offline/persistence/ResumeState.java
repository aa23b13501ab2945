/*
 * The two resume states, which ResumeStateStore persists by constant name.
 */
package com.bitmovin.player.offline.persistence;

public enum ResumeState {
    Suspended, Resumable
}
