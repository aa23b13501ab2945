// Small stand-in for the sectioned RecyclerView library (com.cruxlab.sectionedrecyclerview),
// which no package registry serves. Written from the app's calls alone: only what the demo
// app's dashboard uses is here.
package com.cruxlab.sectionedrecyclerview.lib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the per-section adapters. It knows the manager it was added to and its index
 * there, and holds the two view holder bases the app extends.
 */
public abstract class BaseSectionAdapter {

    /** Manager this section was added to, or null before addSection. */
    SectionDataManager manager;

    /** Index of this section in its manager, or -1 before addSection. */
    int section = -1;

    BaseSectionAdapter() {
    }

    /** Base of a section header holder. */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        int section = -1;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        /** Index of the section whose header this holder was last bound to, or -1 if unbound. */
        public int getSection() {
            return section;
        }
    }

    /** Base of an item holder. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        SectionDataManager manager;
        int section = -1;
        int positionInSection = -1;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Position of this item inside its section, worked out from the holder's current adapter
         * position and the manager's layout. Falls back to the position recorded at the last bind
         * while the adapter position is unknown (e.g. during a layout pass); -1 if never bound.
         */
        public int getSectionAdapterPosition() {
            int adapterPosition = getAdapterPosition();
            if (manager == null || adapterPosition == RecyclerView.NO_POSITION) {
                return positionInSection;
            }
            int inSection = manager.itemPositionInSection(adapterPosition);
            return inSection >= 0 ? inSection : positionInSection;
        }
    }
}
