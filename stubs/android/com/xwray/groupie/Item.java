/*
 * Stand-in for Groupie's item (the library isn't served): one row, its layout and its binding.
 */
package com.xwray.groupie;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public abstract class Item<VH extends GroupieViewHolder> {

    public abstract void bind(@NonNull VH viewHolder, int position);

    @LayoutRes
    public abstract int getLayout();
}
