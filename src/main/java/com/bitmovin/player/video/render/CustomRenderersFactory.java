package com.bitmovin.player.video.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.b.b.b.b2.l;
import c.b.b.b.f1;
import c.b.b.b.h0;
import c.b.b.b.x1.q;
import c.b.b.b.y1.e_2;
import c.b.b.b.y1.g_2;
import c.b.b.b.y1.h_2;

import com.bitmovin.player.metadata.MetadataCallbackDecoderFactory;
import com.bitmovin.player.video.render.text.TextDecoderFactory;
import com.google.android.exoplayer2.video.u;

import e.s;
import e.y.c.p;
import e.y.d.m;

import java.util.ArrayList;

/**
 * Renderers factory that puts the frame callback into video renderers, wraps metadata decoders so
 * they report to a listener, and supplies its own text decoder factory.
 */
public final class CustomRenderersFactory extends h0 {
    private final e.y.c.a<s> onFrameRendered;
    private final e.y.c.a<Boolean> shouldEmitPendingMetadata;
    private final e.y.c.a<Boolean> shouldApplyTtmlRegionWorkaround;
    private final p<c.b.b.b.y1.b_2, Double, s> metadataListener;

    public CustomRenderersFactory(Context context,
                                  p<? super c.b.b.b.y1.b_2, ? super Double, s> onMetadataDecodedListener,
                                  e.y.c.a<s> onFrameRenderedBlock,
                                  e.y.c.a<Boolean> shouldEmitAllPendingMetadataOnStreamEnd,
                                  e.y.c.a<Boolean> shouldApplyTtmlRegionWorkaround) {
        super(context);
        m.e(context, "context");
        m.e(onMetadataDecodedListener, "onMetadataDecodedListener");
        m.e(onFrameRenderedBlock, "onFrameRenderedBlock");
        m.e(shouldEmitAllPendingMetadataOnStreamEnd, "shouldEmitAllPendingMetadataOnStreamEnd");
        m.e(shouldApplyTtmlRegionWorkaround, "shouldApplyTtmlRegionWorkaround");
        // The cast drops the wildcard bounds. It is unchecked and, because of erasure, has no
        // runtime effect.
        this.metadataListener = (p<c.b.b.b.y1.b_2, Double, s>) onMetadataDecodedListener;
        this.onFrameRendered = onFrameRenderedBlock;
        // Both flags are stored as suppliers rather than evaluated values, so changes made after
        // construction still reach the renderers.
        this.shouldEmitPendingMetadata = shouldEmitAllPendingMetadataOnStreamEnd;
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    private static boolean invokeBoolean(e.y.c.a<Boolean> block) {
        return block.invoke();
    }

    @Override // c.b.b.b.h0
    public FrameCallbackVideoRenderer createMediaCodecVideoRenderer(Context context, q mediaCodecSelector, long allowedVideoJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, u eventListener, int maxDroppedFramesToNotify) {
        m.e(context, "context");
        m.e(mediaCodecSelector, "mediaCodecSelector");
        m.e(eventHandler, "eventHandler");
        m.e(eventListener, "eventListener");
        FrameCallbackVideoRenderer frameCallbackVideoRenderer = new FrameCallbackVideoRenderer(this.onFrameRendered, context, mediaCodecSelector, allowedVideoJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
        return frameCallbackVideoRenderer;
    }

    @Override // c.b.b.b.h0
    protected void buildMetadataRenderers(Context context, g_2 output, Looper outputLooper, int extensionRendererMode, ArrayList<f1> out) {
        m.e(context, "context");
        m.e(output, "output");
        m.e(outputLooper, "outputLooper");
        m.e(out, "out");
        // Several metadata renderers, so that multiple metadata tracks can be rendered at once
        for (int i = 0; i < 5; i++) {
            // The default decoder factory is wrapped so that decoded metadata is also passed to
            // metadataListener.
            e_2 defaultDecoderFactory = e_2.c;
            m.d(defaultDecoderFactory, "DEFAULT");
            MetadataCallbackDecoderFactory metadataCallbackDecoderFactory = new MetadataCallbackDecoderFactory(defaultDecoderFactory, this.metadataListener);
            e.y.c.a<Boolean> shouldEmit = this.shouldEmitPendingMetadata;
            // The lambda calls the supplier each time it is asked, not once when the renderer is
            // built. All five renderers read the same supplier.
            out.add(new h_2(output, outputLooper, metadataCallbackDecoderFactory, (() -> invokeBoolean(shouldEmit))));
        }
    }

    @Override // c.b.b.b.h0
    protected void buildTextRenderers(Context context, l output, Looper outputLooper, int extensionRendererMode, ArrayList<f1> out) {
        m.e(context, "context");
        m.e(output, "output");
        m.e(outputLooper, "outputLooper");
        m.e(out, "out");
        out.add(new c.b.b.b.b2.m(output, outputLooper, new TextDecoderFactory(this.shouldApplyTtmlRegionWorkaround)));
    }
}
