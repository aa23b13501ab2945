package com.bitmovin.player.exoplayer.subtitle.ttml;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * ExoPlayer's TTML decoder with an optional region workaround: when the workaround applies, text
 * cues ignore the layout of their TTML region (line, position and size) and are shown at the
 * default subtitle position. The workaround is checked for every decoded file.
 */
public class TtmlDecoder extends com.google.android.exoplayer2.text.ttml.TtmlDecoder {
    private final Function0<Boolean> shouldApplyTtmlRegionWorkaround;

    public TtmlDecoder(Function0<Boolean> shouldApplyTtmlRegionWorkaround) {
        this.shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround;
    }

    @Override
    public Subtitle decode(byte[] bytes, int length, boolean reset) throws SubtitleDecoderException {
        Subtitle subtitle = super.decode(bytes, length, reset);
        if (!Boolean.TRUE.equals(shouldApplyTtmlRegionWorkaround.invoke())) {
            return subtitle;
        }
        return new RegionlessSubtitle(subtitle);
    }

    private static final class RegionlessSubtitle implements Subtitle {
        private final Subtitle subtitle;

        RegionlessSubtitle(Subtitle subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public int getNextEventTimeIndex(long timeUs) {
            return subtitle.getNextEventTimeIndex(timeUs);
        }

        @Override
        public int getEventTimeCount() {
            return subtitle.getEventTimeCount();
        }

        @Override
        public long getEventTime(int index) {
            return subtitle.getEventTime(index);
        }

        @Override
        public List<Cue> getCues(long timeUs) {
            List<Cue> cues = subtitle.getCues(timeUs);
            List<Cue> regionless = new ArrayList<>(cues.size());
            for (Cue cue : cues) {
                // Image cues keep their layout, it is all they have.
                if (cue.bitmap != null) {
                    regionless.add(cue);
                    continue;
                }
                regionless.add(cue.buildUpon()
                        .setLine(Cue.DIMEN_UNSET, Cue.TYPE_UNSET)
                        .setLineAnchor(Cue.TYPE_UNSET)
                        .setPosition(Cue.DIMEN_UNSET)
                        .setPositionAnchor(Cue.TYPE_UNSET)
                        .setSize(Cue.DIMEN_UNSET)
                        .build());
            }
            return regionless;
        }
    }
}
