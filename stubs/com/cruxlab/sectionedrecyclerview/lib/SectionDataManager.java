// Small stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview),
// which no package registry serves. Written from the app's calls alone: only what the demo
// app's dashboard uses is here.
package com.cruxlab.sectionedrecyclerview.lib;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns an ordered list of sections and hands out one RecyclerView adapter that shows, for each
 * section in turn, its header row (if visible) followed by its item rows.
 *
 * View types are per section: (sectionIndex << 1) for its header, (sectionIndex << 1) | 1 for its
 * items, so holders are always created by, and recycled within, the section that owns them.
 * Item holders are created with type 0, since the app's sections have a single item type.
 */
public class SectionDataManager {

    private final List<SectionAdapter<?, ?>> sections = new ArrayList<>();
    private final List<Short> headerTypes = new ArrayList<>();
    private final JoinedAdapter adapter = new JoinedAdapter();

    public SectionDataManager() {
    }

    /** Appends a section. headerType is stored; this stand-in does not share headers by type. */
    public void addSection(SectionAdapter<?, ?> sectionAdapter, short headerType) {
        sectionAdapter.manager = this;
        sectionAdapter.section = sections.size();
        sections.add(sectionAdapter);
        headerTypes.add(headerType);
        adapter.notifyDataSetChanged();
    }

    /** The one adapter that joins all sections; set it on the RecyclerView. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    // --- layout -------------------------------------------------------------------------------

    /** Section index in [0], position in section in [1] (-1 for the header row); null if out of range. */
    private int[] locate(int adapterPosition) {
        if (adapterPosition < 0) {
            return null;
        }
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            SectionAdapter<?, ?> s = sections.get(i);
            int header = s.isHeaderVisible ? 1 : 0;
            int count = header + s.getItemCount();
            if (adapterPosition < start + count) {
                return new int[] {i, adapterPosition - start - header};
            }
            start += count;
        }
        return null;
    }

    /** Position inside its section of the item row at adapterPosition, or -1 (header / out of range). */
    int itemPositionInSection(int adapterPosition) {
        int[] loc = locate(adapterPosition);
        return loc == null ? -1 : loc[1];
    }

    private final class JoinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            int total = 0;
            for (SectionAdapter<?, ?> s : sections) {
                total += (s.isHeaderVisible ? 1 : 0) + s.getItemCount();
            }
            return total;
        }

        @Override
        public int getItemViewType(int position) {
            int[] loc = locate(position);
            if (loc == null) {
                throw new IndexOutOfBoundsException("No row at position " + position);
            }
            return (loc[0] << 1) | (loc[1] < 0 ? 0 : 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SectionAdapter<?, ?> s = sections.get(viewType >> 1);
            if ((viewType & 1) == 0) {
                return s.onCreateHeaderViewHolder(parent);
            }
            return s.onCreateItemViewHolder(parent, (short) 0);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] loc = locate(position);
            if (loc == null) {
                throw new IndexOutOfBoundsException("No row at position " + position);
            }
            SectionAdapter<?, ?> s = sections.get(loc[0]);
            if (loc[1] < 0) {
                BaseSectionAdapter.HeaderViewHolder header = (BaseSectionAdapter.HeaderViewHolder) holder;
                header.section = loc[0];
                s.bindHeader(header);
            } else {
                BaseSectionAdapter.ItemViewHolder item = (BaseSectionAdapter.ItemViewHolder) holder;
                item.manager = SectionDataManager.this;
                item.section = loc[0];
                item.positionInSection = loc[1];
                s.bindItem(item, loc[1]);
            }
        }
    }
}
