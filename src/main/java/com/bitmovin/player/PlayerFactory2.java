package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerFactory2 {

  /**
   * Creates a new instance of the player.
   *
   * @param context the context that should be used.
   * @param playerConfig the configuration data for the player.
   * @return A reference to the new player instance.
   */
  public static VideoAdCallbackPlayer createPlayer(Context context, PlayerConfig playerConfig) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(playerConfig, "playerConfig");
    // Only the wrapper is returned, so callers get ad listener registration and loadUrl while the
    // wrapped player stays internal.
    Player player = PlayerFactory.createPlayer(context, playerConfig, true);
    return new VideoAdCallbackPlayer(player);
  }
}
