/*
 * Stand-in for SectionedRecyclerViewAdapter (not served; a small working replacement): a list made
 * of sections, each with an optional header and its content rows.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Section> sections = new ArrayList<>();

    /**
     * Notifies the list at once, where the library's addSection only stores the section under a
     * tag it returns and leaves notifying to the caller.
     */
    public void addSection(Section section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    public void removeAllSections() {
        sections.clear();
        notifyDataSetChanged();
    }

    public SectionAdapter getAdapterForSection(Section section) {
        return new SectionAdapter(this, section);
    }

    /** Index, within its section's content, of the row at a list position. */
    public int getPositionInSection(int position) {
        for (Section section : sections) {
            int start = sectionPosition(section) + (section.hasHeader() ? 1 : 0);
            if (position < sectionPosition(section) + section.getSectionItemsTotal()) {
                return position - start;
            }
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    int sectionPosition(Section section) {
        int position = 0;
        for (Section each : sections) {
            if (each == section) {
                return position;
            }
            position += each.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("section not in this adapter");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    /** Even types are a section's header, odd ones its content rows. */
    @Override
    public int getItemViewType(int position) {
        // Two types per section, from its index, where the library reserves a block of six per
        // section (header, footer, item, loading, failed, empty).
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            int start = sectionPosition(section);
            if (position < start + section.getSectionItemsTotal()) {
                return 2 * i + (section.hasHeader() && position == start ? 0 : 1);
            }
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.parameters.headerResourceId : section.parameters.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Section section = sections.get(getItemViewType(position) / 2);
        int start = sectionPosition(section);
        if (section.hasHeader() && position == start) {
            section.onBindHeaderViewHolder(holder);
        } else {
            // Content rows are always bound; this stub has no loading, failed or empty section
            // state as the library has.
            section.onBindItemViewHolder(holder, position - start - (section.hasHeader() ? 1 : 0));
        }
    }
}
