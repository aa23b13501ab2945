/*
 * Holds one source's loading state and set of parsed manifest metadata, each behind a ValueStore.
 * Changes arrive only as SourceAction objects through reduce, which writes the new value through
 * StateUtilsKt.asFlow on the matching store.
 */
package com.bitmovin.player.state;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.LoadingState;

import java.util.HashSet;

import kotlin.NoWhenBranchMatchedException;

public final class SourceStateStore extends ScopedState<SourceAction> {

    private final ValueStore<LoadingState> loadingState;
    private final ValueStore<HashSet<SourceEvent.MetadataParsed>> manifestMetadata;

    public SourceStateStore(String sourceId,
                            ValueStore<LoadingState> loadingState,
                            ValueStore<HashSet<SourceEvent.MetadataParsed>> manifestMetadata) {
        super(sourceId);
        this.loadingState = loadingState;
        this.manifestMetadata = manifestMetadata;
    }

    public SourceStateStore(String sourceId) {
        // A new source starts Unloaded with an empty metadata set.
        this(sourceId, new MutableStateImpl<>(LoadingState.Unloaded),
                new MutableStateImpl<>(new HashSet<>()));
    }

    @Override
    public void reduce(SourceAction action) {
        if (action instanceof SourceAction.SetLoadingState) {
            StateUtilsKt.asFlow(loadingState).setValue(((SourceAction.SetLoadingState) action).getLoadingState());
        } else if (action instanceof SourceAction.SetManifestMetadata) {
            // The action's set replaces the stored one. It is not merged with metadata already
            // held.
            StateUtilsKt.asFlow(manifestMetadata).setValue(((SourceAction.SetManifestMetadata) action).getMetadata());
        } else {
            // Any SourceAction subtype other than these two throws.
            throw new NoWhenBranchMatchedException();
        }
    }

    public final ValueStore<LoadingState> getLoadingState() {
        return loadingState;
    }

    public final ValueStore<HashSet<SourceEvent.MetadataParsed>> getManifestMetadata() {
        return manifestMetadata;
    }
}
