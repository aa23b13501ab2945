package com.bitmovin.player.api.offline.options;

/**
 * Text (subtitle or caption) track of an offline content.
 */
public interface TextOfflineOptionEntry extends OfflineOptionEntry {
}
