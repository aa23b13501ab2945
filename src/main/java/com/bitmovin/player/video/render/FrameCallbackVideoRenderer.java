/*
 * A MediaCodecVideoRenderer that runs a callback each time it hands a decoded frame to the codec
 * for display. Both release paths, the plain one and the timed one taking systemNanos, call the
 * superclass first and the callback after it, so the callback runs once the frame has been
 * released.
 */
package com.bitmovin.player.video.render;

import android.content.Context;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import android.os.Handler;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FrameCallbackVideoRenderer extends MediaCodecVideoRenderer {
    /**
     * Called with no arguments after every rendered output buffer, on the thread that does the
     * rendering.
     */
    private final kotlin.jvm.functions.Function0<Unit> onFrameRendered;

    public FrameCallbackVideoRenderer(
            kotlin.jvm.functions.Function0<Unit> onFrameRenderedBlock,
            Context context,
            MediaCodecSelector mediaCodecSelector,
            long allowedJoiningTimeMs,
            boolean enableDecoderFallback,
            Handler eventHandler,
            VideoRendererEventListener eventListener,
            int maxDroppedFramesToNotify
    ) {
        // Arguments go to the superclass unchanged; only onFrameRenderedBlock is kept here.
        super(
                context,
                mediaCodecSelector,
                allowedJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                maxDroppedFramesToNotify
        );
        Intrinsics.checkNotNullParameter(onFrameRenderedBlock, "onFrameRenderedBlock");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mediaCodecSelector, "mediaCodecSelector");
        Intrinsics.checkNotNullParameter(eventHandler, "eventHandler");
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.onFrameRendered = onFrameRenderedBlock;
    }

    @Override
    public void renderOutputBuffer(MediaCodecAdapter codec, int index, long presentationTimeUs) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        super.renderOutputBuffer(codec, index, presentationTimeUs);
        // Runs only after the superclass has returned; if super throws, no callback is made.
        onFrameRendered.invoke();
    }

    @Override
    public void renderOutputBufferV21(MediaCodecAdapter codec, int index, long presentationTimeUs, long systemNanos) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        super.renderOutputBufferV21(codec, index, presentationTimeUs, systemNanos);
        // Same order as the untimed path, so the callback runs once per rendered frame whichever
        // path ExoPlayer chooses.
        onFrameRendered.invoke();
    }
}
