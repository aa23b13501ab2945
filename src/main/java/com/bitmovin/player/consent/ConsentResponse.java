/*
 * Gson-mapped consent reply. Its status string alone decides whether consent was granted, and
 * customData is read into a field that has no accessor here.
 */
package com.bitmovin.player.consent;

public class ConsentResponse {

    @com.google.gson.annotations.SerializedName("analytics")
    private String analytics;

    @com.google.gson.annotations.SerializedName("customData")
    private Object customData;

    @com.google.gson.annotations.SerializedName("message")
    private String message;

    @com.google.gson.annotations.SerializedName("status")
    private String status;

    public String getAnalytics() {
        return this.analytics;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * The match is null-safe and case-sensitive, so a null status and "Granted" both yield false.
     */
    public boolean isGranted() {
        return org.apache.commons.lang3.StringUtils.equals(getStatus(), "granted");
    }
}
