package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.deficiency.exception.IllegalOperationException;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;

/**
 * Checks whether an action may be requested for an option entry in a given state.
 */
public final class OptionEntryActionValidator {

    private OptionEntryActionValidator() {
    }

    /**
     * Download is allowed only for entries that are not stored yet; Delete is allowed for every
     * entry that has stored or pending data and is not already being deleted.
     *
     * @throws IllegalOperationException if the action is not allowed in the state
     */
    public static void validate(OfflineOptionEntryState state, OfflineOptionEntryAction action) throws IllegalOperationException {
        boolean allowed;
        switch (action) {
            case Download:
                allowed = state == OfflineOptionEntryState.NotDownloaded;
                break;
            case Delete:
                allowed = state != OfflineOptionEntryState.NotDownloaded && state != OfflineOptionEntryState.Deleting;
                break;
            default:
                allowed = false;
                break;
        }
        if (!allowed) {
            throw new IllegalOperationException("Action " + action + " is not allowed in state " + state);
        }
    }
}
