/*
 * Immutable license request serialized by Gson. The constructor rejects a null version, domain,
 * key or platform, while timestamp may be null.
 */
package com.bitmovin.player.licensing;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseRequest {

    @com.google.gson.annotations.SerializedName("domain")
    private final String domain;
    /**
     * Being transient, it is left out of the JSON body by Gson and is read only through
     * isCacheable.
     */
    private final transient boolean isCacheable;

    @com.google.gson.annotations.SerializedName("key")
    private final String key;

    /**
     * A boxed Long, so a request can be built without a timestamp.
     */
    @com.google.gson.annotations.SerializedName("timestamp")
    private final Long timestamp;

    /**
     * Fixed to "android" for every instance, and no constructor parameter sets it.
     */
    @com.google.gson.annotations.SerializedName("type")
    private final String type = "android";

    @com.google.gson.annotations.SerializedName("platform")
    private final String platform;

    @com.google.gson.annotations.SerializedName("version")
    private final String version;

    /**
     * The argument order differs from the field order: version comes first and isCacheable last.
     */
    public LicenseRequest(String version, String domain, String key, Long timestamp, String platform, boolean isCacheable) {
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(domain, "domain");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(platform, "platform");
        this.version = version;
        this.domain = domain;
        this.key = key;
        this.timestamp = timestamp;
        this.platform = platform;
        this.isCacheable = isCacheable;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final String getVersion() {
        return this.version;
    }

    public final boolean isCacheable() {
        return this.isCacheable;
    }
}
