/*
 * Mutable record of one request: its type, URL, start and end timestamps, response code, success
 * flag and transferred byte count. A new record starts out successful, and only setSuccess(false)
 * marks it failed.
 */
package com.bitmovin.player.preprocess;

import com.bitmovin.player.api.network.HttpRequestType;

public class RequestStats {

    private HttpRequestType requestType;
    private String url;
    private long startTime;
    private long endTime;
    private int responseCode;
    private boolean success;
    private long bytesTransferred;

    public RequestStats(HttpRequestType requestType, String url, long startTime) {
        this.requestType = requestType;
        this.url = url;
        this.startTime = startTime;
        this.success = true;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    /**
     * Accumulates across reads into a long, so totals past the int range are kept.
     */
    public void addBytesTransferred(int bytesTransferred) {
        this.bytesTransferred += bytesTransferred;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Only meaningful after setEndTime. Before that, endTime is 0, so a start of 1000 gives a
     * duration of -1000.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public void setResponseCode(int code) {
        this.responseCode = code;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public HttpRequestType getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }
}
