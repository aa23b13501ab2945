package com.bitmovin.player.casting;

import android.view.Menu;

import com.bitmovin.player.R;

/**
 * Default expanded controller activity for cast sessions, with a media route button in its options menu.
 */
public class ExpandedControllerActivity extends com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass menu is set up before this menu is inflated into it.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Needs media_route_menu_item, which comes from the menu just inflated.
        com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        // Returning true keeps the menu displayed.
        return true;
    }

}
