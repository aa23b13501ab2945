/*
 * Supplies the platform media DRM for a scheme UUID and applies a preferred Widevine security
 * level when the config gives one. A failure to set that level only raises a warning, and the DRM
 * is still returned. A failure to create the DRM at all yields a DummyExoMediaDrm instead of an
 * exception.
 */
package com.bitmovin.player.drm2;

import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;

import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.deficiency.DeficiencyReporting;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class DrmProviderFactory implements ExoMediaDrm.Provider {
  private final DeficiencyReporting deficiencyService;
  private final DrmConfig drmConfig;

  public DrmProviderFactory(DeficiencyReporting deficiencyReporting, DrmConfig drmConfig2) {
    Intrinsics.checkNotNullParameter(deficiencyReporting, "deficiencyService");
    Intrinsics.checkNotNullParameter(drmConfig2, "drmConfig");
    deficiencyService = deficiencyReporting;
    drmConfig = drmConfig2;
  }

  @Override
  public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
    Intrinsics.checkNotNullParameter(uuid, "uuid");
    try {
      // Throws ExoPlayer's UnsupportedDrmException when the device cannot create this scheme,
      // which the outer catch handles.
      FrameworkMediaDrm exoMediaDrm = FrameworkMediaDrm.newInstance(uuid);
      Intrinsics.checkNotNullExpressionValue(exoMediaDrm, "newInstance(uuid)");
      // Only a WidevineConfig carries a preferred level; with any other config the device default
      // applies.
      if (drmConfig instanceof WidevineConfig) {
        String preferredSecurityLevel = ((WidevineConfig) drmConfig).getPreferredSecurityLevel();
        if (preferredSecurityLevel != null) {
          try {
            exoMediaDrm.setPropertyString("securityLevel", preferredSecurityLevel);
          } catch (Exception e) {
            DeficiencyReporting deficiencyReporting = ActiveComponentKt.nullIfInactive(
                this.deficiencyService);
            if (deficiencyReporting != null) {
              deficiencyReporting.reportWarning(SourceWarningCode.DrmSecurityLevelEnforcementFailed, preferredSecurityLevel);
            }
          }
        }
      }
      return exoMediaDrm;
    } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
      // Fall back to a media DRM that supports nothing
      Log.e("Player", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + '.');
      return new DummyExoMediaDrm();
    }
  }
}
