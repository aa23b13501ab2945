/*
 * Value key that bundles a DRM scheme UUID, a license URL and the keep-sessions-alive flag. Two
 * keys are equal only when all three values match, and a null license URL counts as equal to
 * another null one. Because of this, configurations with the same three values map to the same
 * entry in a hash map.
 */
package com.bitmovin.player.drm;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

final class DrmConfigKey {
    private final boolean keepDrmSessionsAlive;
    private final String licenseUrl;
    private final UUID uuid;

    public DrmConfigKey(UUID uuid, String licenseUrl, boolean keepDrmSessionsAlive) {
        // The UUID must not be null because hashCode dereferences it, while licenseUrl may be
        // null.
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
        this.keepDrmSessionsAlive = keepDrmSessionsAlive;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DrmConfigKey)) {
            return false;
        }
        DrmConfigKey drmConfigKey = (DrmConfigKey) obj;
        if (!Intrinsics.areEqual(this.uuid, drmConfigKey.uuid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.licenseUrl, drmConfigKey.licenseUrl)) {
            return false;
        }
        return this.keepDrmSessionsAlive == drmConfigKey.keepDrmSessionsAlive;
    }

    @Override
    public int hashCode() {
        int hashCode = this.uuid.hashCode() * 31;
        String str = this.licenseUrl;
        int hashCode2 = str == null ? 0 : str.hashCode();
        int i = this.keepDrmSessionsAlive ? 1 : 0;
        // The formula is (uuid*31 + url)*31 + flag, with overflow wrapping. For example, a null
        // URL with the flag true gives uuid.hashCode()*961 + 1.
        return ((hashCode + hashCode2) * 31) + i;
    }

    @Override
    public String toString() {
        return "DrmConfigKey(uuid=" + this.uuid + ", licenseUrl=" + ((Object) this.licenseUrl) + ", shouldKeepDrmSessionsAlive=" + this.keepDrmSessionsAlive + ')';
    }
}
