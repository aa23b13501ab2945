package com.bitmovin.player.ads;

/**
 * Loading state of a {@link ScheduledAdItem}: it starts NOT_LOADED, a loader moves it to LOADING
 * and then to LOADED or ERROR.
 */
enum AdItemState {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR
}
