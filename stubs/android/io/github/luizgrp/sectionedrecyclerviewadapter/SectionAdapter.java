/*
 * Stand-in for SectionedRecyclerViewAdapter (not served; a small working replacement): tells the
 * list about changes inside one section.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionAdapter {

    private final SectionedRecyclerViewAdapter adapter;
    private final Section section;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    /** The list position of the section's first row. */
    public int getSectionPosition() {
        return adapter.sectionPosition(section);
    }

    public void notifyHeaderChanged() {
        adapter.notifyItemChanged(getSectionPosition());
    }

    /** Content rows position..position+count-1 of this section are gone. */
    public void notifyItemRangeRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(contentStart() + position, count);
    }

    public void notifyAllItemsInserted() {
        adapter.notifyItemRangeInserted(contentStart(), section.getContentItemsTotal());
    }

    private int contentStart() {
        return getSectionPosition() + (section.hasHeader() ? 1 : 0);
    }
}
