package com.bitmovin.player.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {

    /**
     * The one shared Gson, built on first use.
     */
    @JvmStatic
    val gson: Gson by lazy { GsonBuilder().create() }
}
