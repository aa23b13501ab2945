package com.bitmovin.player.video.render.text;

import c.b.b.b.b2.g_2;
import c.b.b.b.b2.i_2;
import c.b.b.b.m0;

import com.bitmovin.player.exoplayer.subtitle.subrip.SubripDecoder;
import com.bitmovin.player.exoplayer.subtitle.ttml.TtmlDecoder;

/**
 * Sends TTML and SubRip to custom decoders and every other format to i_2.b.
 */
public class TextDecoderFactory implements i_2 {
    private final e.y.c.a<Boolean> shouldApplyTtmlRegionWorkaround;

    public TextDecoderFactory(e.y.c.a<Boolean> shouldApplyTtmlRegionWorkaround) {
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public g_2 createDecoder(m0 format) {
        String str = format.q;
        // A null format.q makes this String switch throw NullPointerException, while
        // supportsFormat returns false or defers to i_2.b.
        switch (str) {
            case "application/ttml+xml":
                return new TtmlDecoder(this.shouldApplyTtmlRegionWorkaround);
            case "application/x-subrip":
                return new SubripDecoder();
            default:
                return i_2.b.createDecoder(format);
        }
    }

    @Override
    public boolean supportsFormat(m0 format) {
        String str = format.q;
        // Must accept the same MIME types that createDecoder handles itself. Otherwise those
        // formats would be judged only by i_2.b.
        return "application/ttml+xml".equals(str) || "application/x-subrip".equals(str) || i_2.b.supportsFormat(format);
    }
}
