package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdConfig;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * Default {@link AdConfig} holding the duration of the content replaced by an ad.
 */
public final class DefaultAdConfig implements AdConfig {

    private final Double replaceContentDuration;

    public DefaultAdConfig(final Double replaceContentDuration) {
        this.replaceContentDuration = replaceContentDuration;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DefaultAdConfig)) {
            return false;
        } else {
            DefaultAdConfig other = (DefaultAdConfig)o;
            // Objects.equals handles null durations. Double.equals treats NaN as equal to NaN, but
            // 0.0 and -0.0 as different.
            return Objects.equals(getReplaceContentDuration(), other.getReplaceContentDuration());
        }
    }

    /**
     * @return The duration of the content replaced by the ad, or {@code null}
     */
    @Nullable
    @Override
    public Double getReplaceContentDuration() {
        return this.replaceContentDuration;
    }

    @Override
    public int hashCode() {
        // Null hashes to 0, consistent with equals treating two null durations as equal.
        return getReplaceContentDuration() == null ? 0 : getReplaceContentDuration().hashCode();
    }

    @Override
    public String toString() {
        return "DefaultAdConfig(" +
                "replaceContentDuration=" + getReplaceContentDuration() + ")";
    }
}
