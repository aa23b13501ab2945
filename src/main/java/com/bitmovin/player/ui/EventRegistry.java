package com.bitmovin.player.ui;

import android.webkit.URLUtil;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;

import e.t.l;
import e.y.d.a0;
import e.y.d.m;

import java.util.List;

/**
 * Static event type lists and the names used for events sent to the web UI.
 */
public final class EventRegistry
{
    private static final e.e_2 loggerLazy;
    private static final List<e.d0.c_2<? extends PlayerEvent>> fullscreenEventTypes;
    private static final List<e.d0.c_2<? extends Event>> playerEventTypes;
    
    static {
        // The logger is created through LoggerInitializer on the first getLogger call, not when
        // the class loads.
        loggerLazy = e.f_2.a(LoggerInitializer.INSTANCE);
        fullscreenEventTypes = l.i(new e.d0.c_2[] { a0.b(PlayerEvent.FullscreenEnabled.class), a0.b(PlayerEvent.FullscreenDisabled.class), a0.b(PlayerEvent.PictureInPictureAvailabilityChanged.class), a0.b(PlayerEvent.FullscreenEnter.class), a0.b(PlayerEvent.FullscreenExit.class) });
        // PlaylistTransition, which PlaylistTracker emits, is part of this list.
        playerEventTypes = l.i(new e.d0.c_2[] { a0.b(PlayerEvent.Play.class), a0.b(PlayerEvent.Paused.class), a0.b(PlayerEvent.StallStarted.class), a0.b(PlayerEvent.StallEnded.class), a0.b(PlayerEvent.PlaybackFinished.class), a0.b(PlayerEvent.Seek.class), a0.b(PlayerEvent.Seeked.class), a0.b(PlayerEvent.TimeChanged.class), a0.b(PlayerEvent.CastStart.class), a0.b(PlayerEvent.CastTimeUpdated.class), a0.b(PlayerEvent.CastAvailable.class), a0.b(PlayerEvent.CastPaused.class), a0.b(PlayerEvent.CastPlaying.class), a0.b(PlayerEvent.CastPlaybackFinished.class), a0.b(PlayerEvent.Error.class), a0.b(SourceEvent.Error.class), a0.b(PlayerEvent.CueEnter.class), a0.b(PlayerEvent.CueExit.class), a0.b(SourceEvent.Load.class), a0.b(SourceEvent.Loaded.class), a0.b(SourceEvent.Unloaded.class), a0.b(PlayerEvent.TimeShifted.class), a0.b(PlayerEvent.TimeShift.class), a0.b(PlayerEvent.DvrWindowExceeded.class), a0.b(PlayerEvent.Muted.class), a0.b(PlayerEvent.Unmuted.class), a0.b(SourceEvent.SubtitleAdded.class), a0.b(SourceEvent.SubtitleChanged.class), a0.b(SourceEvent.SubtitleRemoved.class), a0.b(PlayerEvent.AdStarted.class), a0.b(SourceEvent.AudioAdded.class), a0.b(PlayerEvent.AdSkipped.class), a0.b(PlayerEvent.AdError.class), a0.b(PlayerEvent.AdFinished.class), a0.b(PlayerEvent.AdClicked.class), a0.b(PlayerEvent.AdScheduled.class), a0.b(SourceEvent.VideoDownloadQualityChanged.class), a0.b(PlayerEvent.VideoPlaybackQualityChanged.class), a0.b(SourceEvent.VideoQualityChanged.class), a0.b(SourceEvent.AudioQualityChanged.class), a0.b(SourceEvent.AudioDownloadQualityChanged.class), a0.b(PlayerEvent.AudioPlaybackQualityChanged.class), a0.b(SourceEvent.AudioChanged.class), a0.b(SourceEvent.AudioRemoved.class), a0.b(PlayerEvent.VrStereoChanged.class), a0.b(PlayerEvent.VrViewingDirectionChanged.class), a0.b(PlayerEvent.VrViewingDirectionChange.class), a0.b(PlayerEvent.Ready.class), a0.b(PlayerEvent.Playing.class), a0.b(PlayerEvent.PlaylistTransition.class) });
    }
    
    public static final String getEventName(final Event event) {
        return resolveEventName(event);
    }
    
    public static final List<e.d0.c_2<? extends Event>> getPlayerEventTypes() {
        return EventRegistry.playerEventTypes;
    }
    
    public static final boolean isValidUrl(final String s) {
        return URLUtil.isValidUrl(s);
    }
    
    /**
     * Four types get fixed names. Both error types have the simple name "Error" and would both
     * become "onError". Every other type gets "on" plus its simple class name; for example,
     * PlayerEvent.Paused becomes "onPaused".
     */
    private static final <T extends Event> String resolveEventName(final T event) {
        if (m.b(a0.b(event.getClass()), a0.b(PlayerEvent.Error.class))) {
            return "onPlayerError";
        }
        if (m.b(a0.b(event.getClass()), a0.b(SourceEvent.Error.class))) {
            return "onSourceError";
        }
        if (m.b(a0.b(event.getClass()), a0.b(SourceEvent.Load.class))) {
            return "onSourceLoad";
        }
        if (m.b(a0.b(event.getClass()), a0.b(SourceEvent.Loaded.class))) {
            return "onSourceLoaded";
        }
        final String simpleName = a0.b(event.getClass()).b();
        m.c(simpleName);
        return m.k("on", simpleName);
    }
    
    public static final List<e.d0.c_2<? extends PlayerEvent>> getFullscreenEventTypes() {
        return EventRegistry.fullscreenEventTypes;
    }
    
    public static final i.c.b_2 getLogger() {
        return resolveLogger();
    }
    
    private static final i.c.b_2 resolveLogger() {
        return (i.c.b_2)EventRegistry.loggerLazy.getValue();
    }
}
