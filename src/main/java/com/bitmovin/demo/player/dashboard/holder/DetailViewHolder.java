/*
 * Caches the key and value TextViews of one detail row so DetailAdapter can fill them on each bind
 * without looking them up again.
 */
package com.bitmovin.demo.player.dashboard.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bitmovin.demo.player.R;

public final class DetailViewHolder extends RecyclerView.ViewHolder {
    private final TextView keyView;
    private final TextView valueView;

    /**
     * The views found by these ids must be TextViews, or the casts throw ClassCastException.
     */
    public DetailViewHolder(View view) {
        super(view);

        View key = view.findViewById(R.id.tv_detail_key);
        this.keyView = (TextView) key;

        View value = view.findViewById(R.id.tv_detail_value);
        this.valueView = (TextView) value;
    }

    public final TextView getKeyView() {
        return keyView;
    }

    public final TextView getValueView() {
        return valueView;
    }
}
