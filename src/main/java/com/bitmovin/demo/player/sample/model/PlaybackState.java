/*
 * Immutable pair of a playing flag and a playback position, compared and hashed by value.
 */
package com.bitmovin.demo.player.sample.model;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackState {
  private final boolean isPlaying;
  
  private final double playbackPosition;
  
  public PlaybackState(boolean isPlaying, double playbackPosition) {
    this.isPlaying = isPlaying;
    this.playbackPosition = playbackPosition;
  }
  
  public final double getPlaybackPosition() {
    return this.playbackPosition;
  }
  
  public final boolean isPlaying() {
    return this.isPlaying;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof PlaybackState))
      return false; 
    PlaybackState state = (PlaybackState) other;
    if (this.isPlaying != state.isPlaying)
      return false; 
    // Boxed comparison uses Double.equals, so NaN equals NaN while 0.0 and -0.0 differ, which
    // matches Double.hashCode.
    if (!Intrinsics.areEqual(Double.valueOf(this.playbackPosition), Double.valueOf(state.playbackPosition)))
      return false; 
    return true;
  }
  
  @Override
  public int hashCode() {
    int result = this.isPlaying ? 1 : 0;
    if (result != 0)
      result = 1; 
    // For example, isPlaying true gives 31 + Double.hashCode(position), and false gives
    // Double.hashCode(position).
    return result * 31 + Double.hashCode(this.playbackPosition);
  }
  
  @Override
  public String toString() {
    return "PlaybackState(isPlaying=" + this.isPlaying + ", playbackPosition=" + this.playbackPosition + ")";
  }
}
