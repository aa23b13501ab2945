/*
 * Customizes ExoPlayer's default renderer set in three ways. Video renderers whose class is
 * exactly MediaCodecVideoRenderer are swapped for FrameCallbackVideoRenderer, which calls
 * onFrameRendered after each output frame. Metadata gets five PendingMetadataRenderer instances
 * whose decoders report through metadataListener, and text gets one TextRenderer decoding through
 * TextDecoderFactory. The boolean suppliers are stored rather than evaluated, so renderers and
 * decoders can read them later instead of at construction.
 */
package com.bitmovin.player.video.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;

import com.bitmovin.player.metadata.MetadataCallbackDecoderFactory;
import com.bitmovin.player.video.render.text.TextDecoderFactory;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CustomRenderersFactory extends DefaultRenderersFactory {
    /**
     * Handed to each FrameCallbackVideoRenderer built by createMediaCodecVideoRenderer.
     */
    private final kotlin.jvm.functions.Function0<Unit> onFrameRendered;
    /**
     * Asked by every PendingMetadataRenderer during render, and only once the stream has ended
     * with metadata still pending.
     */
    private final kotlin.jvm.functions.Function0<Boolean> shouldEmitPendingMetadata;
    /**
     * Passed unchanged into TextDecoderFactory, which hands it to TtmlDecoder.
     */
    private final kotlin.jvm.functions.Function0<Boolean> shouldApplyTtmlRegionWorkaround;
    /**
     * Receives decoded metadata, together with a Double value, through each
     * MetadataCallbackDecoderFactory.
     */
    private final Function2<com.google.android.exoplayer2.metadata.Metadata, Double, Unit> metadataListener;

    /**
     * Only stores the four callbacks; none of them is called here.
     */
    public CustomRenderersFactory(Context context,
                                  Function2<? super com.google.android.exoplayer2.metadata.Metadata, ? super Double, Unit> onMetadataDecodedListener,
                                  kotlin.jvm.functions.Function0<Unit> onFrameRenderedBlock,
                                  kotlin.jvm.functions.Function0<Boolean> shouldEmitAllPendingMetadataOnStreamEnd,
                                  kotlin.jvm.functions.Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onMetadataDecodedListener, "onMetadataDecodedListener");
        Intrinsics.checkNotNullParameter(onFrameRenderedBlock, "onFrameRenderedBlock");
        Intrinsics.checkNotNullParameter(shouldEmitAllPendingMetadataOnStreamEnd, "shouldEmitAllPendingMetadataOnStreamEnd");
        Intrinsics.checkNotNullParameter(shouldApplyTtmlRegionWorkaround, "shouldApplyTtmlRegionWorkaround");
        this.metadataListener = (Function2<com.google.android.exoplayer2.metadata.Metadata, Double, Unit>) onMetadataDecodedListener;
        this.onFrameRendered = onFrameRenderedBlock;
        this.shouldEmitPendingMetadata = shouldEmitAllPendingMetadataOnStreamEnd;
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    /**
     * Unboxes the supplier's Boolean result for use in a condition.
     */
    private static boolean invokeBoolean(kotlin.jvm.functions.Function0<Boolean> block) {
        return block.invoke();
    }

    /**
     * Passes every argument through and adds onFrameRendered; buildVideoRenderers calls it for
     * each renderer it replaces.
     */
    public FrameCallbackVideoRenderer createMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedVideoJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mediaCodecSelector, "mediaCodecSelector");
        Intrinsics.checkNotNullParameter(eventHandler, "eventHandler");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        FrameCallbackVideoRenderer frameCallbackVideoRenderer = new FrameCallbackVideoRenderer(this.onFrameRendered, context, mediaCodecSelector, allowedVideoJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
        return frameCallbackVideoRenderer;
    }

    /**
     * ExoPlayer's own MediaCodec video renderer is swapped for the one createMediaCodecVideoRenderer
     * makes; extension renderers stay as they are.
     */
    @Override // com.google.android.exoplayer2.DefaultRenderersFactory
    public void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // Remembers where this call starts appending, so renderers already in out before it are
        // left alone.
        int firstIndex = out.size();
        super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
        for (int i = firstIndex; i < out.size(); i++) {
            // An exact class match, not instanceof, so subclasses, including
            // FrameCallbackVideoRenderer itself, are never replaced; the swap keeps the renderer's
            // position in out.
            if (out.get(i).getClass() == com.google.android.exoplayer2.video.MediaCodecVideoRenderer.class) {
                out.set(i, createMediaCodecVideoRenderer(context, mediaCodecSelector, allowedVideoJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY));
            }
        }
    }

    /**
     * A metadata renderer that, when asked to, hands out the metadata still pending at the end of
     * the stream instead of waiting for the playback position to reach it.
     */
    private static final class PendingMetadataRenderer extends MetadataRenderer {
        private final kotlin.jvm.functions.Function0<Boolean> shouldEmitPendingMetadata;

        PendingMetadataRenderer(MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory, kotlin.jvm.functions.Function0<Boolean> shouldEmitPendingMetadata) {
            super(output, outputLooper, decoderFactory);
            this.shouldEmitPendingMetadata = shouldEmitPendingMetadata;
        }

        /**
         * Runs the normal render first, then handles metadata still pending after input has ended.
         */
        @Override
        public void render(long positionUs, long elapsedRealtimeUs) {
            super.render(positionUs, elapsedRealtimeUs);
            // Evaluated left to right with short-circuit, so the supplier is asked only after
            // input has ended and metadata is still pending.
            if (inputStreamEnded && pendingMetadata != null && invokeBoolean(shouldEmitPendingMetadata)) {
                // After output, the pending state is cleared and outputStreamEnded is set, so the
                // next render finds nothing pending and the renderer counts as ended.
                invokeRenderer(pendingMetadata);
                pendingMetadata = null;
                pendingMetadataTimestampUs = com.google.android.exoplayer2.C.TIME_UNSET;
                outputStreamEnded = true;
            }
        }
    }

    @Override // com.google.android.exoplayer2.DefaultRenderersFactory
    public void buildMetadataRenderers(Context context, MetadataOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(outputLooper, "outputLooper");
        Intrinsics.checkNotNullParameter(out, "out");
        // Several metadata renderers, so that multiple metadata tracks can be rendered at once
        for (int i = 0; i < 5; i++) {
            MetadataDecoderFactory defaultDecoderFactory = MetadataDecoderFactory.DEFAULT;
            Intrinsics.checkNotNullExpressionValue(defaultDecoderFactory, "DEFAULT");
            // Each renderer gets its own decoder factory wrapping MetadataDecoderFactory.DEFAULT,
            // and all of them report to the same metadataListener.
            MetadataCallbackDecoderFactory metadataCallbackDecoderFactory = new MetadataCallbackDecoderFactory(defaultDecoderFactory, this.metadataListener);
            kotlin.jvm.functions.Function0<Boolean> shouldEmit = this.shouldEmitPendingMetadata;
            // out gains five entries per call, appended after whatever it already held.
            out.add(new PendingMetadataRenderer(output, outputLooper, metadataCallbackDecoderFactory, shouldEmit));
        }
    }

    @Override // com.google.android.exoplayer2.DefaultRenderersFactory
    public void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(outputLooper, "outputLooper");
        Intrinsics.checkNotNullParameter(out, "out");
        // super is not called, so the default text renderers are not added; exactly one
        // TextRenderer goes into out.
        out.add(new com.google.android.exoplayer2.text.TextRenderer(output, outputLooper, new TextDecoderFactory(this.shouldApplyTtmlRegionWorkaround)));
    }
}
