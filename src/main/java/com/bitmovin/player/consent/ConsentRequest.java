package com.bitmovin.player.consent;

public class ConsentRequest {

    @c.b.e.y.c_2("domain")
    private String domain;

    /**
     * No setter touches customData, so within this class it stays null.
     */
    @c.b.e.y.c_2("customData")
    private String customData = null;

    @c.b.e.y.c_2("key")
    private String key;

    @c.b.e.y.c_2("version")
    private String version;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
