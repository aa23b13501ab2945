/*
 * Keeps the active cast source in step with the item the receiver reports as current. Each media
 * client update stores the current queue item id in an observable property; when the id changes
 * and the mapper is ready, the matching source is pushed to the sources manager at once. When the
 * mapper is not ready, a pending flag is set and onMappingChanged, registered as the mapper's
 * callback, performs the sync later. reset clears the flag and the id.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.core.InternalSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class CastSourceSynchronizer implements CastMediaClientListener {
    private final ReadWriteProperty currentItemIdObservable$delegate;
    private final CastSourcesManager castSourcesManager;
    private final CastSourcesMapper castSourcesMapper;
    /**
     * True while an item id arrived that the mapper could not yet resolve; cleared after a sync or
     * by reset.
     */
    private boolean isSyncPending;
    private int lastItemId;
    static final KProperty[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastSourceSynchronizer.class), "currentItemId", "getCurrentItemId()Ljava/lang/Integer;"))};

    public CastSourceSynchronizer(CastSourcesMapper castSourcesMapper, CastSourcesManager castSourcesManager) {
        this.castSourcesMapper = castSourcesMapper;
        this.castSourcesManager = castSourcesManager;
        this.currentItemIdObservable$delegate = new ObservableProperty<Integer>(null) {
            @Override
            protected void afterChange(KProperty<?> property, Integer oldItemId, Integer newItemId) {
                boolean isCastReady = CastSourceSynchronizer.this.castSourcesMapper.isCastReady();
                // A new id with a ready mapper syncs immediately; a repeated id with a ready
                // mapper only clears the pending flag; any id while the mapper is not ready sets
                // the flag.
                if (!Intrinsics.areEqual(oldItemId, newItemId) && isCastReady) {
                    CastSourceSynchronizer.this.isSyncPending = false;
                    // A null id becomes -1 before lookup, so clearing the item asks the mapper for
                    // the source of -1.
                    CastSourceSynchronizer.this.castSourcesManager.setActiveSource(CastSourceSynchronizer.this.castSourcesMapper.getSourceForItemId(newItemId == null ? -1 : newItemId.intValue()));
                    return;
                }
                // Remember to sync once the mapping becomes ready
                CastSourceSynchronizer.this.isSyncPending = !isCastReady;
            }
        };
        this.lastItemId = -1;

        final class MappingChangedReference extends FunctionReferenceImpl implements Function0 {
            MappingChangedReference(CastSourceSynchronizer synchronizer) {
                super(0, synchronizer, CastSourceSynchronizer.class, "onMappingChanged", "onMappingChanged()V", 0);
            }

            @Override
            public Unit invoke() {
                ((CastSourceSynchronizer) receiver).onMappingChanged();
                return Unit.INSTANCE;
            }
        }
        // Registers onMappingChanged as the mapper's callback, which completes any sync deferred
        // in afterChange.
        castSourcesMapper.setOnMappingChangedListener(new MappingChangedReference(this));
    }

    private final Integer getCurrentItemId() {
        return (Integer) this.currentItemIdObservable$delegate.getValue(this, $$delegatedProperties[0]);
    }

    private final void setCurrentItemId(Integer itemId) {
        this.currentItemIdObservable$delegate.setValue(this, $$delegatedProperties[0], itemId);
    }

    /**
     * Resolves the stored id through the mapper on every call, using -1 when no id is stored.
     */
    public final InternalSource getCurrentSource() {
        CastSourcesMapper castSourcesMapper = this.castSourcesMapper;
        Integer currentItemId = getCurrentItemId();
        return castSourcesMapper.getSourceForItemId(currentItemId == null ? -1 : currentItemId.intValue());
    }

    @Override
    public void onMediaClientChanged(com.google.android.gms.cast.framework.media.RemoteMediaClient mediaClient) {
        com.google.android.gms.cast.MediaStatus mediaStatus;
        Integer itemId;
        // No client or no media status stores null, which counts as a change from any earlier
        // non-null id.
        if (mediaClient != null && (mediaStatus = mediaClient.getMediaStatus()) != null) {
            itemId = mediaStatus.getCurrentItemId();
        } else {
            itemId = null;
        }
        setCurrentItemId(itemId);
    }

    public final void onMappingChanged() {
        // Syncs only if an earlier change was deferred; with nothing pending, a mapping change
        // leaves the active source alone.
        if (this.castSourcesMapper.isCastReady() && this.isSyncPending) {
            this.isSyncPending = false;
            this.castSourcesManager.setActiveSource(getCurrentSource());
        }
    }

    @Override
    public void reset() {
        this.isSyncPending = false;
        // Setting null still runs afterChange: with a ready mapper and a previous non-null id the
        // active source becomes the source for -1, and with an unready mapper the pending flag is
        // set back to true.
        setCurrentItemId(null);
        this.lastItemId = -1;
    }
}
