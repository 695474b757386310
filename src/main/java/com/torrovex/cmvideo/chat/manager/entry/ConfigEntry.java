/*
 * Holds one bottom-bar entry's settings and view, and orders entries by their order value alone.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import android.view.View;

import androidx.annotation.NonNull;

public class ConfigEntry implements Comparable {
    int id = 0;
    int tab;
    int order;
    public int region = 0;
    boolean visible = true;
    public boolean enabled;
    public View view;

    ConfigEntry() {
    }

    /**
     * Compares order only, so two entries with equal order compare as 0 whatever their ids. For
     * example, order 3 against order 5 gives -1. An argument that is not a ConfigEntry fails the
     * cast.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        int otherOrder = ((ConfigEntry)o).order;
        if (this.order > otherOrder) {
            return 1;
        } else if (this.order < otherOrder) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ConfigEntry{" +
                "id=" + id +
                ", order=" + order +
                ", region=" + region +
                '}';
    }

    public class Id {
    }

    public class Region {
    }
}
