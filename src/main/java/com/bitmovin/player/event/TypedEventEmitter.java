package com.bitmovin.player.event;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventEmitter;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.core.PlayerComponent;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

/**
 * The player's emitter: public events of type T for the API's listeners, private events of type I
 * for the player's own components.
 */
public interface TypedEventEmitter<T extends Event, I extends PrivateEvent> extends EventEmitter<T>, PrivateEventEmitter<I>, PlayerComponent {

    <E extends T> void emit(E event);

    <E extends I> void emit(E event);

    /**
     * Like on, but the action also runs while a predicate holds the event class back.
     */
    <E extends T> void onWithPriority(KClass<E> eventClass, Function1<? super E, Unit> action);

    /**
     * Like next, but the action also runs while a predicate holds the event class back.
     */
    <E extends T> void subscribe(KClass<E> eventClass, Function1<? super E, Unit> action);

    /**
     * Holds back the public events whose class the predicate rejects from the plain listeners.
     */
    void addPredicate(Function1<? super KClass<? extends Event>, Boolean> predicate);

    void removePredicate(Function1<? super KClass<? extends Event>, Boolean> predicate);

    <E extends I> void addTypedSubscription(KClass<E> eventClass, Function1<? super E, Unit> action);

    <E extends I> void removeTypedSubscription(Function1<? super E, Unit> action);

    /**
     * Subscribes a Java listener for a private event class.
     */
    <E extends I> void addOnceListenerOfType(Class<E> eventClass, PrivateEventListener<E> listener);

    /**
     * Removes a Java listener added with addOnceListenerOfType from every private event class.
     */
    <E extends I> void addOnceInternalListener(PrivateEventListener<E> listener);

    @Override
    default <E extends I> void addTypedListener(Class<E> eventClass, PrivateEventListener<E> eventListener) {
        addOnceListenerOfType(eventClass, eventListener);
    }

    @Override
    default <E extends I> void addListener(PrivateEventListener<E> eventListener) {
        addOnceInternalListener(eventListener);
    }

    @Override
    default <E extends I> void subscribe(Function1<? super E, Unit> action) {
        removeTypedSubscription(action);
    }

    final class DefaultImpls {

        public static <T extends Event, E extends T> void on(TypedEventEmitter<T, ?> emitter, Class<E> eventClass, EventListener<E> listener) {
            EventEmitter.DefaultImpls.on(emitter, eventClass, listener);
        }

        public static <T extends Event, E extends T> void next(TypedEventEmitter<T, ?> emitter, Class<E> eventClass, EventListener<E> listener) {
            EventEmitter.DefaultImpls.next(emitter, eventClass, listener);
        }

        public static <T extends Event, E extends T> void off(TypedEventEmitter<T, ?> emitter, Class<E> eventClass, EventListener<E> listener) {
            EventEmitter.DefaultImpls.off(emitter, eventClass, listener);
        }

        public static <T extends Event, E extends T> void off(TypedEventEmitter<T, ?> emitter, EventListener<E> listener) {
            EventEmitter.DefaultImpls.off(emitter, listener);
        }

        public static <I extends PrivateEvent, E extends I> void addOnceListenerOfType(TypedEventEmitter<?, I> emitter, Class<E> eventClass, PrivateEventListener<E> listener) {
            Intrinsics.checkNotNullParameter(eventClass, "eventClass");
            Intrinsics.checkNotNullParameter(listener, "listener");
            emitter.addTypedSubscription(JvmClassMappingKt.getKotlinClass(eventClass), new PrivateListenerReference<E>(listener));
        }

        public static <I extends PrivateEvent, E extends I> void addOnceInternalListener(TypedEventEmitter<?, I> emitter, PrivateEventListener<E> listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            emitter.removeTypedSubscription(new PrivateListenerReference<E>(listener));
        }

        /**
         * A reference to PrivateEventListener.onEvent bound to the listener: two references to the
         * same listener are equal, so removal finds the action that adding registered.
         */
        private static final class PrivateListenerReference<E extends PrivateEvent> extends FunctionReferenceImpl implements Function1 {
            PrivateListenerReference(PrivateEventListener<E> listener) {
                super(1, listener, PrivateEventListener.class, "onEvent", "onEvent(Lcom/bitmovin/player/event/PrivateEvent;)V", 0);
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object invoke(Object event) {
                ((PrivateEventListener<E>) this.receiver).onEvent((E) event);
                return Unit.INSTANCE;
            }
        }
    }
}
