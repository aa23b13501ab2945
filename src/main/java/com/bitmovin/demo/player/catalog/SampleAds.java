package com.bitmovin.demo.player.catalog;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.advertising.AdvertisingConfig;

/**
 * The ad schedule of the advertising sample: one IMA (VAST) ad before, one during and one after
 * the content, matching its "Pre, mid and post" description.
 */
public final class SampleAds {
  static final String PRE_ROLL_TAG = "https://ads.example/vast/preroll.xml";
  static final String MID_ROLL_TAG = "https://ads.example/vast/midroll.xml";
  static final String POST_ROLL_TAG = "https://ads.example/vast/postroll.xml";

  /** Mid-roll position in seconds of content. */
  static final String MID_ROLL_POSITION = "10";

  private SampleAds() {}

  /**
   * Builds a new config on every call, with the items in the order pre, mid, post.
   */
  public static AdvertisingConfig createAdvertisingConfig() {
    return new AdvertisingConfig(
        new AdItem("pre", new AdSource(AdSourceType.Ima, PRE_ROLL_TAG)),
        new AdItem(MID_ROLL_POSITION, new AdSource(AdSourceType.Ima, MID_ROLL_TAG)),
        new AdItem("post", new AdSource(AdSourceType.Ima, POST_ROLL_TAG)));
  }
}
