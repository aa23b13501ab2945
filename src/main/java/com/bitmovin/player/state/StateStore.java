/*
 * Registry of scoped states keyed by state class and source id, guarded by a fair read-write lock.
 * Lookups take the read lock, while register and unregister take the write lock. registerHandler
 * routes each action to a StoreKt dispatch function by its kind, then recurses into the action's
 * children.
 */
package com.bitmovin.player.state;

import com.bitmovin.player.state.error.StoreAlreadyRegisteredException;
import com.bitmovin.player.state.error.StoreNotRegisteredException;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class StateStore implements StoreRegistry {
    private final ReentrantReadWriteLock lock;
    private final Map<StoreRegistration, ScopedState<?>> states;

    public StateStore(List<? extends ScopedState<?>> initialStates) {
        Intrinsics.checkNotNullParameter(initialStates, "initialStates");
        // Fair mode gives the lock to the longest-waiting thread, so a steady stream of readers
        // cannot starve writers.
        this.lock = new ReentrantReadWriteLock(true);
        this.states = StoreKt.toStateMap(initialStates);
    }

    @Override
    public <T extends ScopedState<?>> T getOrCreate(kotlin.reflect.KClass<T> stateClass, String sourceId) {
        Intrinsics.checkNotNullParameter(stateClass, "stateClass");
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            T t = (T) StoreKt.findState(this.states, stateClass, sourceId);
            readLock.unlock();
            return t;
        } catch (Throwable th) {
            readLock.unlock();
            throw th;
        }
    }

    @Override
    public void registerHandler(Action action) {
        // Dispatch is depth-first with each parent first, and no lock is taken here. For example,
        // StartPlaybackSession dispatches itself, then UpdatePlayback(Initial), then
        // SetPlayheadMode(Live).
        Intrinsics.checkNotNullParameter(action, "action");
        if (action instanceof SessionAction) {
            StoreKt.dispatchEvent(this, (SessionAction) action);
        } else if (action instanceof PlaybackAction) {
            StoreKt.dispatchAction(this, (PlaybackAction) action);
        } else {
            // An action outside the three known kinds throws NoWhenBranchMatchedException before
            // any of its children run.
            if (!(action instanceof SourceAction)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            StoreKt.dispatchState(this, (SourceAction) action);
        }
        Iterator<Action> it = action.getChildren().iterator();
        while (it.hasNext()) {
            registerHandler(it.next());
        }
    }

    @Override
    public void register(ScopedState<?> state) {
        Intrinsics.checkNotNullParameter(state, "state");
        ReentrantReadWriteLock reentrantReadWriteLock = this.lock;
        ReentrantReadWriteLock.ReadLock readLock = reentrantReadWriteLock.readLock();
        // A thread that already holds the write lock keeps readHoldCount at 0 and just re-enters
        // the write lock. A thread holding two read locks drops both and later re-takes two.
        // Another writer may run in that gap, so state the thread read earlier can be stale.
        int writeHoldCount = reentrantReadWriteLock.getWriteHoldCount();
        int readHoldCount = 0;
        if (writeHoldCount == 0) {
            readHoldCount = reentrantReadWriteLock.getReadHoldCount();
        }
        // Read holds are released so the write lock can be taken; they are restored afterwards.
        for (int i2 = 0; i2 < readHoldCount; i2++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = reentrantReadWriteLock.writeLock();
        writeLock.lock();
        try {
            // The key uses the runtime class, so a subclass instance registers under its own
            // class. An existing key throws StoreAlreadyRegisteredException and leaves the map
            // unchanged.
            StoreRegistration storeRegistration = new StoreRegistration(Reflection.getOrCreateKotlinClass(state.getClass()), state.getSourceId());
            if (this.states.containsKey(storeRegistration)) {
                throw new StoreAlreadyRegisteredException(state, state.getSourceId());
            }
            this.states.put(storeRegistration, state);
        } finally {
            // Read holds are re-taken before the write lock is released. Downgrading in this order
            // is allowed, whereas releasing first would let another writer in between.
            for (int i3 = 0; i3 < readHoldCount; i3++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    @Override
    public <T extends ScopedState<?>> T get(kotlin.reflect.KClass<T> stateClass, String sourceId) {
        Intrinsics.checkNotNullParameter(stateClass, "stateClass");
        ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
        readLock.lock();
        try {
            T t = (T) StoreKt.findState(this.states, stateClass, sourceId);
            if (t != null) {
                return t;
            }
            // A missing state throws StoreNotRegisteredException, unlike getOrCreate, and the
            // finally block releases the read lock either way.
            throw new StoreNotRegisteredException(stateClass, sourceId);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void unregister(kotlin.reflect.KClass<? extends ScopedState<?>> stateClass, String sourceId) {
        Intrinsics.checkNotNullParameter(stateClass, "stateClass");
        ReentrantReadWriteLock reentrantReadWriteLock = this.lock;
        ReentrantReadWriteLock.ReadLock readLock = reentrantReadWriteLock.readLock();
        int writeHoldCount = reentrantReadWriteLock.getWriteHoldCount();
        int readHoldCount = 0;
        if (writeHoldCount == 0) {
            readHoldCount = reentrantReadWriteLock.getReadHoldCount();
        }
        // Read holds are released so the write lock can be taken; they are restored afterwards.
        for (int i2 = 0; i2 < readHoldCount; i2++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = reentrantReadWriteLock.writeLock();
        writeLock.lock();
        try {
            // getOrCreate takes the read lock while this thread holds the write lock, which the
            // read-write lock permits. An absent key makes unregister a no-op.
            if (getOrCreate(stateClass, sourceId) != null) {
                this.states.remove(new StoreRegistration(stateClass, sourceId));
            }
        } finally {
            for (int i3 = 0; i3 < readHoldCount; i3++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }
}
