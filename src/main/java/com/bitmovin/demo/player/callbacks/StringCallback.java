package com.bitmovin.demo.player.callbacks;

/**
 * Single-method callback that hands one string id to its receiver.
 */
public interface StringCallback {

  void accept(String id);

}
