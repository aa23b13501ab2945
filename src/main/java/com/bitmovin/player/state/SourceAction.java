/*
 * Actions scoped to one source by its id: setting the source's loading state or its parsed
 * manifest metadata. StateStore.registerHandler routes them to StoreKt.dispatchState. Each
 * subclass keeps its own copy of sourceId and overrides getSourceId, so the base field and the
 * subclass field hold the same value.
 */
package com.bitmovin.player.state;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.LoadingState;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;

public abstract class SourceAction extends Action {
    private final String sourceId;

    public String getSourceId() {
        return this.sourceId;
    }

    /**
     * There is no null check here. Subclass constructors check sourceId only after this super call
     * has already stored it.
     */
    private SourceAction(String sourceId) {
        super(null);
        this.sourceId = sourceId;
    }

    public SourceAction(String sourceId, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(sourceId);
    }

    public static final class SetLoadingState extends SourceAction {
        private final LoadingState loadingState;
        private final String sourceId;

        public SetLoadingState(String sourceId, LoadingState loadingState) {
            super(sourceId, null);
            Intrinsics.checkNotNullParameter(sourceId, "sourceId");
            Intrinsics.checkNotNullParameter(loadingState, "loadingState");
            this.sourceId = sourceId;
            this.loadingState = loadingState;
        }

        @Override
        public String getSourceId() {
            return this.sourceId;
        }

        public final LoadingState getLoadingState() {
            return this.loadingState;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // sourceId is compared null-safely, and loadingState is compared with ==, by
            // reference.
            return (obj instanceof SetLoadingState) && Intrinsics.areEqual(getSourceId(), ((SetLoadingState) obj).getSourceId()) && this.loadingState == ((SetLoadingState) obj).loadingState;
        }

        public int hashCode() {
            // For example, with sourceId "a" the hash is 97 * 31 plus loadingState's hash.
            return (getSourceId().hashCode() * 31) + this.loadingState.hashCode();
        }

        public String toString() {
            return "SetLoadingState(sourceId=" + getSourceId() + ", loadingState=" + this.loadingState + ')';
        }
    }

    public static final class SetManifestMetadata extends SourceAction {
        private final HashSet<SourceEvent.MetadataParsed> metadata;
        private final String sourceId;

        public SetManifestMetadata(String sourceId, HashSet<SourceEvent.MetadataParsed> metadata) {
            super(sourceId, null);
            Intrinsics.checkNotNullParameter(sourceId, "sourceId");
            Intrinsics.checkNotNullParameter(metadata, "metadata");
            this.sourceId = sourceId;
            // The caller's HashSet is kept without copying, so later changes to that set alter
            // this action's equality and hash.
            this.metadata = metadata;
        }

        @Override
        public String getSourceId() {
            return this.sourceId;
        }

        public final HashSet<SourceEvent.MetadataParsed> getMetadata() {
            return this.metadata;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // HashSet equality is by contents, so two actions whose different set instances hold
            // equal metadata events compare equal.
            return (obj instanceof SetManifestMetadata) && Intrinsics.areEqual(getSourceId(), ((SetManifestMetadata) obj).getSourceId()) && Intrinsics.areEqual(this.metadata, ((SetManifestMetadata) obj).metadata);
        }

        public int hashCode() {
            // A set's hash is the sum of its elements' hashes. An empty set adds 0, which leaves
            // sourceId's hash times 31.
            return (getSourceId().hashCode() * 31) + this.metadata.hashCode();
        }

        public String toString() {
            return "SetManifestMetadata(sourceId=" + getSourceId() + ", metadata=" + this.metadata + ')';
        }
    }
}
