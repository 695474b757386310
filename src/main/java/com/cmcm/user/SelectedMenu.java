package com.cmcm.user;

/**
 * The gender filter of the video lists: type is what the list queries send (1 all, 2 male, 3
 * female), value the filter as the player keeps it (0 all, 1 male, 2 female).
 */
public enum SelectedMenu {
    All(1, 0),
    Male(2, 1),
    Female(3, 2);

    public final int type;
    public final int value;

    SelectedMenu(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
