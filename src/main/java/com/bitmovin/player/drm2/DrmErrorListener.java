/*
 * Turns DRM session manager errors into player source error events; every other DRM session
 * callback here does nothing. Each error is logged at debug level. Then, if the reporting service
 * is still active, the error is classified as a request failure, key expiry or general DRM error,
 * described, and emitted through that same service.
 */
package com.bitmovin.player.drm2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;

import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import kotlin.jvm.internal.Intrinsics;

public final class DrmErrorListener implements DrmSessionEventListener {
  private final DeficiencyReporting deficiencyService;

  public DrmErrorListener(DeficiencyReporting deficiencyService) {
    Intrinsics.checkNotNullParameter(deficiencyService, "deficiencyService");
    this.deficiencyService = deficiencyService;
  }

  @Override
  public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }

  @Override
  public void onDrmKeysRemoved(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }

  @Override
  public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }

  @Override
  public void onDrmSessionAcquired(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }

  @Override
  public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
    Intrinsics.checkNotNullParameter(error, "error");
    // Logged before the activity check, so an error is logged even when no event is emitted for
    // it.
    DrmLogHolder.getLogger().debug("DRM Session error: ", error);
    DeficiencyReporting deficiencyReporting = ActiveComponentKt.nullIfInactive(
        this.deficiencyService);
    // An inactive service means the error is dropped without an event.
    if (deficiencyReporting == null) {
      return;
    }
    SourceEvent.Error event;
    // ExoPlayer 2.14.2 wraps a failed licence request in MediaDrmCallbackException.
    if (error instanceof MediaDrmCallbackException && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
      // Unwrapping lets the HTTP status reach the DrmRequestFailed branch instead of falling
      // through to DrmGeneral.
      error = (Exception) error.getCause();
    }
    if (error instanceof HttpDataSource.InvalidResponseCodeException) {
      // The HTTP status code becomes the description argument; for example, a 403 response is
      // passed as the string "403".
      String describe = deficiencyReporting.describe(SourceErrorCode.DrmRequestFailed,
          String.valueOf(((HttpDataSource.InvalidResponseCodeException) error).responseCode));
      event = new SourceEvent.Error(SourceErrorCode.DrmRequestFailed, describe, error);
    } else if (error instanceof KeysExpiredException) {
      // Key expiry is described with no extra detail argument.
      String describe2 = deficiencyReporting.describe(SourceErrorCode.DrmKeyExpired);
      event = new SourceEvent.Error(SourceErrorCode.DrmKeyExpired, describe2, error);
    } else {
      String describe3 = deficiencyReporting.describe(SourceErrorCode.DrmGeneral,
          error.getMessage() != null ? error.getMessage() : "");
      event = new SourceEvent.Error(SourceErrorCode.DrmGeneral, describe3, error);
    }
    deficiencyReporting.emitError(event);
  }

  @Override
  public void onDrmSessionReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
  }
}
