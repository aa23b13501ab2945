/*
 * Holds fixed lists of event classes, turns an event into the callback name used for it, and
 * offers a URL check and a shared logger. Both lists are built once in the static initializer, and
 * the same instances are returned on every call. The logger is made on first use through
 * LoggerInitializer, so loading the class does not create it. Event names are on plus the event's
 * simple class name, with four exceptions. The two Error classes share a simple name and get
 * onPlayerError and onSourceError. SourceEvent.Load and Loaded get an onSource prefix.
 */
package com.bitmovin.player.ui;

import android.webkit.URLUtil;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EventRegistry
{
    /**
     * Deferred creation of the logger, resolved on the first getLogger call and reused afterwards.
     */
    private static final kotlin.Lazy loggerLazy;
    /**
     * Five fullscreen and picture-in-picture event classes, kept apart from the main list.
     */
    private static final List<kotlin.reflect.KClass<? extends PlayerEvent>> fullscreenEventTypes;
    /**
     * Player and source event classes for the main list. No fullscreen type appears here, so
     * callers needing both must join the two lists.
     */
    private static final List<kotlin.reflect.KClass<? extends Event>> playerEventTypes;
    
    static {
        loggerLazy = kotlin.LazyKt.lazy(LoggerInitializer.INSTANCE);
        fullscreenEventTypes = CollectionsKt.listOf(new kotlin.reflect.KClass[] { Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenEnabled.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenDisabled.class), Reflection.getOrCreateKotlinClass(PlayerEvent.PictureInPictureAvailabilityChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenEnter.class), Reflection.getOrCreateKotlinClass(PlayerEvent.FullscreenExit.class) });
        playerEventTypes = CollectionsKt.listOf(new kotlin.reflect.KClass[] { Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Paused.class), Reflection.getOrCreateKotlinClass(PlayerEvent.StallStarted.class), Reflection.getOrCreateKotlinClass(PlayerEvent.StallEnded.class), Reflection.getOrCreateKotlinClass(PlayerEvent.PlaybackFinished.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Seek.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Seeked.class), Reflection.getOrCreateKotlinClass(PlayerEvent.TimeChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CastStart.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CastTimeUpdated.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CastAvailable.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CastPaused.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CastPlaying.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CastPlaybackFinished.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class), Reflection.getOrCreateKotlinClass(SourceEvent.Error.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CueEnter.class), Reflection.getOrCreateKotlinClass(PlayerEvent.CueExit.class), Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), Reflection.getOrCreateKotlinClass(SourceEvent.Loaded.class), Reflection.getOrCreateKotlinClass(SourceEvent.Unloaded.class), Reflection.getOrCreateKotlinClass(PlayerEvent.TimeShifted.class), Reflection.getOrCreateKotlinClass(PlayerEvent.TimeShift.class), Reflection.getOrCreateKotlinClass(PlayerEvent.DvrWindowExceeded.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Muted.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Unmuted.class), Reflection.getOrCreateKotlinClass(SourceEvent.SubtitleAdded.class), Reflection.getOrCreateKotlinClass(SourceEvent.SubtitleChanged.class), Reflection.getOrCreateKotlinClass(SourceEvent.SubtitleRemoved.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AdStarted.class), Reflection.getOrCreateKotlinClass(SourceEvent.AudioAdded.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AdSkipped.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AdError.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AdFinished.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AdClicked.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AdScheduled.class), Reflection.getOrCreateKotlinClass(SourceEvent.VideoDownloadQualityChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.VideoPlaybackQualityChanged.class), Reflection.getOrCreateKotlinClass(SourceEvent.VideoQualityChanged.class), Reflection.getOrCreateKotlinClass(SourceEvent.AudioQualityChanged.class), Reflection.getOrCreateKotlinClass(SourceEvent.AudioDownloadQualityChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.AudioPlaybackQualityChanged.class), Reflection.getOrCreateKotlinClass(SourceEvent.AudioChanged.class), Reflection.getOrCreateKotlinClass(SourceEvent.AudioRemoved.class), Reflection.getOrCreateKotlinClass(PlayerEvent.VrStereoChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.VrViewingDirectionChanged.class), Reflection.getOrCreateKotlinClass(PlayerEvent.VrViewingDirectionChange.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Ready.class), Reflection.getOrCreateKotlinClass(PlayerEvent.Playing.class), Reflection.getOrCreateKotlinClass(PlayerEvent.PlaylistTransition.class) });
    }
    
    /**
     * Public entry point for the naming rule; a SourceEvent.Load event, for example, yields
     * onSourceLoad.
     */
    public static final String getEventName(final Event event) {
        return resolveEventName(event);
    }
    
    public static final List<kotlin.reflect.KClass<? extends Event>> getPlayerEventTypes() {
        return EventRegistry.playerEventTypes;
    }
    
    /**
     * Delegates to Android's URLUtil.isValidUrl with no further checks.
     */
    public static final boolean isValidUrl(final String s) {
        return URLUtil.isValidUrl(s);
    }
    
    private static final <T extends Event> String resolveEventName(final T event) {
        // Matching is on the exact runtime class, so a subclass of one of these four types falls
        // through to the generic rule below.
        if (Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(event.getClass()), Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class))) {
            return "onPlayerError";
        }
        if (Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(event.getClass()), Reflection.getOrCreateKotlinClass(SourceEvent.Error.class))) {
            return "onSourceError";
        }
        if (Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(event.getClass()), Reflection.getOrCreateKotlinClass(SourceEvent.Load.class))) {
            return "onSourceLoad";
        }
        if (Intrinsics.areEqual(Reflection.getOrCreateKotlinClass(event.getClass()), Reflection.getOrCreateKotlinClass(SourceEvent.Loaded.class))) {
            return "onSourceLoaded";
        }
        // Generic rule: for PlayerEvent.Paused the simple name is Paused, giving onPaused;
        // PlaylistTransition gives onPlaylistTransition.
        final String simpleName = Reflection.getOrCreateKotlinClass(event.getClass()).getSimpleName();
        // The simple name is null for anonymous classes, in which case this throws instead of
        // returning a name.
        Intrinsics.checkNotNull(simpleName);
        return Intrinsics.stringPlus("on", simpleName);
    }
    
    /**
     * Returns the same list built once at class load.
     */
    public static final List<kotlin.reflect.KClass<? extends PlayerEvent>> getFullscreenEventTypes() {
        return EventRegistry.fullscreenEventTypes;
    }
    
    public static final org.slf4j.Logger getLogger() {
        return resolveLogger();
    }
    
    private static final org.slf4j.Logger resolveLogger() {
        // getValue creates the logger through LoggerInitializer on the first call and returns that
        // same instance afterwards.
        return (org.slf4j.Logger)EventRegistry.loggerLazy.getValue();
    }
}
