package com.bitmovin.player.casting.data.callback;

/**
 * Fields have no setters, and methodCallId has no getter.
 */
public class MethodCall {
    @c.b.e.y.c_2("methodName")
    private String methodName;
    @c.b.e.y.c_2("methodCallId")
    private String methodCallId;

    public String getMethodName() {
        return this.methodName;
    }
}
