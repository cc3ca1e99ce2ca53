/*
 * Stand-in for SectionedRecyclerViewAdapter (not served; a small working replacement): the
 * layouts of a section's header and items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Only item and header layouts; the library's parameters also take footer, loading, failed and
 * empty layouts.
 */
public final class SectionParameters {

    final int itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int itemResourceId;
        private Integer headerResourceId;

        public Builder itemResourceId(int id) {
            itemResourceId = id;
            return this;
        }

        public Builder headerResourceId(int id) {
            headerResourceId = id;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
