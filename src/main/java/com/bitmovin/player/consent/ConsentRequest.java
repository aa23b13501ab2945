/*
 * Gson-mapped consent request body whose domain, key and version are filled in through setters
 * after construction. Each field maps to the JSON name in its annotation.
 */
package com.bitmovin.player.consent;

public class ConsentRequest {

    @com.google.gson.annotations.SerializedName("domain")
    private String domain;

    /**
     * Starts as null, and this class has no getter or setter for it.
     */
    @com.google.gson.annotations.SerializedName("customData")
    private String customData = null;

    @com.google.gson.annotations.SerializedName("key")
    private String key;

    @com.google.gson.annotations.SerializedName("version")
    private String version;

    public String getDomain() {
        return this.domain;
    }

    public String getKey() {
        return this.key;
    }

    public String getVersion() {
        return this.version;
    }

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
