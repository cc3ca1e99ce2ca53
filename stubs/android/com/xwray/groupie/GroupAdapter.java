/*
 * Stand-in for Groupie's adapter (the library isn't served): a RecyclerView adapter over a flat
 * list of items, each inflating its own layout, with an item click listener.
 */
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<Item<VH>> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void add(@NonNull Item<VH> item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayout();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int layout) {
        // Always a plain GroupieViewHolder, unlike Groupie, which inflates the item's layout and
        // lets that item build its own holder with createViewHolder.
        return (VH) new GroupieViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Item<VH> item = items.get(position);
        item.bind(holder, position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
