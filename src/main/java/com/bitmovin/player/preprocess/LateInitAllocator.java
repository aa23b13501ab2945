/*
 * Forwards every Allocator call to an inner allocator that is supplied after construction. Until
 * setAllocator is called or the field is assigned, each method throws NullPointerException, so one
 * of them must happen before use.
 */
package com.bitmovin.player.preprocess;

import com.google.android.exoplayer2.upstream.Allocation;
import com.google.android.exoplayer2.upstream.Allocator;

public final class LateInitAllocator implements Allocator {
    /**
     * Public and mutable, so it can be swapped at any time; every call after a swap goes to the
     * new allocator.
     */
    public Allocator allocator;

    public final Allocator getAllocator() {
        return this.allocator;
    }

    public final void setAllocator(Allocator allocator) {
        this.allocator = allocator;
    }

    @Override
    public Allocation allocate() {
        return getAllocator().allocate();
    }

    @Override
    public int getIndividualAllocationLength() {
        return getAllocator().getIndividualAllocationLength();
    }

    @Override
    public int getTotalBytesAllocated() {
        return getAllocator().getTotalBytesAllocated();
    }

    @Override
    public void release(Allocation allocation) {
        getAllocator().release(allocation);
    }

    @Override
    public void release(Allocation[] allocations) {
        getAllocator().release(allocations);
    }

    @Override
    public void trim() {
        getAllocator().trim();
    }
}
