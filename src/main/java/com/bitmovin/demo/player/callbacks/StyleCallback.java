package com.bitmovin.demo.player.callbacks;

import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper;

/**
 * Single-method callback that receives a string id together with a VideoSampleWrapper.
 */
public interface StyleCallback {

  void respond(String id, VideoSampleWrapper wrapper);

}
