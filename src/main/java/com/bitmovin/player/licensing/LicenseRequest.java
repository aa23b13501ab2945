package com.bitmovin.player.licensing;

import e.y.d.m;

/**
 * Request body for a license check. Every field is final and is set once in the constructor.
 */
public final class LicenseRequest {

    @c.b.e.y.c_2("domain")
    private final String domain;
    /**
     * Declared transient, so serializers that honor the modifier leave it out of the request.
     */
    private final transient boolean isCacheable;

    @c.b.e.y.c_2("key")
    private final String key;

    @c.b.e.y.c_2("timestamp")
    private final Long timestamp;

    /**
     * Always the fixed value "android"; no constructor argument can change it.
     */
    @c.b.e.y.c_2("type")
    private final String type = "android";

    @c.b.e.y.c_2("platform")
    private final String platform;

    @c.b.e.y.c_2("version")
    private final String version;

    /**
     * timestamp is a nullable Long and, unlike the other object arguments, is not passed to m.e.
     */
    public LicenseRequest(String version, String domain, String key, Long timestamp, String platform, boolean isCacheable) {
        m.e(version, "version");
        m.e(domain, "domain");
        m.e(key, "key");
        m.e(platform, "platform");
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
