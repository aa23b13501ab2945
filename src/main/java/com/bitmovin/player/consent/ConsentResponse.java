package com.bitmovin.player.consent;

public class ConsentResponse {

    @c.b.e.y.c_2("analytics")
    private String analytics;

    /**
     * Typed as Object, so a value of any shape can be held here.
     */
    @c.b.e.y.c_2("customData")
    private Object customData;

    @c.b.e.y.c_2("message")
    private String message;

    @c.b.e.y.c_2("status")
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
     * Only the status field decides the result; analytics and message play no part.
     */
    public boolean isGranted() {
        return i.a.a.b.b_2.a(getStatus(), "granted");
    }
}
