/*
 * Couples a MethodCall, which identifies the invoked method, with its result of type T; Gson
 * converts it through CastMethodCallbackAdapter rather than default field mapping.
 */
package com.bitmovin.player.casting.data.callback;

import com.bitmovin.player.json.CastMethodCallbackAdapter;

@com.google.gson.annotations.JsonAdapter(CastMethodCallbackAdapter.class)
public class CastMethodCallback<T> {
    private MethodCall methodCall;
    private T result;

    public CastMethodCallback(MethodCall methodCall, T result) {
        this.methodCall = methodCall;
        this.result = result;
    }

    public MethodCall getMethodCall() {
        return this.methodCall;
    }

    public T getResult() {
        return this.result;
    }
}
