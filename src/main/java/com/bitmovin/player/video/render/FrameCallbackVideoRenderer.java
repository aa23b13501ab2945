package com.bitmovin.player.video.render;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;

import c.b.b.b.x1.q;

import com.google.android.exoplayer2.video.o;
import com.google.android.exoplayer2.video.u;

import e.s;
import e.y.d.m;

/**
 * Video renderer that runs a callback each time an output buffer is passed on for rendering.
 */
public final class FrameCallbackVideoRenderer extends o {
    private final e.y.c.a<s> onFrameRendered;

    public FrameCallbackVideoRenderer(
            e.y.c.a<s> onFrameRenderedBlock,
            Context context,
            q mediaCodecSelector,
            long allowedJoiningTimeMs,
            boolean enableDecoderFallback,
            Handler eventHandler,
            u eventListener,
            int maxDroppedFramesToNotify
    ) {
        super(
                context,
                mediaCodecSelector,
                allowedJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                maxDroppedFramesToNotify
        );
        // These checks can only run after super(), because Java requires the super call first.
        m.e(onFrameRenderedBlock, "onFrameRenderedBlock");
        m.e(context, "context");
        m.e(mediaCodecSelector, "mediaCodecSelector");
        m.e(eventHandler, "eventHandler");
        m.e(eventListener, "eventListener");
        this.onFrameRendered = onFrameRenderedBlock;
    }

    @Override
    protected void renderOutputBuffer(MediaCodec codec, int index, long presentationTimeUs) {
        m.e(codec, "codec");
        // The callback runs after super returns, so it is skipped if super throws.
        super.renderOutputBuffer(codec, index, presentationTimeUs);
        onFrameRendered.invoke();
    }

    /**
     * Both render paths are overridden, so the callback fires whichever one renders the frame.
     */
    @Override
    protected void renderOutputBufferV21(MediaCodec codec, int index, long presentationTimeUs, long systemNanos) {
        m.e(codec, "codec");
        // Same order as the other path: render first, then notify.
        super.renderOutputBufferV21(codec, index, presentationTimeUs, systemNanos);
        onFrameRendered.invoke();
    }
}
