package com.bitmovin.player.event;

import android.os.Handler;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.core.AbstractStartable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public abstract class AbstractEventEmitter<T extends Event, I extends PrivateEvent> extends AbstractStartable implements TypedEventEmitter<T, I> {
    /**
     * Receives rethrown listener errors, so they surface on the handler's thread instead of
     * cutting off delivery to the remaining listeners.
     */
    private final Handler mainHandler;
    /**
     * Fair lock guarding both subscriptions and predicates, since dispatch reads the two together
     * when it chooses listeners.
     */
    private final ReentrantReadWriteLock subscriptionLock = new ReentrantReadWriteLock(true);
    /**
     * Fair lock guarding onceListeners only; it is separate from subscriptionLock, so public and
     * private deliveries don't wait on each other.
     */
    private final ReentrantReadWriteLock listenerLock = new ReentrantReadWriteLock(true);
    /**
     * One holder per exact event class, with separate normal and priority lists; every change puts
     * a new holder rather than editing the old one.
     */
    private final Map<KClass<? extends Event>, SubscriptionHolder<? extends Event>> subscriptions = new HashMap<>();
    /**
     * Holds every typed subscription added through addTypedSubscription, once or not; each change
     * puts a new list for the class.
     */
    private final Map<KClass<? extends PrivateEvent>, List<PrivateSubscription<? extends PrivateEvent>>> onceListeners = new HashMap<>();
    /**
     * Checked in order on each dispatch; a single false hides all normal listeners of that event
     * class.
     */
    private final List<Function1<? super KClass<? extends Event>, Boolean>> predicates = new ArrayList<>();

    public AbstractEventEmitter(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Takes a snapshot of the matching subscriptions under the read lock, then calls them with no
     * lock held, so an action can call on or off without blocking on the write lock. The order is
     * the class's normal listeners and then its priority ones, or the priority ones alone when a
     * predicate rejects the class.
     */
    protected final <E extends T> void dispatch(final E event) {
        ReentrantReadWriteLock.ReadLock readLock = this.subscriptionLock.readLock();
        readLock.lock();
        List matchingSubscriptions;
        try {
            matchingSubscriptions = EventSubscriptions.collectMatching(this.subscriptions, event, this.predicates);
        } finally {
            readLock.unlock();
        }

        if (!matchingSubscriptions.isEmpty()) {
            List<Subscription> dispatchSubscriptions = matchingSubscriptions;
            for (final Subscription subscription : dispatchSubscriptions) {
                // The event is stamped again before every listener, so each listener sees its own
                // call time and the event keeps the last one.
                event.setTimestamp(System.currentTimeMillis());
                Throwable throwable = null;
                try {
                    subscription.getAction().invoke(event);
                    // Removal is reached only when the action returns normally, so a once
                    // subscription whose action throws stays registered and fires again on the
                    // next matching event. Removal matches by action, so it also drops any other
                    // subscription of the same action for this class.
                    if (subscription.isOnce()) {
                        removeSubscription(EventSubscriptions.eventClassOfEvent(event), subscription);
                    }
                } catch (Throwable th) {
                    throwable = th;
                }

                final Throwable error = throwable;
                if (error != null) {
                    // Rethrows on the handler's thread and unwraps one level of cause when there
                    // is one; for example, a wrapper around an IllegalStateException surfaces as
                    // the IllegalStateException.
                    this.mainHandler.post(() -> {
                        Throwable cause = error.getCause();
                        throw sneakyThrow(cause != null ? cause : error);
                    });
                }
            }
        }
    }

    /**
     * Builds a new holder from the existing lists, with the listener appended to the end of the
     * chosen list. For example, holder([a],[]) becomes ([a,b],[]) after on(b), and
     * onWithPriority(c) then gives ([a,b],[c]). Duplicates are not checked, so an action added
     * twice is called twice per event.
     */
    private final <E extends T> void addSubscription(KClass<E> eventClass, Subscription<E> listener, boolean withPriority) {
        // A read lock cannot be upgraded, so this thread's read holds are released
        // before taking the write lock and restored afterwards.
        ReentrantReadWriteLock.ReadLock readLock = this.subscriptionLock.readLock();
        // A thread that already holds the write lock can re-enter it directly, so its read holds
        // are kept. Otherwise, for example with two read holds, both are released first and two
        // are taken back in the finally block.
        int readHoldCount = this.subscriptionLock.getWriteHoldCount() == 0 ? this.subscriptionLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.subscriptionLock.writeLock();
        writeLock.lock();
        try {
            SubscriptionHolder existingGroup = EventSubscriptions.lookupSubscriptionGroup(this.subscriptions, eventClass);
            Map map = this.subscriptions;
            List listeners = existingGroup == null ? null : existingGroup.getListeners();
            List priorityListeners = existingGroup == null ? null : existingGroup.getPriorityListeners();
            map.put(eventClass,
                    withPriority
                            ? new SubscriptionHolder(listeners == null ? CollectionsKt.emptyList() : listeners, CollectionsKt.plus(priorityListeners == null ? CollectionsKt.emptyList() : priorityListeners, listener))
                            : new SubscriptionHolder(CollectionsKt.plus(listeners == null ? CollectionsKt.emptyList() : listeners, listener), priorityListeners == null ? CollectionsKt.emptyList() : priorityListeners));
        } finally {
            // Read holds are taken back while the write lock is still held, a downgrade this lock
            // allows, so they are granted at once instead of queueing behind other threads on this
            // fair lock.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Appends to the class's list, starting from an empty list when the class has none, with the
     * same release and restore of read holds as addSubscription.
     */
    private final <E extends I> void addTypedSubscription(KClass<E> eventClass, PrivateSubscription<E> listener) {
        ReentrantReadWriteLock.ReadLock readLock = this.listenerLock.readLock();
        int readHoldCount = this.listenerLock.getWriteHoldCount() == 0 ? this.listenerLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.listenerLock.writeLock();
        writeLock.lock();
        try {
            Map map = this.onceListeners;
            map.put(eventClass, CollectionsKt.plus(EventSubscriptions.lookupListeners(map, eventClass), listener));
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Replaces the class's list with one that lacks every entry whose action equals the given one;
     * a class with no entry ends up mapped to an empty list.
     */
    private final <E extends I> void removeOnceListener(KClass<E> eventClass, PrivateSubscription<E> listener) {
        ReentrantReadWriteLock.ReadLock readLock = this.listenerLock.readLock();
        int readHoldCount = this.listenerLock.getWriteHoldCount() == 0 ? this.listenerLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.listenerLock.writeLock();
        writeLock.lock();
        try {
            Map map = this.onceListeners;
            List lookupListeners = EventSubscriptions.lookupListeners(map, eventClass);
            ArrayList arrayList = new ArrayList();
            for (Object element : lookupListeners) {
                if (!Intrinsics.areEqual(((PrivateSubscription) element).getAction(), listener.getAction())) {
                    arrayList.add(element);
                }
            }
            map.put(eventClass, arrayList);
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Only classes whose lists contain the action are rewritten; the others keep their lists.
     */
    private final <E extends I> void removeOnceListenerFromAll(PrivateSubscription<E> listener) {
        ReentrantReadWriteLock.ReadLock readLock = this.listenerLock.readLock();
        int readHoldCount = this.listenerLock.getWriteHoldCount() == 0 ? this.listenerLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.listenerLock.writeLock();
        writeLock.lock();
        try {
            // The matches are collected into a separate list first, so the loop walks that list
            // and not the map whose entries it replaces.
            for (Object element : EventSubscriptions.findOnceMatching(this.onceListeners, listener.getAction())) {
                Pair entry = (Pair) element;
                Map map = this.onceListeners;
                ArrayList arrayList = new ArrayList();
                for (Object subscription : (Iterable) entry.getSecond()) {
                    if (!Intrinsics.areEqual(((PrivateSubscription) subscription).getAction(), listener.getAction())) {
                        arrayList.add(subscription);
                    }
                }
                map.put(entry.getFirst(), arrayList);
            }
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Filters both lists by action equality, so the given subscription's once flag is ignored and
     * every entry with that action goes; for example, ([a,b,a],[a]) without a becomes ([b],[]).
     */
    private final <E extends T> void removeSubscription(KClass<E> eventClass, Subscription<E> listener) {
        ReentrantReadWriteLock.ReadLock readLock = this.subscriptionLock.readLock();
        int readHoldCount = this.subscriptionLock.getWriteHoldCount() == 0 ? this.subscriptionLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.subscriptionLock.writeLock();
        writeLock.lock();
        try {
            SubscriptionHolder existingGroup = EventSubscriptions.lookupSubscriptionGroup(this.subscriptions, eventClass);
            // No group means there is nothing to remove; the finally block still restores the read
            // holds.
            if (existingGroup == null) {
                return;
            }
            Map map = this.subscriptions;
            ArrayList arrayList = new ArrayList();
            for (Object element : existingGroup.getListeners()) {
                if (!Intrinsics.areEqual(((Subscription) element).getAction(), listener.getAction())) {
                    arrayList.add(element);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object element2 : existingGroup.getPriorityListeners()) {
                if (!Intrinsics.areEqual(((Subscription) element2).getAction(), listener.getAction())) {
                    arrayList2.add(element2);
                }
            }
            map.put(eventClass, new SubscriptionHolder(arrayList, arrayList2));
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    /**
     * Applies the same filtering as removeSubscription to each class whose normal or priority list
     * holds the action.
     */
    private final <E extends T> void removeSubscriptionFromAll(Subscription<E> listener) {
        ReentrantReadWriteLock.ReadLock readLock = this.subscriptionLock.readLock();
        int readHoldCount = this.subscriptionLock.getWriteHoldCount() == 0 ? this.subscriptionLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.subscriptionLock.writeLock();
        writeLock.lock();
        try {
            for (Object element : EventSubscriptions.entriesWithSubscriber(this.subscriptions, listener.getAction())) {
                Pair entry = (Pair) element;
                KClass eventClass = (KClass) entry.getFirst();
                SubscriptionHolder existingGroup = (SubscriptionHolder) entry.getSecond();
                Map map = this.subscriptions;
                ArrayList arrayList = new ArrayList();
                for (Object subscription : existingGroup.getListeners()) {
                    if (!Intrinsics.areEqual(((Subscription) subscription).getAction(), listener.getAction())) {
                        arrayList.add(subscription);
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                for (Object subscription2 : existingGroup.getPriorityListeners()) {
                    if (!Intrinsics.areEqual(((Subscription) subscription2).getAction(), listener.getAction())) {
                        arrayList2.add(subscription2);
                    }
                }
                map.put(eventClass, new SubscriptionHolder(arrayList, arrayList2));
            }
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    @Override
    public <E extends I> void addOnceListenerOfType(Class<E> eventClass, PrivateEventListener<E> listener) {
        // Delegates to the interface's default implementation, with this emitter as the receiver.
        TypedEventEmitter.DefaultImpls.addOnceListenerOfType(this, eventClass, listener);
    }

    @Override
    public <E extends I> void addOnceInternalListener(PrivateEventListener<E> listener) {
        TypedEventEmitter.DefaultImpls.addOnceInternalListener(this, listener);
    }

    @Override
    public <E extends I> void addTypedSubscription(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // Typed subscriptions added here are never once, so dispatchToOnce leaves them registered
        // until removeTypedSubscription drops them.
        addTypedSubscription(eventClass, new PrivateSubscription(action, false));
    }

    @Override
    public <E extends I> void emit(E event) {
        // Private events reach only the typed subscriptions, never the on, next or subscribe
        // listeners.
        dispatchToOnce(event);
    }

    /**
     * Mirrors dispatch for private events, without predicates or a priority split. The class's
     * stored list is read under the read lock and iterated after the lock is released, which works
     * because writers replace the list instead of editing it.
     */
    protected final <E extends I> void dispatchToOnce(final E event) {
        ReentrantReadWriteLock.ReadLock readLock = this.listenerLock.readLock();
        readLock.lock();
        List matchingListeners;
        try {
            matchingListeners = EventSubscriptions.lookupListeners(this.onceListeners, EventSubscriptions.eventClassOf(event));
        } finally {
            readLock.unlock();
        }
        if (!matchingListeners.isEmpty()) {
            List<PrivateSubscription> dispatchListeners = matchingListeners;
            for (final PrivateSubscription privateSubscription : dispatchListeners) {
                event.setTimestamp(System.currentTimeMillis());
                Throwable throwable = null;
                try {
                    privateSubscription.getAction().invoke(event);
                    if (privateSubscription.isOnce()) {
                        // As in dispatch, this is reached only when the action returned normally.
                        removeOnceListener(EventSubscriptions.eventClassOf(event), privateSubscription);
                    }
                } catch (Throwable th) {
                    throwable = th;
                }
                final Throwable error = throwable;
                if (error != null) {
                    this.mainHandler.post(() -> {
                        Throwable cause = error.getCause();
                        throw sneakyThrow(cause != null ? cause : error);
                    });
                }
            }
        }
    }

    /**
     * Takes the subscription write lock because dispatch reads predicates under its read lock; the
     * same predicate may be added more than once.
     */
    @Override
    public void addPredicate(Function1<? super KClass<? extends Event>, Boolean> predicate) {
        ReentrantReadWriteLock.ReadLock readLock = this.subscriptionLock.readLock();
        int readHoldCount = this.subscriptionLock.getWriteHoldCount() == 0 ? this.subscriptionLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.subscriptionLock.writeLock();
        writeLock.lock();
        try {
            this.predicates.add(predicate);
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    @Override
    public <E extends T> void off(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // The new Subscription only carries the action to compare; its once flag plays no part in
        // removal.
        removeSubscription(eventClass, new Subscription(action, false));
    }

    @Override
    public <E extends T> void off(Function1<? super E, Unit> action) {
        // Removes the action from every event class.
        removeSubscriptionFromAll(new Subscription(action, false));
    }

    @Override
    public <E extends T> void off(EventListener<E> listener) {
        TypedEventEmitter.DefaultImpls.off(this, listener);
    }

    @Override
    public <E extends T> void off(Class<E> eventClass, EventListener<E> listener) {
        TypedEventEmitter.DefaultImpls.off(this, eventClass, listener);
    }

    @Override
    public void removePredicate(Function1<? super KClass<? extends Event>, Boolean> predicate) {
        ReentrantReadWriteLock.ReadLock readLock = this.subscriptionLock.readLock();
        int readHoldCount = this.subscriptionLock.getWriteHoldCount() == 0 ? this.subscriptionLock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = this.subscriptionLock.writeLock();
        writeLock.lock();
        try {
            // Removes only the first equal entry, so a predicate added twice needs two calls; a
            // predicate that is absent is ignored.
            this.predicates.remove(predicate);
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    @Override
    public <E extends T> void next(Class<E> eventClass, EventListener<E> listener) {
        TypedEventEmitter.DefaultImpls.next(this, eventClass, listener);
    }

    @Override
    public <E extends T> void next(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // A once subscription on the normal list, dropped after its first successful call; like
        // other normal listeners, it is skipped when a predicate rejects the class.
        addSubscription(eventClass, new Subscription(action, true), false);
    }

    @Override
    public <E extends T> void on(Class<E> eventClass, EventListener<E> listener) {
        TypedEventEmitter.DefaultImpls.on(this, eventClass, listener);
    }

    @Override
    public <E extends T> void on(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // A persistent subscription on the normal list.
        addSubscription(eventClass, new Subscription(action, false), false);
    }

    @Override
    public <E extends T> void subscribe(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // A once subscription on the priority list, so it still fires when a predicate rejects the
        // class; it is dropped after its first successful call.
        addSubscription(eventClass, new Subscription(action, true), true);
    }

    @Override
    public <E extends I> void removeTypedSubscription(Function1<? super E, Unit> action) {
        // Removes the action from every private event class.
        removeOnceListenerFromAll(new PrivateSubscription(action, false));
    }

    @Override
    public <E extends T> void onWithPriority(KClass<E> eventClass, Function1<? super E, Unit> action) {
        // A persistent subscription on the priority list; it is delivered even when predicates
        // hold back normal listeners, and after them otherwise.
        addSubscription(eventClass, new Subscription(action, false), true);
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        // The cast is unchecked and erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (X) thrown;
    }
}
