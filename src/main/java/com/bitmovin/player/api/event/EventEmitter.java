/*
 * Defines a generic event subscription interface over an Event subtype, with Kotlin overloads
 * taking a KClass and a Function1 alongside the Java overloads inherited from JavaEventEmitter.
 * DefaultImpls holds static bodies for the Java overloads. Each body checks its arguments for
 * null, wraps the EventListener in a local function-reference adapter, converts a Java Class to a
 * KClass and forwards to the matching Kotlin overload. An implementation therefore needs real
 * logic only in the Kotlin-style methods, and Java listeners reach it as Function1 values.
 */
package com.bitmovin.player.api.event;

import kotlin.Unit;
import kotlin.reflect.KClass;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public interface EventEmitter<T extends Event> extends JavaEventEmitter<T> {

    public <E extends T> void next(KClass<E> eventClass, Function1<? super E, Unit> action);

    @Override
    public <E extends T> void next(Class<E> eventClass, EventListener<E> eventListener);

    public <E extends T> void off(KClass<E> eventClass, Function1<? super E, Unit> action);

    @Override
    public <E extends T> void off(Class<E> eventClass, EventListener<E> eventListener);

    public <E extends T> void off(Function1<? super E, Unit> action);

    @Override
    public <E extends T> void off(EventListener<E> eventListener);

    public <E extends T> void on(KClass<E> eventClass, Function1<? super E, Unit> action);

    @Override
    public <E extends T> void on(Class<E> eventClass, EventListener<E> eventListener);


    /**
     * Static helpers that take the emitter as their first argument, so an implementation can
     * delegate its Java overloads here.
     */
    public final class DefaultImpls {

        public static <T extends Event, E extends T> void next(EventEmitter<T> emitter, final Class<E> eventClass, final EventListener<E> eventListener) {
            Intrinsics.checkNotNullParameter(eventClass, "eventClass");
            Intrinsics.checkNotNullParameter(eventListener, "eventListener");
            // Local adapter that makes the listener callable as a Function1: arity 1, the listener
            // as bound receiver, and onEvent as the referenced method with its JVM signature.
            class NextAdapter extends FunctionReferenceImpl implements Function1 {
                NextAdapter(EventListener<E> eventListener) {
                    super(1, eventListener, EventListener.class, "onEvent", "onEvent(Lcom/bitmovin/player/api/event/Event;)V", 0);
                }

                public final void handleEvent(E p1) {
                    ((EventListener) this.receiver).onEvent(p1);
                }

                @Override
                public Object invoke(Object p1) {
                    // invoke receives Object through the raw Function1, so it casts to E before
                    // calling onEvent, and it returns Unit.INSTANCE because Function1 must yield a
                    // value.
                    handleEvent((E) p1);
                    return Unit.INSTANCE;
                }
            }

            // getKotlinClass turns the Java Class into the KClass that the Kotlin overload
            // expects.
            emitter.next(JvmClassMappingKt.getKotlinClass(eventClass), new NextAdapter(eventListener));
        }

        public static <T extends Event, E extends T> void off(EventEmitter<T> emitter, EventListener<E> eventListener) {
            Intrinsics.checkNotNullParameter(eventListener, "eventListener");
            class OffAdapter extends FunctionReferenceImpl implements Function1 {
                OffAdapter(EventListener<E> exoEventListener) {
                    super(1, exoEventListener, EventListener.class, "onEvent", "onEvent(Lcom/bitmovin/player/api/event/Event;)V", 0);
                }

                public final void handleEvent(E p1) {
                    ((EventListener) this.receiver).onEvent(p1);
                }

                @Override
                public Object invoke(Object p1) {
                    handleEvent((E) p1);
                    return Unit.INSTANCE;
                }
            }
            // No class is given, so this uses the off overload that takes only a Function1. The
            // adapter is new on each call, but it has the same listener as receiver and the same
            // method name and signature as the adapter built when subscribing.
            emitter.off((Function1) new OffAdapter(eventListener));
        }

        public static <T extends Event, E extends T> void off(EventEmitter<T> emitter, final Class<E> eventClass, final EventListener<E> eventListener) {
            Intrinsics.checkNotNullParameter(eventClass, "eventClass");
            Intrinsics.checkNotNullParameter(eventListener, "eventListener");
            class OffClassAdapter extends FunctionReferenceImpl implements Function1 {
                OffClassAdapter(EventListener<E> exoEventListener) {
                    super(1, exoEventListener, EventListener.class, "onEvent", "onEvent(Lcom/bitmovin/player/api/event/Event;)V", 0);
                }

                public final void handleEvent(E p1) {
                    ((EventListener) this.receiver).onEvent(p1);
                }

                @Override
                public Object invoke(Object p1) {
                    handleEvent((E) p1);
                    return Unit.INSTANCE;
                }
            }

            // Forwards to the class-scoped removal with a fresh adapter around the listener; both
            // the class and the listener were null-checked above.
            emitter.off(JvmClassMappingKt.getKotlinClass(eventClass), new OffClassAdapter(eventListener));
        }

        public static <T extends Event, E extends T> void on(EventEmitter<T> emitter, final Class<E> eventClass, final EventListener<E> eventListener) {
            Intrinsics.checkNotNullParameter(eventClass, "eventClass");
            Intrinsics.checkNotNullParameter(eventListener, "eventListener");
            class OnAdapter extends FunctionReferenceImpl implements Function1 {
                OnAdapter(EventListener<E> eventListener) {
                    super(1, eventListener, EventListener.class, "onEvent", "onEvent(Lcom/bitmovin/player/api/event/Event;)V", 0);
                }

                public final void handleEvent(E p1) {
                    ((EventListener) this.receiver).onEvent(p1);
                }

                @Override
                public Object invoke(Object p1) {
                    handleEvent((E) p1);
                    return Unit.INSTANCE;
                }
            }
            // Same wrapping as next, but this forwards to on.
            emitter.on(JvmClassMappingKt.getKotlinClass(eventClass), new OnAdapter(eventListener));
        }
    }
}
