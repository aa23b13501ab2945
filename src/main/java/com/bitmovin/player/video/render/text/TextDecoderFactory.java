package com.bitmovin.player.video.render.text;

import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.text.subrip.SubripDecoder;
import com.bitmovin.player.exoplayer.subtitle.ttml.TtmlDecoder;

/**
 * Sends TTML and SubRip to custom decoders and every other format to i_2.b.
 */
public class TextDecoderFactory implements SubtitleDecoderFactory {
    private final kotlin.jvm.functions.Function0<Boolean> shouldApplyTtmlRegionWorkaround;

    public TextDecoderFactory(kotlin.jvm.functions.Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public SubtitleDecoder createDecoder(Format format) {
        String str = format.sampleMimeType;
        // A null format.sampleMimeType makes this String switch throw NullPointerException, while
        // supportsFormat returns false or defers to SubtitleDecoderFactory.DEFAULT.
        switch (str) {
            case "application/ttml+xml":
                return new TtmlDecoder(this.shouldApplyTtmlRegionWorkaround);
            case "application/x-subrip":
                return new SubripDecoder();
            default:
                return SubtitleDecoderFactory.DEFAULT.createDecoder(format);
        }
    }

    @Override
    public boolean supportsFormat(Format format) {
        String str = format.sampleMimeType;
        // Must accept the same MIME types that createDecoder handles itself. Otherwise those
        // formats would be judged only by SubtitleDecoderFactory.DEFAULT.
        return "application/ttml+xml".equals(str) || "application/x-subrip".equals(str) || SubtitleDecoderFactory.DEFAULT.supportsFormat(format);
    }
}
