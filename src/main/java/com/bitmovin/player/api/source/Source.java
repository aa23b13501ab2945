/*
 * Declares a playable source that emits SourceEvents and reports its config, loading state,
 * duration and attachment to a player. DefaultImpls holds static helpers that forward event
 * subscription to EventEmitter.DefaultImpls. Source.create goes through the singleton Companion to
 * SourceFactoryKt.createSource.
 */
package com.bitmovin.player.api.source;

import com.bitmovin.player.api.event.EventEmitter;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.SourceFactoryKt;

public interface Source extends EventEmitter<SourceEvent> {
    /**
     * Interface field, so it is implicitly static and final. It refers to the one Companion
     * instance created below.
     */
    Companion Companion = Source.Companion.instance;

    /**
     * Each helper takes the target source as its first argument. It passes that source on
     * unchanged, together with the event class and listener.
     */
    final class DefaultImpls {
        public static <E extends SourceEvent> void on(
            Source source,
            Class<E> eventClass,
            EventListener<E> eventListener) {
            EventEmitter.DefaultImpls.on(source, eventClass, eventListener);
        }

        public static <E extends SourceEvent> void next(
            Source source,
            Class<E> eventClass,
            EventListener<E> eventListener) {
            EventEmitter.DefaultImpls.next(source, eventClass, eventListener);
        }

        /**
         * This overload takes no event class. The one below also takes the class.
         */
        public static <E extends SourceEvent> void off(
            Source source,
            EventListener<E> eventListener) {
            EventEmitter.DefaultImpls.off(source, eventListener);
        }

        public static <E extends SourceEvent> void off(
            Source source,
            Class<E> eventClass,
            EventListener<E> eventListener) {
            EventEmitter.DefaultImpls.off(source, eventClass, eventListener);
        }
    }

    SourceConfig getConfig();

    LoadingState getLoadingState();

    double getDuration();

    boolean isActive();

    boolean isAttachedToPlayer();

    /**
     * Static form of Companion.create, which is how Kotlin callers write Source.create(config).
     */
    static Source create(SourceConfig sourceConfig) {
        // Delegates to the companion object, so both entry points build the source the same way.
        return Companion.create(sourceConfig);
    }

    final class Companion {
        static final Companion instance = new Companion();

        private Companion() {
        }

        public final Source create(SourceConfig sourceConfig) {
            // Building the source is left to SourceFactoryKt. This method adds no validation of
            // the config.
            return SourceFactoryKt.createSource(sourceConfig);
        }
    }
}
