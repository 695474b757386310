/*
 * Describes one entry of the personal-page grid: its icon and title resources, count, flags and
 * click listener. Entries can only be made through Builder, whose build copies the builder's
 * fields into a new ClassifyBo. After that, the public fields can be changed directly, as
 * MyPersonalAdapter does with selected.
 */
package com.cmcm.user.personal.bo;

import android.view.View;

public class ClassifyBo {
    public int type;
    public int count;

    public int category;

    /**
     * An iconRes of 0 makes MyPersonalAdapter draw the cell as an empty placeholder.
     */
    public int iconRes;

    public int titleRes;

    public boolean hidden;
    private boolean visible;
    /**
     * When true, the adapter shows a red dot on the cell, and a tap on the cell sets it back to
     * false.
     */
    public boolean selected;

    /**
     * Called after the adapter clears selected; it may be null, in which case a tap only clears
     * the flag.
     */
    public View.OnClickListener clickListener;

    // type reserved for the full-width divider row
    public final boolean isFixed() {
        return 99998 == type;
    }

    /**
     * Private, so Builder.build is the only way to create an entry.
     */
    private ClassifyBo(Builder builder) {
        type = builder.type;
        category = builder.category;
        iconRes = builder.iconRes;
        titleRes = builder.titleRes;
        count = builder.count;
        hidden = builder.hidden;
        visible = builder.visible;
        selected = builder.selected;
        clickListener = builder.clickListener;
    }

    /**
     * Type is fixed at construction; the other fields are set through the setters before build.
     */
    public static class Builder {
        public int category;
        public int count;
        public int iconRes;
        public int titleRes;
        public boolean hidden;
        public boolean selected;
        public View.OnClickListener clickListener;
        private boolean visible;
        private int type;

        /**
         * The type given here decides whether the entry is a divider or a cell; for example, new
         * Builder(99998).build().isFixed() is true.
         */
        public Builder(int type) {
            this.type = type;
        }

        public final Builder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public final Builder setCategory(int category) {
            this.category = category;
            return this;
        }

        public final Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public final Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public final Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public final Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public final Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        /**
         * Each call makes a new entry from the builder's current fields, so one builder can
         * produce several entries.
         */
        public final ClassifyBo build() {
            return new ClassifyBo(this);
        }
    }
}
