package com.bitmovin.player.drm2;

import c.b.b.b.d2.q;
import c.b.b.b.v1.c0;
import c.b.b.b.v1.e0;
import c.b.b.b.v1.z;

import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.deficiency.DeficiencyReporting;

import e.y.d.m;

import java.util.UUID;

public final class DrmProviderFactory implements c0.c_2 {
  private final DeficiencyReporting deficiencyService;
  private final DrmConfig drmConfig;

  public DrmProviderFactory(DeficiencyReporting deficiencyReporting, DrmConfig drmConfig2) {
    m.e(deficiencyReporting, "deficiencyService");
    m.e(drmConfig2, "drmConfig");
    deficiencyService = deficiencyReporting;
    drmConfig = drmConfig2;
  }

  /**
   * Only a WidevineConfig with a non-null preferred security level changes the new instance; any
   * other config returns it as created.
   */
  @Override
  public c0 acquireExoMediaDrm(UUID uuid) {
    m.e(uuid, "uuid");
    try {
      e0 exoMediaDrm = e0.y(uuid);
      m.d(exoMediaDrm, "newInstance(uuid)");
      if (drmConfig instanceof WidevineConfig) {
        String preferredSecurityLevel = ((WidevineConfig) drmConfig).getPreferredSecurityLevel();
        if (preferredSecurityLevel != null) {
          try {
            // A failure here is not thrown. The instance is still returned at its default level.
            exoMediaDrm.z("securityLevel", preferredSecurityLevel);
          } catch (Exception e) {
            DeficiencyReporting deficiencyReporting = ActiveComponentKt.nullIfInactive(
                this.deficiencyService);
            // The warning is sent only while the deficiency service is active; otherwise the
            // failure is silent.
            if (deficiencyReporting != null) {
              deficiencyReporting.reportWarning(SourceWarningCode.DrmSecurityLevelEnforcementFailed, preferredSecurityLevel);
            }
          }
        }
      }
      return exoMediaDrm;
    } catch (UnsupportedDrmException e) {
      // Fall back to a media DRM that supports nothing
      q.c("Player", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + '.');
      return new z();
    }
  }
}
