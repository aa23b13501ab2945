/*
 * Gson-serialized envelope that carries a numeric type code, meant to be one of the three
 * constants, and a RemoteControlData payload, written as "type" and "data".
 */
package com.bitmovin.player.casting.data;

import com.google.gson.annotations.SerializedName;

public class RemoteControlMessage {
    /**
     * The constructor does not check that type matches one of these codes.
     */
    public static final int CUSTOM_DATA = 2;
    public static final int PLAYER_API_METHODCALL = 1;
    public static final int SOURCE_SETUP = 0;
    @SerializedName("type")
    private int type;
    @SerializedName("data")
    private RemoteControlData data;

    public RemoteControlMessage(int type, RemoteControlData data) {
        this.type = type;
        this.data = data;
    }

    public RemoteControlData getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
