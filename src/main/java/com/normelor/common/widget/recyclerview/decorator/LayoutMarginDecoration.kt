package com.normelor.common.widget.recyclerview.decorator

import androidx.recyclerview.widget.RecyclerView

/**
 * A margin decoration for grids; the search screen only ever removes one, so it adds no offset.
 */
class LayoutMarginDecoration : RecyclerView.ItemDecoration()
