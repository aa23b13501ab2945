/*
 * Static helpers that read the emitter's two registries: lookups by exact runtime class, searches
 * for the classes that hold a given action, and the choice of listeners for one dispatch. None of
 * them change the maps; callers hold the matching lock and replace entries themselves.
 */
package com.bitmovin.player.event;

import com.bitmovin.player.api.event.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class EventSubscriptions {
    /**
     * Returns null when the class has no holder; callers treat that as having no listeners.
     */
    public static <E extends Event> SubscriptionHolder<E> lookupSubscriptionGroup(Map<KClass<? extends Event>, SubscriptionHolder<? extends Event>> map, KClass<E> eventClass) {
        SubscriptionHolder<E> subscriptionHolder;
        Object obj = map.get(eventClass);

        if (obj instanceof SubscriptionHolder) {
            subscriptionHolder = (SubscriptionHolder<E>) obj;
        } else {
            subscriptionHolder = null;
        }
        return subscriptionHolder;
    }

    /**
     * Returns, as key and holder pairs, each class whose normal or priority list has a
     * subscription whose action equals the given one. The priority list is searched only when the
     * normal list had no match. An empty map or no match gives an empty list.
     */
    public static <E extends Event> List<Pair<KClass<E>, SubscriptionHolder<E>>> entriesWithSubscriber(Map<KClass<? extends Event>, SubscriptionHolder<? extends Event>> map, Function1<? super E, Unit> listener) {
        Collection arrayList = new ArrayList();
        for (Object element : map.entrySet()) {
            Map.Entry<KClass<? extends Event>, SubscriptionHolder<? extends Event>> entry = (Map.Entry<KClass<? extends Event>, SubscriptionHolder<? extends Event>>) element;
            boolean subscribedByEntry = false;
            if (entry.getValue().getListeners() instanceof Collection && entry.getValue().getListeners().isEmpty()) {
                subscribedByEntry = false;
            } else {
                Iterator it = entry.getValue().getListeners().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        subscribedByEntry = false;
                        break;
                    } else if (Intrinsics.areEqual(((Subscription) it.next()).getAction(), listener)) {
                        subscribedByEntry = true;
                        break;
                    }
                }
            }
            if (!subscribedByEntry && !(entry.getValue().getPriorityListeners() instanceof Collection && entry.getValue().getPriorityListeners().isEmpty())) {
                Iterator it2 = entry.getValue().getPriorityListeners().iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        subscribedByEntry = false;
                        break;
                    } else if (Intrinsics.areEqual(((Subscription) it2.next()).getAction(), listener)) {
                        subscribedByEntry = true;
                        break;
                    }
                }
            }
            if (subscribedByEntry) {
                arrayList.add(element);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it3.next();
            arrayList2.add(new Pair(entry2.getKey(), entry2.getValue()));
        }
        return arrayList2;
    }

    /**
     * Copies the list, so the caller gets one that is separate from the stored priority list.
     */
    private static <T> List<T> copyList(List<? extends T> list) {
        return CollectionsKt.toList(list);
    }

    /**
     * Returns the stored list itself, or an empty list when the class is absent; iterating that
     * list relies on writers replacing lists rather than editing them.
     */
    public static <E extends PrivateEvent> List<PrivateSubscription<E>> lookupListeners(Map<KClass<? extends PrivateEvent>, List<PrivateSubscription<? extends PrivateEvent>>> map, KClass<E> eventClass) {
        Object obj = map.get(eventClass);
        List<PrivateSubscription<E>> list = obj instanceof List ? (List<PrivateSubscription<E>>) obj : null;
        return list == null ? CollectionsKt.emptyList() : list;
    }

    /**
     * Runs the same search as entriesWithSubscriber on the private registry, which has a single
     * list per class.
     */
    public static <E extends PrivateEvent> List<Pair<KClass<E>, List<PrivateSubscription<E>>>> findOnceMatching(Map<KClass<? extends PrivateEvent>, List<PrivateSubscription<? extends PrivateEvent>>> map, Function1<? super E, Unit> listener) {
        boolean matchedListener;
        Collection matchingEntries = new ArrayList();
        for (Object element : map.entrySet()) {
            Map.Entry entry = (Map.Entry) element;
            Iterable subscriptions = (Iterable) entry.getValue();
            matchedListener = false;
            if (subscriptions instanceof Collection && ((Collection) subscriptions).isEmpty()) {
                matchedListener = false;
            } else {
                Iterator it = subscriptions.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        matchedListener = false;
                        break;
                    } else if (Intrinsics.areEqual(((PrivateSubscription) it.next()).getAction(), listener)) {
                        matchedListener = true;
                        break;
                    }
                }
            }
            if (matchedListener) {
                matchingEntries.add(element);
            }
        }
        ArrayList pairs = new ArrayList();
        for (Object item : matchingEntries) {
            Map.Entry entry = (Map.Entry) item;
            pairs.add(new Pair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    /**
     * Lookups use the exact runtime class, so a listener registered for a supertype or an
     * interface is not found for an event of a subclass.
     */
    public static <E extends Event> KClass<E> eventClassOfEvent(E event) {
        KClass kClass = Reflection.getOrCreateKotlinClass(event.getClass());
        return kClass;
    }

    /**
     * Does the same as eventClassOfEvent for private events.
     */
    public static <E extends PrivateEvent> KClass<E> eventClassOf(E event) {
        KClass kClass = Reflection.getOrCreateKotlinClass(event.getClass());
        return kClass;
    }

    // Subscriptions of the event's class; listeners added without priority are only included when every predicate accepts the class.
    public static <E extends Event> List<Subscription<E>> collectMatching(Map<KClass<? extends Event>, SubscriptionHolder<? extends Event>> map, E event, List<? extends Function1<? super KClass<? extends Event>, Boolean>> list) {
        boolean predicatesMatch;
        SubscriptionHolder group = lookupSubscriptionGroup(map, eventClassOfEvent(event));
        if (group == null) {
            return CollectionsKt.emptyList();
        }
        // With no predicates, all listeners pass. Otherwise each predicate is asked with the
        // event's class until one says false; for example, with predicates [p1, p2] where p1
        // returns false, p2 is skipped and only the priority list is kept.
        if (list instanceof Collection && list.isEmpty()) {
            predicatesMatch = true;
        } else {
            Iterator it = list.iterator();
            predicatesMatch = true;
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (!((Boolean) ((Function1) it.next()).invoke(eventClassOfEvent(event))).booleanValue()) {
                    predicatesMatch = false;
                    break;
                }
            }
        }
        // Normal listeners come first and priority ones after them; both branches build a new
        // list, so the caller iterates a copy.
        return predicatesMatch ? CollectionsKt.plus(group.getListeners(), group.getPriorityListeners()) : copyList(group.getPriorityListeners());
    }
}
