/*
 * Formats a count of seconds as a clock string and tells whether a source config describes VR
 * content.
 */
package com.bitmovin.demo.player.ads;

import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrContentType;

import java.util.Locale;

public final class PlaybackUtilsKt {
  public static final String formatTime(int time) {
    // Under one hour gives mm:ss, otherwise h:mm:ss with an unpadded hour; for example 59 gives
    // 00:59 and 3725 gives 1:02:05.
    return ((int) time / 3600) < 1
            ?
            String.format(Locale.ENGLISH, "%02d:%02d", new Object[]{
                    Integer.valueOf((int) (time % 3600) / 60),
                    Integer.valueOf(time % 60)})
            :
            String.format(Locale.ENGLISH, "%d:%02d:%02d", new Object[]{
                    Integer.valueOf((int) time / 3600),
                    Integer.valueOf((int) (time % 3600) / 60),
                    Integer.valueOf(time % 60)});
  }

  public static final boolean isVrContent(SourceConfig sourceConfig) {
    // A null config, or a VR content type of null or None, counts as not VR.
    return sourceConfig != null && sourceConfig.getVrConfig().getVrContentType() != null && sourceConfig.getVrConfig().getVrContentType() != VrContentType.None;
  }
}
