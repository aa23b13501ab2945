/*
 * Pairs a call id with a result value of any type; Gson reads and writes it through
 * CastCallbackAdapter instead of plain field reflection.
 */
package com.bitmovin.player.casting.data.callback;

import com.bitmovin.player.json.CastCallbackAdapter;

@com.google.gson.annotations.JsonAdapter(CastCallbackAdapter.class)
public class CastCallbackData<T> {
    private int callId = -1;
    private T value;

    public CastCallbackData(int callId, T value) {
        this.callId = callId;
        this.value = value;
    }

    public int getCallId() {
        return this.callId;
    }

    public T getValue() {
        return this.value;
    }
}
