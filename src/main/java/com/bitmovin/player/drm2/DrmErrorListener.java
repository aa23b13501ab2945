package com.bitmovin.player.drm2;

import c.b.b.b.a2.e0;
import c.b.b.b.v1.g0;
import c.b.b.b.v1.v;
import c.b.b.b.v1.w;

import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.google.android.exoplayer2.upstream.c0;

import e.y.d.m;

/**
 * Turns DRM session manager errors into SourceEvent.Error events on the deficiency service. The
 * other session callbacks only forward to v with the same arguments.
 */
public final class DrmErrorListener implements w {
  private final DeficiencyReporting deficiencyService;

  public DrmErrorListener(DeficiencyReporting deficiencyService) {
    m.e(deficiencyService, "deficiencyService");
    this.deficiencyService = deficiencyService;
  }

  @Override
  public void onDrmKeysLoaded(int windowIndex, e0.a mediaPeriodId) {
    v.a(this, windowIndex, mediaPeriodId);
  }

  @Override
  public void onDrmKeysRemoved(int windowIndex, e0.a mediaPeriodId) {
    v.b(this, windowIndex, mediaPeriodId);
  }

  @Override
  public void onDrmKeysRestored(int windowIndex, e0.a mediaPeriodId) {
    v.c(this, windowIndex, mediaPeriodId);
  }

  @Override
  public void onDrmSessionAcquired(int windowIndex, e0.a mediaPeriodId) {
    v.d(this, windowIndex, mediaPeriodId);
  }

  @Override
  public void onDrmSessionManagerError(int windowIndex, e0.a mediaPeriodId, Exception error) {
    m.e(error, "error");
    // Logged before the activity check, so every error is logged even when no event is emitted.
    DrmLogHolder.getLogger().b("DRM Session error: ", error);
    DeficiencyReporting deficiencyReporting = ActiveComponentKt.nullIfInactive(
        this.deficiencyService);
    // When nullIfInactive returns null, the error stops here and no event is sent.
    if (deficiencyReporting == null) {
      return;
    }
    SourceEvent.Error event;
    // Only c0.e_2 errors add the value of their h field to the description.
    if (error instanceof c0.e_2) {
      String describe = deficiencyReporting.describe(SourceErrorCode.DrmRequestFailed,
          String.valueOf(((c0.e_2) error).h));
      event = new SourceEvent.Error(SourceErrorCode.DrmRequestFailed, describe, error);
    } else if (error instanceof g0) {
      String describe2 = deficiencyReporting.describe(SourceErrorCode.DrmKeyExpired);
      event = new SourceEvent.Error(SourceErrorCode.DrmKeyExpired, describe2, error);
    } else {
      // A null exception message becomes an empty string in the description.
      String describe3 = deficiencyReporting.describe(SourceErrorCode.DrmGeneral,
          error.getMessage() != null ? error.getMessage() : "");
      event = new SourceEvent.Error(SourceErrorCode.DrmGeneral, describe3, error);
    }
    deficiencyReporting.emitError(event);
  }

  @Override
  public void onDrmSessionReleased(int windowIndex, e0.a mediaPeriodId) {
    v.e(this, windowIndex, mediaPeriodId);
  }
}
