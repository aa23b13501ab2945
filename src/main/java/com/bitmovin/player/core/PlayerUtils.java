/*
 * Shared helpers for the core player: one logger, turning a caught exception into a thrown
 * deficiency exception, and releasing the ExoPlayer wrapper.
 */
package com.bitmovin.player.core;

import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import com.bitmovin.player.api.deficiency.DeficiencyCode;
import com.bitmovin.player.api.deficiency.PlayerErrorCode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.deficiency.exception.DeficiencyEventException.PlayerErrorException;
import com.bitmovin.player.deficiency.exception.DeficiencyEventException.SourceErrorException;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PlayerUtils {
   /**
    * Named after DefaultPlayer, so messages logged here appear under that class's logger.
    */
   private static final Logger logger = LoggerFactory.getLogger(DefaultPlayer.class);

   public static final Logger getLogger() {
      return logger;
   }

   /**
    * Never returns normally. Example: an UnsupportedDrmException gets
    * SourceErrorCode.DrmUnsupported and becomes a SourceErrorException; any other exception gets
    * PlayerErrorCode.General and becomes a PlayerErrorException.
    */
   public static final Void throwError(Exception exception, DeficiencyReporting deficiencyService) {
      DeficiencyCode code;
      if (exception instanceof UnsupportedDrmException) {
         code = SourceErrorCode.DrmUnsupported;
      } else {
         code = PlayerErrorCode.General;
      }

      String message;
      // Without a deficiency service, or when describe returns null, the message is left empty;
      // the exception itself is still attached.
      if (deficiencyService == null) {
         message = "";
      } else if ((message = deficiencyService.describe(code, exception.toString())) == null) {
         message = "";
      }

      if (code instanceof SourceErrorCode) {
         throw new SourceErrorException(new SourceEvent.Error((SourceErrorCode) code, message, exception));
      } else {
         throw new PlayerErrorException(new PlayerEvent.Error((PlayerErrorCode) code, message, exception));
      }
   }

   public static final void release(ExoPlayerWrapper exoPlayer) {
      exoPlayer.release();
   }
}
