/*
 * Renders player subtitles by forwarding cue events to an ExoPlayer SubtitleView held as a child.
 * setPlayer unsubscribes from any previous player, clears the shown cues and subscribes five
 * handlers to the new one. Cue enter and exit add and remove entries in a map from player cue to
 * converted ExoPlayer cue, and every change pushes the map's values to the child view. Loading or
 * unloading a source clears the cues, and a player error detaches the view entirely. The styling
 * and sizing setters pass straight through to the child view.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.util.media.MediaUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.FunctionReferenceImpl;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SubtitleView extends SubtitleRendererView {
    /**
     * Player whose events are currently subscribed; null while detached.
     */
    private Player player;
    private final com.google.android.exoplayer2.ui.SubtitleView exoSubtitleView;
    /**
     * Active cues keyed by the player's cue; it is a LinkedHashMap, so the rendered list follows
     * enter order, and a repeated enter replaces the converted cue without moving it.
     */
    private final Map<Cue, com.google.android.exoplayer2.text.Cue> cues;

    public SubtitleView(Context context) {
        this(context, null);
    }

    /**
     * Passes the same context and attributes on to build the child view, then adds it through
     * SubtitleViews.
     */
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.exoSubtitleView = SubtitleViews.createSubtitleView(context, attrs);
        this.cues = new LinkedHashMap();
        SubtitleViews.addSubtitleView(this, this.exoSubtitleView);
    }

    private final void updateCues() {
        // Copies the values into a new list on each change, so the child view gets a snapshot
        // rather than a live view of the map.
        this.exoSubtitleView.setCues(CollectionsKt.toMutableList(this.cues.values()));
    }

    private final void onCueEnter(PlayerEvent.CueEnter event) {
        // The player cue is kept as the key so that the matching exit event can find and remove
        // its converted form.
        this.cues.put(event.getCue(), MediaUtils.toExoCue(event.getCue()));
        updateCues();
    }

    private final void onCueExit(PlayerEvent.CueExit event) {
        // An exit for a cue that is not in the map changes nothing but still refreshes the view.
        this.cues.remove(event.getCue());
        updateCues();
    }

    private final void onSourceLoad(SourceEvent.Load event) {
        // Cues are cleared on both load and unload, so cues from the previous source do not stay
        // on screen.
        clearCues();
    }

    private final void onSourceUnloaded(SourceEvent.Unloaded event) {
        clearCues();
    }

    private final void onError(PlayerEvent.Error event) {
        // Detaching removes every listener from the failing player and clears the cues, so no
        // further events from it reach this view until setPlayer is called again.
        setPlayer((Player) null);
    }

    private final void clearCues() {
        this.cues.clear();
        // Passes null instead of an empty list; ExoPlayer's SubtitleView treats null as no cues.
        this.exoSubtitleView.setCues(null);
    }

    @Override
    public void setApplyEmbeddedStyles(boolean applyEmbedded) {
        this.exoSubtitleView.setApplyEmbeddedStyles(applyEmbedded);
    }

    @Override
    public void setApplyEmbeddedFontSizes(boolean applyEmbedded) {
        this.exoSubtitleView.setApplyEmbeddedFontSizes(applyEmbedded);
    }

    @Override
    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.exoSubtitleView.setBottomPaddingFraction(bottomPaddingFraction);
    }

    @Override
    public void setFixedTextSize(int unit, float size) {
        this.exoSubtitleView.setFixedTextSize(unit, size);
    }

    @Override
    public void setFractionalTextSize(float fractionalTextSize) {
        this.exoSubtitleView.setFractionalTextSize(fractionalTextSize);
    }

    @Override
    public void setFractionalTextSize(float fractionalTextSize, boolean ignorePadding) {
        this.exoSubtitleView.setFractionalTextSize(fractionalTextSize, ignorePadding);
    }

    @Override
    public void setStyle(com.google.android.exoplayer2.ui.CaptionStyleCompat style) {
        this.exoSubtitleView.setStyle(style);
    }

    @Override
    public void setUserDefaultTextSize() {
        this.exoSubtitleView.setUserDefaultTextSize();
    }

    @Override
    public void setUserDefaultStyle() {
        this.exoSubtitleView.setUserDefaultStyle();
    }

    @Override
    public void setPlayer(Player player) {
        // The old player is unsubscribed before the cues are cleared, so a late cue event from it
        // cannot fill the map again.
        Player previousPlayer = this.player;
        if (previousPlayer != null) {
            // Function references compare equal by receiver and signature, so fresh
            // instances remove the listeners added to the previous player.
            final class CueEnterAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                /**
                 * Wraps onCueEnter as a Kotlin Function1 bound to this view; the bound receiver,
                 * owner, name and JVM signature are what reference equality compares, so these
                 * strings must match the handler exactly or off will not find the listener that on
                 * added.
                 */
                CueEnterAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onCueEnter", "onCueEnter(Lcom/bitmovin/player/api/event/PlayerEvent$CueEnter;)V", 0);
                }

                /**
                 * Forwards to the bound view's private handler.
                 */
                public final void onCueEnter(PlayerEvent.CueEnter p0) {
                    ((SubtitleView) this.receiver).onCueEnter(p0);
                }

                /**
                 * Casts the untyped argument to the event type and returns Unit, as Function1
                 * requires.
                 */
                @Override
                public Object invoke(Object p1) {
                    onCueEnter((PlayerEvent.CueEnter)p1);
                    return Unit.INSTANCE;
                }
            }

            previousPlayer.off(new CueEnterAdapter(this));
            // Same bound-reference pattern for onCueExit; its signature string names the CueExit
            // event type.
            final class CueExitAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                CueExitAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onCueExit", "onCueExit(Lcom/bitmovin/player/api/event/PlayerEvent$CueExit;)V", 0);
                }

                public final void onCueExit(PlayerEvent.CueExit p0) {
                    ((SubtitleView) this.receiver).onCueExit(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onCueExit((PlayerEvent.CueExit)p1);
                    return Unit.INSTANCE;
                }
            }

            previousPlayer.off(new CueExitAdapter(this));
            // Same pattern for onSourceLoad; renaming the handler or changing its parameter type
            // means editing this signature too.
            final class SourceLoadAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                SourceLoadAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onSourceLoad", "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
                }

                public final void onSourceLoad(SourceEvent.Load p0) {
                    ((SubtitleView) this.receiver).onSourceLoad(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onSourceLoad((SourceEvent.Load)p1);
                    return Unit.INSTANCE;
                }
            }

            previousPlayer.off(new SourceLoadAdapter(this));
            // Same pattern for onSourceUnloaded, matched against the adapter registered in the
            // subscribe block below.
            final class SourceUnloadedAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                SourceUnloadedAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onSourceUnloaded", "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
                }

                public final void onSourceUnloaded(SourceEvent.Unloaded p0) {
                    ((SubtitleView) this.receiver).onSourceUnloaded(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onSourceUnloaded((SourceEvent.Unloaded)p1);
                    return Unit.INSTANCE;
                }
            }

            previousPlayer.off(new SourceUnloadedAdapter(this));
            // Same pattern for onError, so the error listener is removed along with the others.
            final class ErrorAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                ErrorAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onError", "onError(Lcom/bitmovin/player/api/event/PlayerEvent$Error;)V", 0);
                }

                public final void onError(PlayerEvent.Error p0) {
                    ((SubtitleView) this.receiver).onError(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onError((PlayerEvent.Error)p1);
                    return Unit.INSTANCE;
                }
            }

            previousPlayer.off(new ErrorAdapter(this));
        }

        // Runs even when no player was attached or the new one is null, so the view always starts
        // empty after a switch.
        this.clearCues();
        if (player != null) {
            // Local adapter declared again for subscribing; it carries the same owner, name and
            // signature as the one in the unsubscribe block, so the two compare equal.
            final class CueEnterAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                CueEnterAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onCueEnter", "onCueEnter(Lcom/bitmovin/player/api/event/PlayerEvent$CueEnter;)V", 0);
                }

                public final void onCueEnter(PlayerEvent.CueEnter p0) {
                    ((SubtitleView) this.receiver).onCueEnter(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onCueEnter((PlayerEvent.CueEnter)p1);
                    return Unit.INSTANCE;
                }
            }

            // Registration is keyed by the Kotlin class of the event type, while off above takes
            // only the function.
            player.on(Reflection.getOrCreateKotlinClass(PlayerEvent.CueEnter.class), new CueEnterAdapter(this));
            // Exit adapter whose equality with the unsubscribe copy lets a later setPlayer remove
            // it.
            final class CueExitAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                CueExitAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onCueExit", "onCueExit(Lcom/bitmovin/player/api/event/PlayerEvent$CueExit;)V", 0);
                }

                public final void onCueExit(PlayerEvent.CueExit p0) {
                    ((SubtitleView) this.receiver).onCueExit(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onCueExit((PlayerEvent.CueExit)p1);
                    return Unit.INSTANCE;
                }
            }

            player.on(Reflection.getOrCreateKotlinClass(PlayerEvent.CueExit.class), new CueExitAdapter(this));
            // Source load adapter; each load empties the map through onSourceLoad.
            final class SourceLoadAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                SourceLoadAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onSourceLoad", "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)V", 0);
                }

                public final void onSourceLoad(SourceEvent.Load p0) {
                    ((SubtitleView) this.receiver).onSourceLoad(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onSourceLoad((SourceEvent.Load)p1);
                    return Unit.INSTANCE;
                }
            }

            player.on(Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), new SourceLoadAdapter(this));
            // Source unloaded adapter, paired with the one removed in the block above.
            final class SourceUnloadedAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                SourceUnloadedAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onSourceUnloaded", "onSourceUnloaded(Lcom/bitmovin/player/api/event/SourceEvent$Unloaded;)V", 0);
                }

                public final void onSourceUnloaded(SourceEvent.Unloaded p0) {
                    ((SubtitleView) this.receiver).onSourceUnloaded(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onSourceUnloaded((SourceEvent.Unloaded)p1);
                    return Unit.INSTANCE;
                }
            }

            player.on(Reflection.getOrCreateKotlinClass(SourceEvent.Unloaded.class), new SourceUnloadedAdapter(this));
            // Error adapter; when it fires, onError calls setPlayer with null, which unsubscribes
            // all five adapters, this one included.
            final class ErrorAdapter extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
                ErrorAdapter(SubtitleView view) {
                    super(1, view, SubtitleView.class, "onError", "onError(Lcom/bitmovin/player/api/event/PlayerEvent$Error;)V", 0);
                }

                public final void onError(PlayerEvent.Error p0) {
                    ((SubtitleView) this.receiver).onError(p0);
                }

                @Override
                public Object invoke(Object p1) {
                    onError((PlayerEvent.Error)p1);
                    return Unit.INSTANCE;
                }
            }

            player.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Error.class), new ErrorAdapter(this));
        }

        // Stored last, so the next call to setPlayer unsubscribes from this player; passing the
        // same player again removes and re-adds each listener, leaving one of each.
        this.player = player;
    }
}
