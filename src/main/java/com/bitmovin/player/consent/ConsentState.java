/*
 * The three consent states a ConsentManager can report through getState.
 */
package com.bitmovin.player.consent;

public enum ConsentState {
    Pending,
    Granted,
    Denied
}
