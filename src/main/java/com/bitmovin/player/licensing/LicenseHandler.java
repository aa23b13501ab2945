/*
 * Marker interface that ties license handling into the player component contract and adds no
 * members.
 */
package com.bitmovin.player.licensing;

import com.bitmovin.player.core.PlayerComponent;

public interface LicenseHandler extends PlayerComponent {
}
