/*
 * Shows a list of DetailItem key/value pairs, one list_item_detail row each, writing the key and
 * value into the two TextViews that a DetailViewHolder caches.
 */
package com.bitmovin.demo.player.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bitmovin.demo.player.R;
import com.bitmovin.demo.player.dashboard.holder.DetailViewHolder;
import com.bitmovin.demo.player.sample.model.DetailItem;

import java.util.List;

public final class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    /**
     * Keeps the caller's list reference, so the rows reflect whatever that list holds at bind
     * time.
     */
    private final List<DetailItem> items;

    public DetailAdapter(List<DetailItem> detailItems) {
        super();

        this.items = detailItems;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // The position indexes the list directly, from 0 to getItemCount() - 1.
        DetailItem detail = items.get(position);
        TextView keyView = holder.getKeyView();
        TextView valueView = holder.getValueView();

        String key = detail.getKey();
        String value = detail.getValue();

        keyView.setText(key);
        valueView.setText(value);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_detail, parent, false);
        return new DetailViewHolder(v);
    }

    /**
     * Returns the list size; the empty check gives the same 0 that size() would.
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }
}
