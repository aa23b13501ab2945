// Small stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview),
// which no package registry serves. Written from the app's calls alone: only what the demo
// app's dashboard uses is here.
package com.cruxlab.sectionedrecyclerview.lib;

import android.view.ViewGroup;

/**
 * Adapter for one section: an optional header row followed by getItemCount() item rows.
 * Add it to a {@link SectionDataManager}, whose joined adapter calls back into it.
 */
public abstract class SectionAdapter<IVH extends BaseSectionAdapter.ItemViewHolder,
        HVH extends BaseSectionAdapter.HeaderViewHolder> extends BaseSectionAdapter {

    final boolean isHeaderVisible;
    /** Stored only; this stand-in does not pin headers. */
    final boolean isHeaderPinned;

    public SectionAdapter(boolean isHeaderVisible, boolean isHeaderPinned) {
        this.isHeaderVisible = isHeaderVisible;
        this.isHeaderPinned = isHeaderPinned;
    }

    /** Number of item rows in this section (the header is not counted). */
    public abstract int getItemCount();

    /** Index of this section in its manager, or -1 if it has not been added. */
    public int getSection() {
        return section;
    }

    public abstract IVH onCreateItemViewHolder(ViewGroup parent, short type);

    public abstract void onBindItemViewHolder(IVH holder, int position);

    public abstract HVH onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(HVH holder);

    // Bridges used by the manager's joined adapter, which sees sections only as SectionAdapter<?, ?>.

    @SuppressWarnings("unchecked")
    final void bindItem(BaseSectionAdapter.ItemViewHolder holder, int position) {
        onBindItemViewHolder((IVH) holder, position);
    }

    @SuppressWarnings("unchecked")
    final void bindHeader(BaseSectionAdapter.HeaderViewHolder holder) {
        onBindHeaderViewHolder((HVH) holder);
    }
}
