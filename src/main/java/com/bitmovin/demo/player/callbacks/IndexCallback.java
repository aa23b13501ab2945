package com.bitmovin.demo.player.callbacks;

/**
 * Single-method callback that hands one int to its receiver and can be given as a lambda.
 */
public interface IndexCallback {

  void accept(int i);
}
