/*
 * Holds playlist-wide settings and lets them cross process boundaries as a Parcelable.
 * writeToParcel stores the boolean as an int and the replay mode by its enum name, and CREATOR
 * reads both back in that order.
 */
package com.bitmovin.player.api.playlist

import android.os.Parcel
import android.os.Parcelable

data class PlaylistOptions(
    val preloadAllSources: Boolean = false,
    val replayMode: ReplayMode = ReplayMode.Playlist
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (preloadAllSources) 1 else 0)
        out.writeString(replayMode.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaylistOptions> = object : Parcelable.Creator<PlaylistOptions> {
            override fun createFromParcel(parcel: Parcel): PlaylistOptions {
                // The reads must follow the write order. The !! throws if the string is null, and
                // valueOf throws for a name that matches no ReplayMode constant.
                return PlaylistOptions(
                    preloadAllSources = parcel.readInt() != 0,
                    replayMode = ReplayMode.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<PlaylistOptions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
