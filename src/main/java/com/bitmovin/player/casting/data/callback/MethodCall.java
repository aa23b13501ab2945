/*
 * Gson model of a method call with "methodName" and "methodCallId" JSON fields; only the name has
 * a getter.
 */
package com.bitmovin.player.casting.data.callback;

public class MethodCall {
    @com.google.gson.annotations.SerializedName("methodName")
    private String methodName;
    @com.google.gson.annotations.SerializedName("methodCallId")
    private String methodCallId;

    public String getMethodName() {
        return this.methodName;
    }
}
